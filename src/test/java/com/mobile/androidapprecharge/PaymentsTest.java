/*
 * End-to-end tests of adding money. One RechargeServer process is started for the whole class on
 * port 8080, and each test drives ActivityAddmoney through Robolectric while the screen's requests
 * go to that server over HTTP. The screen's results come back from other threads through the main
 * looper, so waitFor and nextMessage pump that looper until the expected change appears. The UPI
 * tests register installed apps and a system chooser in the package manager and hand back the
 * answer a UPI app returns; the GPay tests register Google Pay as a share target and finish the
 * page load by hand.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/** Adding money against the recharge server's stand-in (stubs/server), started here as its README says. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * One process serves every test in the class, so the server's users, balances and transactions
     * carry over from test to test and its transaction ids keep growing.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The java launcher compiles and runs the single source file. The path is relative, so the
        // tests must run from the directory that contains stubs.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/RechargeServer.java", "8080")
                .redirectErrorStream(true).start();
        // readLine blocks until the first line of output. The server prints its banner only after
        // it has started, and with stderr merged a startup error becomes the assertion's message.
        String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(started, started.startsWith("Recharge server on"));
    }

    @AfterClass
    public static void stopServer() {
        // Ends the server process once every test in the class has run.
        server.destroy();
    }

    /** Runs the main looper until the screen's work off it is done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of running the main looper's pending tasks and sleeping 50 ms, which
        // is about 30 seconds plus task time, so background threads get time to post their
        // results.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked again after the loop, so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** The message of the next dialog that the screen shows. */
    static String nextMessage(ActivityAddmoney activity) throws InterruptedException {
        // A different dialog object has to appear; the old dialog being shown again does not count
        // as the next message.
        AlertDialog before = activity.alertDialog;
        waitFor(() -> activity.alertDialog != before && activity.alertDialog.isShowing());
        return ((TextView) activity.alertDialog.findViewById(R.id.tvDialogText)).getText().toString();
    }

    /** A UPI app as the phone has it, installed by the given installer. */
    static void installUpiApp(String app, String installer) {
        PackageManager phone = RuntimeEnvironment.getApplication().getPackageManager();
        ShadowPackageManager packageManager = shadowOf(phone);
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        packageManager.installPackage(info);
        // Sets the installer the screen can look up; closedListOrUnlistedInstallerReportsAFailure
        // expects an installer missing from the server's list to be refused.
        phone.setInstallerPackageName(app, installer);
        // the system's chooser, through which the UPI app is started
        ComponentName chooser = new ComponentName("android", "android.Chooser");
        packageManager.addActivityIfNotPresent(chooser);
        // With the default category, an ACTION_CHOOSER intent resolves to the chooser activity
        // registered above.
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(chooser, choose);
    }

    /** UPI, an amount and a wallet, Add: waits for the list of UPI apps. */
    static GridView addByUpi(ActivityAddmoney activity, String amount) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        activity.findViewById(R.id.bttnAdd).performClick();
        // The list dialog is expected only after the server has answered the Add.
        waitFor(() -> activity.dialog != null && activity.dialog.isShowing());
        GridView list = activity.dialog.findViewById(R.id.card_recycler_view);
        // The server lists three UPI apps, so three rows mean the list is complete.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void paidUpiPaymentRaisesTheChosenWallet() throws Exception {
        // PhonePe, installed through one of the installers the server lists.
        installUpiApp("com.phonepe.app", "com.android.vending");
        ActivityAddmoney activity = ActivityAddmoneyTest.open("yes", "no", "no", "no");
        // Picks the Utility wallet, so the credit is expected on the second balance.
        activity.findViewById(R.id.rbDMR).performClick();
        GridView list = addByUpi(activity, "100");
        // Row 1 is PhonePe, the second app in the server's order.
        assertEquals("PhonePe", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The screen starts a chooser for result, with the UPI payment intent inside it as
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pay = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.phonepe.app", pay.getPackage());
        // pa is the payee, the server's merchant UPI id, and am is the amount.
        assertEquals("addmoney@upi", pay.getData().getQueryParameter("pa"));
        assertEquals("100", pay.getData().getQueryParameter("am"));
        // The answer a UPI app returns: a response extra whose txnRef repeats the tr that was sent
        // and whose Status is SUCCESS.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("response", "txnId=UPI1&responseCode=00&Status=SUCCESS&txnRef=" + pay.getData().getQueryParameter("tr")));

        assertEquals("₹ 100 added to Utility Wallet", nextMessage(activity));
        // The server starts this user's second balance at 100.00, so adding 100 gives 200.00,
        // which the screen stores as Balance2.
        assertEquals("200.00", activity.SharedPrefs.getString("Balance2", null));
        // After success the wallet choice is expected to go back to the main wallet.
        assertTrue(((RadioButton) activity.findViewById(R.id.rbMain)).isChecked());
    }

    @Test
    public void closedListOrUnlistedInstallerReportsAFailure() throws Exception {
        // Paytm, installed through an installer the server does not list.
        installUpiApp("net.one97.paytm", "com.unknown.store");
        ActivityAddmoney activity = ActivityAddmoneyTest.open("yes", "no", "no", "no");
        addByUpi(activity, "50");
        // Closing the list without picking an app is expected to end as a failed payment.
        activity.dialog.findViewById(R.id.imgClose).performClick();
        assertEquals("Payment failed", nextMessage(activity));

        // A second attempt on the same screen; row 2 is Paytm.
        GridView list = addByUpi(activity, "50");
        list.getChildAt(2).performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertEquals("Payment failed", nextMessage(activity));
        // The refused app is never started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void wrongPasswordGetsTheServersFailure() throws Exception {
        ActivityAddmoney activity = ActivityAddmoneyTest.open("yes", "no", "no", "no");
        // Only the copy on the device changes; the server still expects pass123, so it rejects the
        // request.
        activity.SharedPrefs.edit().putString("Password", "wrong").commit();
        ((EditText) activity.findViewById(R.id.etAmount)).setText("100");
        activity.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Invalid username or password", nextMessage(activity));
    }

    @Test
    public void addWithGatewayOpensTheGatewayPage() throws Exception {
        ActivityAddmoney activity = ActivityAddmoneyTest.open("no", "yes", "no", "no");
        ((EditText) activity.findViewById(R.id.etAmount)).setText("250");
        activity.findViewById(R.id.bttnAdd).performClick();
        // The gateway screen is expected only after the server has answered, so this waits for it
        // to start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent page = shadowOf(activity).getNextStartedActivity();
        String url = page.getStringExtra("url");
        // The server builds the address from the request's Host header and the transaction id, and
        // the screen passes that id as tId.
        assertEquals("http://127.0.0.1:8080/gateway.aspx?id=" + page.getStringExtra("tId"), url);
        WebViewActivity2 gateway = Robolectric.buildActivity(WebViewActivity2.class, page).setup().get();
        // The WebView is the first child of the content view, since the activity sets it as its
        // whole content.
        WebView webView = (WebView) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** Pay by GPay: the QR page, shared with Google Pay, then the payment's outcome when Google Pay returns. */
    static TextView payByGpay(ActivityAddmoney activity, boolean payAtGateway) throws Exception {
        WebView webView = activity.findViewById(R.id.webView);
        // On a second call the WebView still holds the first call's address, so it is saved here
        // to tell a new load apart.
        String before = shadowOf(webView).getLastLoadedUrl();
        ((EditText) activity.findViewById(R.id.etAmount)).setText("300");
        activity.findViewById(R.id.bttnpaybygpay).performClick();
        waitFor(() -> !Objects.equals(shadowOf(webView).getLastLoadedUrl(), before));
        String url = shadowOf(webView).getLastLoadedUrl();
        if (payAtGateway) {
            // An empty POST to the gateway page makes the server mark the pending transaction as
            // paid.
            HttpURLConnection pay = (HttpURLConnection) new URL(url).openConnection();
            pay.setDoOutput(true);
            pay.getOutputStream().close();
            assertEquals(200, pay.getResponseCode());
        }
        // Robolectric's WebView, with no engine behind it, takes no size: give it the size the real one takes
        ReflectionHelpers.setField(webView, "mRight", 320);
        ReflectionHelpers.setField(webView, "mBottom", 400);
        // Robolectric loads no page, so onPageFinished is called by hand to start the screen's
        // work that follows a load.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // Moves the main looper's clock forward six seconds, so tasks posted with a delay of up to
        // six seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(View.VISIBLE, webView.getVisibility());
        // While the QR page is shown, the WebView is expected to sit below cardView.
        assertEquals(R.id.cardView, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRule(RelativeLayout.BELOW));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.nbu.paisa.user", share.getPackage());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The QR image is expected in the cache directory at images/qr_image.jpeg, and the file
        // must not be empty.
        assertEquals(new File(activity.getCacheDir(), "images/qr_image.jpeg").getPath(), image.getPath());
        assertTrue(new File(image.getPath()).length() > 0);

        AlertDialog shown = activity.alertDialog;
        // Google Pay returns OK with no data.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        waitFor(() -> activity.alertDialog != shown);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // 0 means the BELOW rule has been removed.
        assertEquals(0, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRule(RelativeLayout.BELOW));
        assertEquals("₹ 300", ((TextView) activity.alertDialog.findViewById(R.id.tv_amount)).getText().toString());
        // The transaction id is the text after "id=": for a page address ending
        // "gateway.aspx?id=7" the dialog shows "7".
        assertEquals(url.substring(url.indexOf("id=") + 3),
                ((TextView) activity.alertDialog.findViewById(R.id.tv_transaction_id)).getText().toString());
        return activity.alertDialog.findViewById(R.id.message);
    }

    @Test
    public void payByGpayShowsTheOutcome() throws Exception {
        ShadowPackageManager phone = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName googlePay = new ComponentName("com.google.android.apps.nbu.paisa.user", "Share");
        // An activity in Google Pay's package that accepts ACTION_SEND of image/jpeg, so the share
        // intent has a target.
        phone.addActivityIfNotPresent(googlePay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        phone.addIntentFilterForActivity(googlePay, filter);
        ActivityAddmoney activity = ActivityAddmoneyTest.open("no", "yes", "no", "yes");

        // The two texts match the messages the server's status answer gives: "Payment successful"
        // for a paid transaction and "Payment pending" for one that is still pending.
        TextView paid = payByGpay(activity, true);
        assertEquals("Payment successful", paid.getText().toString());
        assertEquals(activity.getColor(R.color.greendark), paid.getCurrentTextColor());
        // The second call makes a new transaction, which nobody pays.
        TextView unpaid = payByGpay(activity, false);
        assertEquals("Payment pending", unpaid.getText().toString());
        assertEquals(activity.getColor(R.color.yellow), unpaid.getCurrentTextColor());
    }

    @Test
    public void payByGpayRefusesALeadingZero() {
        ActivityAddmoney activity = ActivityAddmoneyTest.open("no", "yes", "no", "yes");
        EditText etAmount = activity.findViewById(R.id.etAmount);
        // "0100" is refused for its leading zero even though 100 lies inside the limits.
        etAmount.setText("0100");
        activity.findViewById(R.id.bttnpaybygpay).performClick();
        assertEquals("Please Enter Valid Amount", etAmount.getError().toString());
        // No dialog of any kind is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
