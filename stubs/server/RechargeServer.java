// Stand-in for the recharge server, which can't be had here. It answers the calls of the Add Money screen
// (updatepayment.aspx, getupi.aspx, updateupi.aspx, updategatewaytrn.aspx) in the XML that the screen's
// parsers read, and serves a plain page in place of the payment gateway (gateway.aspx). Users, wallets and
// transactions live in memory. Start: java stubs/server/RechargeServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RechargeServer {
    // the AES IV, password and salt: the same three values as the app's native-lib
    static final String IV = "R7c2Lq9Xw4Tz1Mb8";
    /**
     * The PBKDF2 password from which aesDecrypt derives its AES key on every call.
     */
    static final String PASSWORD = "AddMoney@Wallet#2026";
    /**
     * The PBKDF2 salt, taken as UTF-8 bytes.
     */
    static final String SALT = "recharge-salt-07";

    // the UPI apps to pay with (name, package) and the installers whose copies of them are accepted
    static final String[][] UPI_APPS = {{"Google Pay", "com.google.android.apps.nbu.paisa.user"},
            {"PhonePe", "com.phonepe.app"}, {"Paytm", "net.one97.paytm"}};
    /**
     * Sent by getUpi as <packages> entries after the app list.
     */
    static final String[] INSTALLERS = {"com.android.vending", "com.sec.android.app.samsungapps"};
    static final String MERCHANT_UPI_ID = "addmoney@upi";

    /**
     * A login with two wallets: credit adds to balance2 only when the wallet is exactly "Utility",
     * and to balance otherwise.
     */
    static class User {
        final String password;
        BigDecimal balance;
        BigDecimal balance2;

        User(String password, String balance, String balance2) {
            this.password = password;
            this.balance = new BigDecimal(balance);
            this.balance2 = new BigDecimal(balance2);
        }
    }

    static class Transaction {
        int id;
        User user;
        BigDecimal amount;
        String wallet;
        /**
         * Moves from Pending to Success through credit or to Failure in updateUpi, and never back,
         * so a settled transaction can't be settled twice.
         */
        String status = "Pending";
        /**
         * Fixed when the transaction is built, then shown as trndate by transactionStatus.
         */
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
        /**
         * Set by updatePayment from the client's key field and used only by updateUpi to decrypt
         * that transaction's UPI answer.
         */
        PrivateKey key;
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<Integer, Transaction> transactions = new HashMap<>();

    static {
        // The only users; no request adds or changes a login, so balances reset on restart.
        users.put("9876543210", new User("pass123", "500.00", "100.00"));
        users.put("9123456789", new User("secret9", "0.00", "0.00"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        // Bound to the loopback address, so only clients on the same host can reach it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RechargeServer::handle);
        server.start();
        System.out.println("Recharge server on http://127.0.0.1:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        // Body pairs are added after query pairs, so a name present in both takes the body's
        // value.
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.equals("/updatepayment.aspx")) {
                // The gateway link is built from the request's Host header, so it points back at
                // whatever host and port the client used.
                answer = updatePayment(form, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/gateway.aspx?id=");
            } else if (path.equals("/getupi.aspx")) {
                answer = getUpi(form);
            } else if (path.equals("/updateupi.aspx")) {
                answer = updateUpi(form);
            } else if (path.equals("/updategatewaytrn.aspx")) {
                answer = transactionStatus(form.get("requestid"));
            } else if (path.equals("/gateway.aspx")) {
                // A missing or non-numeric id throws NumberFormatException, and an unknown id
                // gives null and then a NullPointerException in gatewayPage; both are caught
                // below.
                answer = gatewayPage(transactions.get(Integer.valueOf(form.get("id"))), exchange.getRequestMethod().equals("POST"));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            // Any crypto or runtime failure, such as a bad Base64 value, a missing field or a
            // short array, still gets status 200 with this Failure XML.
            answer = data("Failure", "Invalid request");
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        // Only gatewayPage answers start with "<html>"; every other answer is served as XML.
        exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<html>") ? "text/html" : "text/xml") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new pending transaction, keeping the private key that will open its UPI answer. */
    static String updatePayment(Map<String, String> form, String gatewayUrl) throws GeneralSecurityException {
        User user = user(form);
        if (user == null) {
            return data("Failure", "Invalid username or password");
        }
        Transaction transaction = new Transaction();
        // Transactions are never removed, so ids run 1, 2, 3 in order of creation.
        transaction.id = transactions.size() + 1;
        transaction.user = user;
        transaction.amount = new BigDecimal(form.get("amount"));
        transaction.wallet = form.get("balancetype");
        // The key field is AES-encrypted Base64 text, which itself decodes to PKCS#8 DER bytes of
        // an RSA private key.
        byte[] privateKey = Base64.getDecoder().decode(aesDecrypt(form.get("key")));
        transaction.key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        // Stored only after the key parses, so a bad key leaves no transaction behind.
        transactions.put(transaction.id, transaction);
        return data("Success", "Request accepted", "paymentmode", form.get("mode"), "Id", "" + transaction.id,
                "url", gatewayUrl + transaction.id);
    }

    static String getUpi(Map<String, String> form) {
        if (user(form) == null) {
            return data("Failure", "Invalid username or password");
        }
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < UPI_APPS.length; i++) {
            // Id is the 1-based position in UPI_APPS, and every app gets the same merchant UPI id.
            list.append("<Recharge>").append(tags("Name", UPI_APPS[i][0], "Image", "", "Id", "" + (i + 1),
                    "App", UPI_APPS[i][1], "UpiId", MERCHANT_UPI_ID)).append("</Recharge>");
        }
        for (String installer : INSTALLERS) {
            list.append("<packages>").append(tags("package", installer)).append("</packages>");
        }
        return "<data>" + tags("status", "Success", "message", "") + list + "</data>";
    }

    /** The UPI app's answer: "transid###response###app name", RSA-encrypted; the id AES-encrypted. */
    static String updateUpi(Map<String, String> form) throws GeneralSecurityException {
        User user = user(form);
        if (user == null) {
            return data("Failure", "Invalid username or password");
        }
        // The id arrives AES-encrypted, and its plaintext must parse as an integer.
        String id = aesDecrypt(form.get("id"));
        Transaction transaction = transactions.get(Integer.valueOf(id));
        // Compares object references; user returns the map's shared User, so this checks that the
        // same login owns the transaction.
        if (transaction == null || transaction.user != user) {
            return data("Failure", "Transaction not found");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, transaction.key);
        // The plaintext splits into the transaction id and the UPI response; with no "###" there
        // is no data[1], and the exception is caught in handle.
        String[] data = new String(rsa.doFinal(Base64.getDecoder().decode(form.get("data"))), StandardCharsets.UTF_8).split("###");
        // Rejects an answer whose embedded id differs from the encrypted id, and any transaction
        // already Success or Failure.
        if (!data[0].trim().equals(id) || !transaction.status.equals("Pending")) {
            return data("Failure", "Transaction " + id + " can't be updated");
        }
        // The response is read as &-pairs: "txnId=7&Status=success" credits, while a missing or
        // other Status marks the transaction Failure.
        if (!parse(data[1]).getOrDefault("Status", "").equalsIgnoreCase("SUCCESS")) {
            transaction.status = "Failure";
            return data("Failure", "Payment failed");
        }
        credit(transaction);
        // BigDecimal keeps the scale, so 500.00 plus 250 reports balance 750.00.
        return data("Success", "₹ " + transaction.amount + " added to " + transaction.wallet + " Wallet",
                "balance", "" + user.balance, "balance2", "" + user.balance2);
    }

    static String transactionStatus(String requestId) {
        // Any caller may query any id, with no login check.
        Transaction transaction = transactions.get(Integer.valueOf(requestId));
        if (transaction == null) {
            return data("Error", "Transaction not found");
        }
        // Maps Success, Failure and Pending to a message.
        String message = transaction.status.equals("Success") ? "Payment successful"
                : transaction.status.equals("Failure") ? "Payment failed" : "Payment pending";
        return data(transaction.status, message, "trnid", "" + transaction.id, "trnamt", "" + transaction.amount,
                "trndate", transaction.date);
    }

    /** The payment gateway's page for a transaction; paying on it credits the wallet. */
    static String gatewayPage(Transaction transaction, boolean pay) {
        // Only a POST on a Pending transaction pays; a repeat POST just shows the status.
        if (pay && transaction.status.equals("Pending")) {
            credit(transaction);
        }
        // Read after credit, so the page that answers a successful POST already shows Success
        // instead of the form.
        String action = transaction.status.equals("Pending")
                ? "<form method=\"post\"><button type=\"submit\">Pay</button></form>" : "<p>" + transaction.status + "</p>";
        return "<html><body><h2>Transaction " + transaction.id + "</h2><p>Amount: ₹ " + transaction.amount + "</p>"
                + action + "</body></html>";
    }

    static void credit(Transaction transaction) {
        transaction.status = "Success";
        // Matches case-sensitively; a null or any other wallet name goes to balance.
        if ("Utility".equals(transaction.wallet)) {
            transaction.user.balance2 = transaction.user.balance2.add(transaction.amount);
        } else {
            transaction.user.balance = transaction.user.balance.add(transaction.amount);
        }
    }

    static User user(Map<String, String> form) {
        User user = users.get(form.get("UserName"));
        // A missing user or password, or a wrong password, gives null.
        return user != null && user.password.equals(form.get("Password")) ? user : null;
    }

    static String aesDecrypt(String base64) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // PBKDF2-HMAC-SHA1 with 65536 iterations gives a 128-bit key, so the cipher is AES-128.
        byte[] key = factory.generateSecret(new PBEKeySpec(PASSWORD.toCharArray(),
                SALT.getBytes(StandardCharsets.UTF_8), 65536, 128)).getEncoded();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the UTF-8 bytes of IV, which must be 16 bytes long for CBC, or init throws.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return new String(aes.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** key=value pairs joined by '&', URL-decoded. */
    static Map<String, String> parse(String pairs) {
        Map<String, String> values = new HashMap<>();
        // A null string, as from a request with no query, gives an empty map.
        for (String pair : pairs == null ? new String[0] : pairs.split("&")) {
            int equals = pair.indexOf('=');
            // Skips pairs without '=' and pairs with an empty name; "a=" keeps a as an empty
            // string.
            if (equals > 0) {
                // URLDecoder turns '+' into a space, so Base64 values must arrive percent-encoded
                // or their decoding fails.
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String data(String status, String message, String... more) {
        // more is passed straight to tags, so it must hold name-value pairs.
        return "<data>" + tags("status", status, "message", message) + tags(more) + "</data>";
    }

    static String tags(String... namesAndValues) {
        StringBuilder xml = new StringBuilder();
        // An odd number of arguments makes namesAndValues[i + 1] throw.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // '&' is replaced first so the entities added next aren't escaped again; names are
            // written unescaped.
            String value = namesAndValues[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(namesAndValues[i]).append('>').append(value).append("</").append(namesAndValues[i]).append('>');
        }
        return xml.toString();
    }
}
