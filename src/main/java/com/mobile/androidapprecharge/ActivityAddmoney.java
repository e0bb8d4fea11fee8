/*
 * Tops up a wallet through one of up to three payment gateways, chosen from "yes" flags and
 * per-user-type amount limits held in the "MyPrefs" preferences. Both pay buttons generate an RSA
 * key pair on a worker thread and post the amount with an AES-encrypted private key to
 * updatepayment.aspx, and the reply reaches the Handler under a message code. The add button's
 * reply opens a server-listed UPI app or WebViewActivity2, and UPI outcomes go RSA-encrypted to
 * updateupi.aspx, which refreshes the balances. The pay-by button's reply loads a URL in the
 * embedded WebView, shares a screenshot of it, then polls updategatewaytrn.aspx for the final
 * status.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Its fields carry the state shared by the click handlers, the worker threads and the Handler.
 * paymentType, wallettype and tId are set in one step and read in a later one, and the two Base64
 * key strings are overwritten by each key-generation call.
 */
public class ActivityAddmoney extends AppCompatActivity {
    SharedPreferences SharedPrefs;
    Button bttnAdd;
    /**
     * Empty means no gateway is chosen, and both pay buttons then show the select dialog instead
     * of sending anything. onCreate or a gateway button sets it to "Gateway1", "Gateway2" or
     * "Gateway3", and it is sent as the mode field.
     */
    String paymentType = "";
    CustomProgress customProgress;
    private ConstraintLayout constraintLayout;
    LinearLayout bttnUpi, bttnUpi2;
    LinearLayout bttnGateway;
    EditText etAmount;
    TextView tvValidate;
    WebView webView;
    /**
     * Sent as balancetype. The radio group switches it between "Main" and "Utility", and a
     * successful updateupi reply resets it to "Main".
     */
    String wallettype = "Main";
    RadioButton rbMain, rbDMR;
    RadioGroup rgBalance;
    /**
     * Request id taken from the updatepayment reply under message 4. getsearch appends it to the
     * status query, so it must be set before the shared app returns.
     */
    String tId;
    String paymentmode;
    String originaltransid = "";

    RecyclerView recyclerView;
    private ArrayList<GridItemUpi> mGridData;
    private ArrayList<GridItem> mInstallers;
    RecyclerViewClickListener listener;
    /**
     * Request code for the UPI chooser. onActivityResult matches it, or GPAY_PAYMENT (1), to pick
     * the follow-up step.
     */
    final int UPI_PAYMENT = 0;
    boolean validamt = false;
    /**
     * Inclusive amount limits set in onCreate from the user type. Both stay 0 when the stored type
     * matches none of the listed ones.
     */
    int maxfinal = 0;
    int minfinal = 0;
    Button bttnpaybygpay;
    /**
     * Becomes 1 when at least two gateways are enabled. paymentType then stays empty until the
     * user taps one of the gateway buttons.
     */
    Integer severalGateways = 0;
    /**
     * Filled by EncryptData or EncryptData2 from the latest pair, as the X.509 public and PKCS#8
     * private encodings in one-line Base64. Only the private one is sent, AES-encrypted, with the
     * payment request.
     */
    String publicKeyBase64 = "";
    String privateKeyBase64 = "";

    static {
        // Loads the library behind fromData, fromData2 and fromData3. A failure is only logged
        // here, so the first of those calls in onCreate then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError ule) {
            Log.e("native", "WARNING: Could not load native library:" + ule.getMessage());
        }
    }

    /**
     * IV, PASSWORD and SALT stay empty until onCreate fills them from the native methods.
     * getCipher and generateKey read them, so encryptAndEncode only works after onCreate has run.
     */
    private static String IV = "";

    private static String PASSWORD = "";

    private static String SALT = "";

    /**
     * Each of these returns one of the strings onCreate stores: fromData gives IV, fromData2 gives
     * PASSWORD and fromData3 gives SALT.
     */
    public native String fromData();

    public native String fromData2();

    public native String fromData3();

    /**
     * Wires the whole screen. It reads the gateway flags, the user-type limits and the wallet mode
     * from preferences and installs every click handler; nothing is sent until a pay button is
     * tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // Html.fromHtml applies the small tag, so the title shows at a reduced size.
        setTitle(Html.fromHtml("<small>Add Money</small>"));

        // Every preference read and write in this class goes through this one file, including
        // credentials, limits, gateway flags and the per-payment values transid, paymentname and
        // key1.
        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        customProgress = CustomProgress.getInstance();

        // Must run before any encryption, because getCipher and generateKey read these static
        // fields.
        IV = fromData();
        PASSWORD = fromData2();
        SALT = fromData3();

        rbMain = findViewById(R.id.rbMain);
        rbDMR = findViewById(R.id.rbDMR);

        bttnUpi = findViewById(R.id.bttnUpi);
        bttnUpi2 = findViewById(R.id.bttnUpi2);
        bttnGateway = findViewById(R.id.bttnGateway);
        etAmount = findViewById(R.id.etAmount);
        tvValidate = findViewById(R.id.tvValidate);
        bttnpaybygpay = findViewById(R.id.bttnpaybygpay);
        webView = findViewById(R.id.webView);
        constraintLayout = findViewById(R.id.constraintParent);


        // Each flag is compared to "yes" ignoring case. A missing key gives null, which
        // "yes".equalsIgnoreCase treats as not enabled.
        String PG1 = SharedPrefs.getString("EnableGateway", null);
        String PG2 = SharedPrefs.getString("EnableGateway2", null);
        String PG3 = SharedPrefs.getString("EnableGateway3", null);

        System.out.println("G1 :" + PG1);
        System.out.println("G2 :" + PG2);
        System.out.println("G3 :" + PG3);

        // When at least two gateways are enabled, the matching buttons are shown and
        // severalGateways becomes 1, which leaves paymentType empty. The all-three test comes
        // first because each pair test would also match it. Example: flags yes, no, yes fail the
        // first three tests and show bttnUpi and bttnUpi2 while hiding bttnGateway.
        if ("yes".equalsIgnoreCase(PG1) && "yes".equalsIgnoreCase(PG2) && "yes".equalsIgnoreCase(PG3)) {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnGateway.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.VISIBLE);
            severalGateways = 1;
        } else if ("yes".equalsIgnoreCase(PG1) && "yes".equalsIgnoreCase(PG2)) {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnGateway.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.GONE);
            severalGateways = 1;
        } else if ("yes".equalsIgnoreCase(PG2) && "yes".equalsIgnoreCase(PG3)) {
            bttnUpi.setVisibility(View.GONE);
            bttnGateway.setVisibility(View.VISIBLE);
            bttnUpi2.setVisibility(View.VISIBLE);
            severalGateways = 1;
        } else if ("yes".equalsIgnoreCase(PG1) && "yes".equalsIgnoreCase(PG3)) {
            bttnUpi.setVisibility(View.VISIBLE);
            bttnGateway.setVisibility(View.GONE);
            bttnUpi2.setVisibility(View.VISIBLE);
            severalGateways = 1;
        }

        // With at most one gateway enabled, the first enabled one in the order 1, 2, 3 becomes
        // paymentType, so no selection tap is needed. The pay-by button is shown only for gateway
        // 2 or 3 whose PayByGpay flag is "yes". With none enabled, paymentType stays empty.
        if (severalGateways == 0) {
            if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null))) {
                paymentType = "Gateway1";
            }
            else if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))) {
                paymentType = "Gateway2";
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("PayByGpayGateway2", null))) {
                    bttnpaybygpay.setVisibility(View.VISIBLE);
                }
                else{
                    bttnpaybygpay.setVisibility(View.GONE);
                }
            }
            else if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway3", null))) {
                paymentType = "Gateway3";
                if ("yes".equalsIgnoreCase(SharedPrefs.getString("PayByGpayGateway3", null))) {
                    bttnpaybygpay.setVisibility(View.VISIBLE);
                }
                else{
                    bttnpaybygpay.setVisibility(View.GONE);
                }
            }
        }


        // Limits are stored as text for each user type, and only the pair for the stored Usertype
        // is parsed below.
        String min = SharedPrefs.getString("MinRet", null);
        String max = SharedPrefs.getString("MaxRet", null);
        String min1 = SharedPrefs.getString("MinDist", null);
        String max1 = SharedPrefs.getString("MaxDist", null);
        String min2 = SharedPrefs.getString("MinSd", null);
        String max2 = SharedPrefs.getString("MaxSd", null);
        String min3 = SharedPrefs.getString("MinAPIUser", null);
        String max3 = SharedPrefs.getString("MaxAPIUser", null);
        String min4 = SharedPrefs.getString("MinUser", null);
        String max4 = SharedPrefs.getString("MaxUser", null);
        String min5 = SharedPrefs.getString("SHMinAmt", null);
        String max5 = SharedPrefs.getString("SHMaxAmt", null);

        // Usertype must be stored before this screen opens, because its value is dereferenced
        // directly, and the matching min and max keys must hold integer text. Example: a Retailer
        // with MinRet "100" and MaxRet "5000" gets minfinal 100 and maxfinal 5000. A type not
        // listed leaves both at 0.
        if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Distributor")) {
            minfinal = (Integer.parseInt(min1));
            maxfinal = (Integer.parseInt(max1));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Super Distributor")) {
            minfinal = (Integer.parseInt(String.valueOf(min2)));
            maxfinal = (Integer.parseInt(String.valueOf(max2)));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("Retailer")) {
            minfinal = (Integer.parseInt(String.valueOf(min)));
            maxfinal = (Integer.parseInt(String.valueOf(max)));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("API User")) {
            minfinal = (Integer.parseInt(String.valueOf(min3)));
            maxfinal = (Integer.parseInt(String.valueOf(max3)));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("User")) {
            minfinal = (Integer.parseInt(String.valueOf(min4)));
            maxfinal = (Integer.parseInt(String.valueOf(max4)));
        } else if (SharedPrefs.getString("Usertype", null).equalsIgnoreCase("State Head")) {
            minfinal = (Integer.parseInt(String.valueOf(min5)));
            maxfinal = (Integer.parseInt(String.valueOf(max5)));
        }

        bttnAdd = findViewById(R.id.bttnAdd);

        // Selects gateway 1 when EnableGateway is "yes". All three buttons get the same background
        // and tint, the pay-by button is hidden, and paymentType becomes "Gateway1". Otherwise a
        // toast is shown and the selection stays as it was. The flag is dereferenced directly, so
        // it must be stored.
        bttnUpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.getString("EnableGateway", null).equalsIgnoreCase("yes")) {
                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    paymentType = "Gateway1";

                    bttnpaybygpay.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Service Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Selects gateway 2 on the same pattern when EnableGateway2 is "yes". The pay-by button
        // follows the PayByGpayGateway2 flag.
        bttnGateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.getString("EnableGateway2", null).equalsIgnoreCase("yes")) {
                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    paymentType = "Gateway2";

                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("PayByGpayGateway2", null))) {
                        bttnpaybygpay.setVisibility(View.VISIBLE);
                    } else {
                        bttnpaybygpay.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Service Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        bttnUpi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.getString("EnableGateway2", null).equalsIgnoreCase("yes")) {
                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    paymentType = "Gateway3";

                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("PayByGpayGateway3", null))) {
                        bttnpaybygpay.setVisibility(View.VISIBLE);
                    } else {
                        bttnpaybygpay.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Service Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        rgBalance = findViewById(R.id.rgBalance);

        // With a single wallet the choice is hidden and wallettype keeps its "Main" default.
        if(clsVariables.SingleWallet(getApplicationContext()))
        {
            rgBalance.setVisibility(View.GONE);
        }
        else{
            rgBalance.setVisibility(View.VISIBLE);
        }

        // Maps the checked button's label to wallettype. A label matching neither text leaves the
        // previous value.
        rgBalance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().equals("Main Wallet")) {
                    wallettype = "Main";
                } else if (rb.getText().equals("Utility Wallet")) {
                    wallettype = "Utility";
                }
            }
        });

        // Selects gateway 3 when EnableGateway3 is "yes", on the same pattern as the gateway 1 and
        // 2 buttons, and the pay-by button follows PayByGpayGateway3.
        bttnUpi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.getString("EnableGateway3", null).equalsIgnoreCase("yes")) {
                    bttnUpi2.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    bttnUpi2.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnUpi.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnUpi.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    bttnGateway.setBackground(getResources().getDrawable(R.drawable.button_background));
                    bttnGateway.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));

                    paymentType = "Gateway3";
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("PayByGpayGateway3", null))) {
                        bttnpaybygpay.setVisibility(View.VISIBLE);
                    } else {
                        bttnpaybygpay.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Service Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Pay-by flow: it validates the amount, then runs EncryptData2 on a worker thread for
        // gateways 2 and 3. The server reply comes back through Handler message 4.
        bttnpaybygpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentType.equalsIgnoreCase("")) {
                    showCustomDialog("Please select UPI / Gateway");
                } else {
                    // The checks run in order: empty text, a leading zero, then the inclusive
                    // range. Example with limits 100 and 5000: "0150" is rejected as invalid,
                    // "150" passes and "6000" shows the range error. The text must parse as an
                    // int, because parseInt throws on anything else.
                    if (etAmount.getText().toString().equals("")) {
                        etAmount.requestFocus();
                        etAmount.setError("Please Enter Amount");
                    } else if (etAmount.getText().toString().startsWith("0")) {
                        etAmount.requestFocus();
                        etAmount.setError("Please Enter Valid Amount");
                    } else if (Integer.parseInt(etAmount.getText().toString()) >= minfinal && Integer.parseInt(etAmount.getText().toString()) <= maxfinal) {

                        // The progress dialog stays up until a Handler branch or a failure
                        // callback hides it.
                        customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (paymentType.equalsIgnoreCase("Gateway2")) {
                                        EncryptData2();
                                    } else if (paymentType.equalsIgnoreCase("Gateway3")) {
                                        EncryptData2();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        etAmount.requestFocus();
                        etAmount.setError("Amount value must be between ₹ " + minfinal + " to ₹ " + maxfinal);
                    }
                }
            }
        });

        // Add-money flow: the same selection and range checks apply, without the leading-zero
        // test, then EncryptData runs on a worker thread. Its reply comes back through Handler
        // message 11.
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentType.equalsIgnoreCase("")) {
                    showCustomDialog("Please select UPI / Gateway");
                } else if (etAmount.getText().length() == 0) {
                    etAmount.requestFocus();
                    etAmount.setError("Please Enter Amount");
                } else if (Integer.parseInt(etAmount.getText().toString()) >= minfinal && Integer.parseInt(etAmount.getText().toString()) <= maxfinal) {

                    // Hides any range message left from an earlier attempt before the request
                    // starts.
                    tvValidate.setVisibility(View.GONE);

                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // All three gateway values lead to the same call. The server
                                // reply's paymentmode decides what happens next.
                                if (paymentType.equalsIgnoreCase("Gateway1")) {
                                    EncryptData();
                                } else if (paymentType.equalsIgnoreCase("Gateway2")) {
                                    EncryptData();
                                } else if (paymentType.equalsIgnoreCase("Gateway3")) {
                                    EncryptData();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    tvValidate.setVisibility(View.VISIBLE);
                    tvValidate.setText("Amount value must be between ₹ " + minfinal + " to ₹ " + maxfinal);
                }
            }
        });

    }

    /**
     * Generates a fresh 4096-bit RSA pair, keeps both halves in the Base64 fields and sends the
     * pay-by request. Unlike EncryptData it does not store the public key under key1, and the
     * later steps of this flow never read key1. Any exception, including a null pair from
     * getKeyPair, is printed and nothing is sent.
     */
    public void EncryptData2() {
        try {
            // Generate a 4096-bit RSA key pair
            KeyPair kp = getKeyPair();

            // Get the public key
            PublicKey publicKey = kp.getPublic();
            // NO_WRAP keeps the Base64 text on one line.
            byte[] publicKeyBytes = publicKey.getEncoded();
            publicKeyBase64 = Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP);

            PrivateKey privateKey = kp.getPrivate();
            byte[] privateKeyBytes = privateKey.getEncoded();
            privateKeyBase64 = Base64.encodeToString(privateKeyBytes, Base64.NO_WRAP);
            sendpaymentreq2();
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * Add-money version of the key setup. The public key is also committed to key1, which
     * updatepaymentfinal later uses to encrypt the UPI outcome, while the private key goes to the
     * server with the request. The client and the server therefore each hold one half of the same
     * pair.
     */
    public void EncryptData() {
        try {
            // Generate a 4096-bit RSA key pair
            KeyPair kp = getKeyPair();

            // Get the public key
            PublicKey publicKey = kp.getPublic();
            byte[] publicKeyBytes = publicKey.getEncoded();
            publicKeyBase64 = Base64.encodeToString(publicKeyBytes, Base64.NO_WRAP);
            SharedPreferences.Editor editor = SharedPrefs.edit();
            editor.putString("key1", publicKeyBase64);
            // commit writes synchronously, so key1 is stored before the request that depends on it
            // is sent.
            editor.commit();
            PrivateKey privateKey = kp.getPrivate();
            byte[] privateKeyBytes = privateKey.getEncoded();
            privateKeyBase64 = Base64.encodeToString(privateKeyBytes, Base64.NO_WRAP);
            sendpaymentreq();
        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * Returns null if RSA generation fails, and callers then fail on the first use of the pair.
     * Both callers reach it on a worker thread started by a click handler.
     */
    public static KeyPair getKeyPair() {
        KeyPair kp = null;
        try {
            // Generating RSA 4096 bits key
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(4096);
            kp = kpg.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kp;
    }

    /**
     * Encrypts clearText with an X.509 public key given as Base64, using RSA with OAEP padding
     * (SHA-1 and MGF1), and returns the result as one-line Base64. Any failure, such as a null or
     * malformed key, yields an empty string. With a 4096-bit key one block holds at most 512 −
     * 2×20 − 2 = 470 bytes of UTF-8 input, and doFinal throws beyond that, which also gives "".
     */
    public String encryptRSAToString(String clearText, String publicKey) {
        String encryptedBase64 = "";
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            // trim drops surrounding whitespace before decoding, and Base64.DEFAULT decoding
            // accepts line breaks inside the key text.
            KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey.trim().getBytes(), Base64.DEFAULT));
            Key key = keyFac.generatePublic(keySpec);

            // Get an instance of the Cipher for RSA encryption/decryption
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            // Initialize the cipher for encryption
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Encrypt the text
            byte[] encryptedBytes = cipher.doFinal(clearText.getBytes("UTF-8"));

            encryptedBase64 = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBase64.replaceAll("(\\r|\\n)", "");
    }

    private int convertDpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Builds a display name from the build's manufacturer and model without repeating the maker.
     * Example: manufacturer "abc" with model "abc 5" gives "Abc 5", while model "M5" gives "Abc
     * M5".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character. Null or empty input gives "", and text that already
     * starts upper case is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Posts the pay-by request and routes the reply to Handler message 4. Setup failures, such as
     * a null stored user name or an encryption error from encryptAndEncode, put the exception text
     * in responseMobile and take the same route, where parsing that text fails and the parse error
     * is shown in a dialog. A network failure instead hides the progress and shows a toast.
     */
    private void sendpaymentreq2() {

        WebServicePost myurl = null;

        try {
            // Caches the device name once, and later requests reuse whatever PhoneModel holds.
            if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) || SharedPrefs.getString("PhoneModel", null) == null) {
                String phonemodel = getDeviceName();
                SharedPreferences.Editor editor2 = SharedPrefs.edit();
                editor2.putString("PhoneModel", phonemodel);
                editor2.commit();
            }

            // Both request methods post to the same path under the base from
            // clsVariables.DomailUrl.
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updatepayment.aspx";

            HashMap<String, String> hashMap = new HashMap<>();

            // Stored credentials are URL-encoded. A null stored value throws here, and the catch
            // below reports it through message 4.
            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            hashMap.put("bankid", "0");
            hashMap.put("mode", paymentType);
            hashMap.put("balancetype", wallettype);
            // The private key half is AES-encrypted, Base64-encoded and then URL-encoded.
            // encryptAndEncode wraps any cipher failure in a RuntimeException, which the catch
            // below takes.
            hashMap.put("key", URLEncoder.encode(encryptAndEncode(privateKeyBase64), "UTF-8"));
            hashMap.put("android", "1");
            // Sent exactly as typed, after the click handler has checked it against minfinal and
            // maxfinal.
            hashMap.put("amount", etAmount.getText().toString());
            hashMap.put("message", "");
            hashMap.put("PhoneModel", "" + SharedPrefs.getString("PhoneModel", null));

            myurl = new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // responseMobile carries the reply text to the Handler, which reads it when
                    // message 4 is handled.
                    responseMobile = responseData;
                    handler.sendEmptyMessage(4);
                }

                @Override
                public void onError() {
                    // No Handler message is sent on this path, so the progress is hidden here.
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            myurl.execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(4);
        }

    }

    /**
     * Request code for the share chooser started by shareBitmap. Any result with this code leads
     * to getsearch.
     */
    final int GPAY_PAYMENT = 1;

    /**
     * Sends the same request as sendpaymentreq2, field for field, but the reply is handled under
     * message 11, which branches on the server's paymentmode.
     */
    private void sendpaymentreq() {

        WebServicePost myurl = null;

        try {
            if ("".equalsIgnoreCase(SharedPrefs.getString("PhoneModel", null)) || SharedPrefs.getString("PhoneModel", null) == null) {
                String phonemodel = getDeviceName();
                SharedPreferences.Editor editor2 = SharedPrefs.edit();
                editor2.putString("PhoneModel", phonemodel);
                editor2.commit();
            }

            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updatepayment.aspx";

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
            hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
            hashMap.put("bankid", "0");
            hashMap.put("mode", paymentType);
            hashMap.put("balancetype", wallettype);
            hashMap.put("key", URLEncoder.encode(encryptAndEncode(privateKeyBase64), "UTF-8"));
            hashMap.put("android", "1");
            hashMap.put("amount", etAmount.getText().toString());
            hashMap.put("message", "");
            hashMap.put("PhoneModel", "" + SharedPrefs.getString("PhoneModel", null));

            myurl = new WebServicePost(this, FEED_URL, hashMap, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(11);
                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }
            });
            myurl.execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(11);
        }

    }

    /**
     * alertDialog holds the latest dialog from showCustomDialog or showCustomDialogRecharge, and
     * dialog holds the UPI app list from sendupi. dialog1 is only cancelled here when it is not
     * null.
     */
    AlertDialog alertDialog;
    AlertDialog dialog1;
    AlertDialog dialog;

    /**
     * Reply text handed from network callbacks to the Handler. Each message code reads whatever it
     * holds when handled, so it must be set before the message is sent, as every caller here does.
     */
    String responseMobile = "";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views even when messages come from worker threads. Every branch first hides
     * the progress, parses responseMobile as XML and reads status and message from the first data
     * element. A reply with no data element does nothing further.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        Element element = (Element) node;

                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);

                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", element);
                            String strbalance2 = getValue("balance2", element);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            editor.commit();
                            showCustomDialog(strmessage);
                            etAmount.setText("");
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            } else if (msg.what == 11) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        Element element = (Element) node;

                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);

                        if (strstatus.equals("Success")) {
                            String paymentmode = getValue("paymentmode", element);
                            if (paymentmode.equals("Gateway1")) {

                                // transid must be committed before sendupi, because every outcome
                                // report built in sendupi and onActivityResult reads it back.
                                // getValue runs on this thread against the element already parsed.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String Id = getValue("Id", element);
                                            SharedPreferences.Editor editor = SharedPrefs.edit();
                                            editor.putString("transid", Id.trim());
                                            editor.commit();
                                            sendupi(clsVariables.DomailUrl(getApplicationContext()) + "getupi.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else if (paymentmode.equals("Gateway2")) {
                                // WebViewActivity2 receives the payment page url and the
                                // transaction id as extras, and Gateway3 is handled the same way.
                                String url = getValue("url", element);
                                String tId = getValue("Id", element);
                                Intent intent = new Intent(getApplicationContext(), WebViewActivity2.class);
                                intent.putExtra("url", url);
                                intent.putExtra("tId", tId);
                                startActivity(intent);
                                etAmount.setText("");
                            } else if (paymentmode.equals("Gateway3")) {
                                String url = getValue("url", element);
                                String tId = getValue("Id", element);
                                Intent intent = new Intent(getApplicationContext(), WebViewActivity2.class);
                                intent.putExtra("url", url);
                                intent.putExtra("tId", tId);
                                startActivity(intent);
                                etAmount.setText("");
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }

                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            } else if (msg.what == 33) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        Element element = (Element) node;

                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);

                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", element);
                            String strbalance2 = getValue("balance2", element);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            editor.putString("paymentname", "");
                            editor.commit();
                            showCustomDialog(strmessage);
                            etAmount.setText("");
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                        } else {
                            showCustomDialog(strmessage);
                        }

                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            } else if (msg.what == 4) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        Element element = (Element) node;

                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);

                        if (strstatus.equals("Success")) {
                            customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                            String url = getValue("url", element);
                            tId = getValue("Id", element);
                            paymentmode = getValue("paymentmode", element);
                            if (dialog1 != null) {
                                dialog1.cancel();
                            }
                            // Scale 300 means a 300 percent zoom. The client set below receives
                            // the page events, and its onPageFinished schedules the screenshot and
                            // the share.
                            webView.setInitialScale(300);
                            // WebView
                            webView.loadUrl(url);
                            webView.setWebViewClient(new WebViewClient());
                            webView.getSettings().setJavaScriptEnabled(true);

                            System.out.println("Loan URl--" + url);
                        } else {
                            showCustomDialog(strmessage);
                        }

                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            } else if (msg.what == 44) {
                customProgress.hideProgress();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Node node = nodeList.item(0);
                        Element element = (Element) node;

                        String strstatus = getValue("status", element);
                        String strmessage = getValue("message", element);

                        if (strstatus.equals("Success")) {
                            String strbalance = getValue("balance", element);
                            String strbalance2 = getValue("balance2", element);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("Balance", strbalance);
                            editor.putString("Balance2", strbalance2);
                            editor.commit();
                            etAmount.setText("");
                            // Checking rbMain keeps the radio group in step with wallettype, which
                            // is reset alongside it.
                            rbMain.setChecked(true);
                            wallettype = "Main";
                            showCustomDialog(strmessage);
                        } else {
                            showCustomDialog(strmessage);
                        }
                        // Runs for any status once a data element exists, so a failed outcome also
                        // clears transid, paymentname and key1 before the next payment.
                        SharedPreferences.Editor editor = SharedPrefs.edit();
                        editor.putString("transid", "");
                        editor.putString("paymentname", "");
                        editor.putString("key1", "");
                        editor.commit();
                    }
                } catch (Exception ex) {
                    showCustomDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * Fetches the UPI app list from getupi.aspx and, when parseResult finds entries, shows them in
     * a dialog. Closing, cancelling, the back key, an app whose installer is not listed, an empty
     * list and a network error each report "status=failure" through updatepaymentfinal.
     */
    private void sendupi(String url) {
        WebService myurl = null;

        try {
            myurl = new WebService(ActivityAddmoney.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // parseResult also refills mInstallers and mGridData, which the item listener
                    // below reads by position.
                    Integer status = 0;
                    if (parseResult(responseData).equals("found")) {
                        status = 0;
                    } else {
                        status = 1;
                    }
                    // The progress is hidden before either outcome, and each failure path below
                    // shows it again while updatepaymentfinal runs.
                    customProgress.hideProgress();
                    if (status == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddmoney.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.confirmaddmoney, null);
                        recyclerView = dialogView.findViewById(R.id.card_recycler_view);

                        RecyclerView.LayoutManager layoutManager =
                                new GridLayoutManager(ActivityAddmoney.this.getApplicationContext(), 1);

                        recyclerView.setLayoutManager(layoutManager);

                        // On a tap the shown name is saved as paymentname before
                        // verifyInstallerId, which may append the installer to it. The dialog is
                        // dismissed rather than cancelled, so the cancel listener's failure report
                        // does not fire.
                        listener = (view, position) -> {
                            TextView tvName = view.findViewById(R.id.tvName);
                            SharedPreferences.Editor editor = SharedPrefs.edit();
                            editor.putString("paymentname", "" + tvName.getText().toString());
                            editor.commit();
                            dialog.dismiss();
                            GridItemUpi item = mGridData.get(position);

                            if (verifyInstallerId(item.getApp())) {
                                Uri uri =
                                        Uri.parse("upi://pay").buildUpon()
                                                .appendQueryParameter("pa", item.getUpiid())
                                                .appendQueryParameter("pn", "CustomerPayment")
                                                .appendQueryParameter("tn", "transaction")
                                                .appendQueryParameter("tr", "" + SharedPrefs.getString("transid", "0"))
                                                .appendQueryParameter("am", String.valueOf(etAmount.getText().toString()))
                                                .build();

                                Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
                                upiPayIntent.setData(uri);
                                // setPackage limits the intent to the app named by the listed
                                // entry.
                                upiPayIntent.setPackage(item.getApp());

                                // will always show a dialog to user to choose an app

                                Intent chooser = Intent.createChooser(upiPayIntent, "Pay with");
                                // check if intent resolves
                                if (null != chooser.resolveActivity(getPackageManager())) {
                                    // The result comes back to onActivityResult under UPI_PAYMENT.
                                    startActivityForResult(chooser, UPI_PAYMENT);
                                } else {
                                    Toast.makeText(ActivityAddmoney.this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Reports failure at once, with paymentname already extended by
                                // verifyInstallerId.
                                Toast.makeText(getApplicationContext(), "App not installed", Toast.LENGTH_SHORT).show();
                                customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                            }
                        };

                        DataAdapterUpi adapter =
                                new DataAdapterUpi(ActivityAddmoney.this, mGridData, listener);
                        recyclerView.setAdapter(adapter);

                        builder.setView(dialogView);
                        ImageView imgClose = dialogView.findViewById(R.id.imgClose);

                        dialog = builder.create();
                        // Touching outside cancels the dialog, which runs the cancel listener and
                        // reports failure.
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                        // Cancellation reaches here, while dismiss calls from the item listener,
                        // the back key and the close icon do not.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                                customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                            }
                        });

                        // Returns true for every key, so the dialog consumes all key events. Only
                        // the back key dismisses it and reports failure.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                    updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                                }
                                return true;
                            }
                        });

                        // The close icon dismisses rather than cancels, so it reports failure
                        // itself.
                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                                updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                            }
                        });
                    } else if (status == 1) {
                        // parseResult found no Recharge entry or failed while reading one.
                        Toast.makeText(ActivityAddmoney.this, "No data found", Toast.LENGTH_SHORT).show();
                        customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                        updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                    } else {
                        Toast.makeText(ActivityAddmoney.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
                    updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + "status=failure###" + SharedPrefs.getString("paymentname", null));
                }
            });
            myurl.execute();
        } catch (Exception ex) {
            // Setup failures go to message 33, where parsing the exception text fails and a dialog
            // shows that parse error.
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(33);
        }
    }

    /**
     * Handles the two activity results this screen starts. The UPI path forwards a text describing
     * the result, and every GPAY_PAYMENT result, including a cancel, triggers the same status
     * query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPI_PAYMENT:
                // RESULT_OK is -1, and 11 is accepted as well. Any other code forwards "nothing2",
                // and a missing Intent forwards "nothing".
                if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        // The extra named response carries the UPI app's reply text. It may be
                        // absent, and upiPaymentDataOperation turns that into "discard".
                        String trxt = data.getStringExtra("response");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiPaymentDataOperation(dataList);
                    } else {
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing2");
                    upiPaymentDataOperation(dataList);
                }
                break;
            case GPAY_PAYMENT:
                if (resultCode == RESULT_OK) {
                    getsearch();
                } else if (resultCode == RESULT_CANCELED) {
                    getsearch();
                } else {
                    getsearch();
                }
                break;

        }

    }

    /**
     * Takes the first entry as the UPI response, using "discard" when it is missing or null, and
     * reports it joined by "###" with the stored transid and paymentname. Example: transid "T1",
     * response "nothing" and paymentname "App ( - )" send "T1###nothing###App ( - )".
     */
    private void upiPaymentDataOperation(ArrayList<String> data) {
        String str = null;
        try {
            str = data.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (str == null) str = "discard";

        customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
        updatepaymentfinal(SharedPrefs.getString("transid", "0") + "###" + str + "###" + SharedPrefs.getString("paymentname", null));
    }

    /**
     * RSA-encrypts the outcome with the public key stored under key1, then posts it with the
     * AES-encrypted transid to updateupi.aspx on a worker thread, and the reply goes to message
     * 44. If key1 is missing or the text exceeds one RSA block, en is an empty string and is still
     * sent.
     */
    private void updatepaymentfinal(String data) {
        try {
            // Encryption runs on the caller's thread before the worker starts, so en is fixed
            // before the worker reads transid.
            String en = encryptRSAToString(data, SharedPrefs.getString("key1", null));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServicePost myurl = null;
                    try {
                        String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updateupi.aspx";

                        HashMap<String, String> hashMap = new HashMap<>();

                        hashMap.put("UserName", URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8"));
                        hashMap.put("Password", URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8"));
                        // transid is trimmed before encryption, and the default "0" is used when
                        // none was stored.
                        hashMap.put("id", URLEncoder.encode(encryptAndEncode(SharedPrefs.getString("transid", "0").trim()), "UTF-8"));
                        hashMap.put("data", URLEncoder.encode(en, "UTF-8"));

                        myurl = new WebServicePost(ActivityAddmoney.this, FEED_URL, hashMap, new OnTaskDoneListener() {
                            @Override
                            public void onTaskDone(String responseData) {
                                responseMobile = responseData;
                                handler.sendEmptyMessage(44);
                            }

                            @Override
                            public void onError() {
                                customProgress.hideProgress();
                                Toast.makeText(ActivityAddmoney.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        myurl.execute();

                    } catch (Exception ex) {
                        responseMobile = ex.getMessage();
                        handler.sendEmptyMessage(44);
                    }
                }
            }).start();


        } catch (Exception e) {
            System.out.println("" + e);
        }
    }

    /**
     * AES-encrypts the UTF-8 bytes of raw and returns the ciphertext as one-line Base64. PKCS5
     * padding rounds up to the next 16-byte block and always adds at least one byte, so a 10-byte
     * input gives 16 bytes (24 Base64 characters) and a 16-byte input gives 32. A null raw or an
     * unusable IV or key is rethrown as a RuntimeException.
     */
    public String encryptAndEncode(String raw) {
        try {
            Cipher c = getCipher(Cipher.ENCRYPT_MODE);
            return Base64.encodeToString(c.doFinal(getBytes(raw)), Base64.NO_WRAP);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private String getString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * Builds a new AES/CBC cipher on each call, with the UTF-8 bytes of IV as the initialization
     * vector. init throws InvalidAlgorithmParameterException unless those bytes number exactly 16.
     * Every encryption here uses the same IV and the same derived key.
     */
    private Cipher getCipher(int mode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = getBytes(IV);
        c.init(mode, generateKey(), new IvParameterSpec(iv));
        return c;
    }

    /**
     * A null str throws NullPointerException, which encryptAndEncode rethrows wrapped.
     */
    private byte[] getBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    /**
     * Derives the AES key with PBKDF2-HMAC-SHA1 from PASSWORD and the UTF-8 bytes of SALT over
     * 65536 iterations. The derivation is repeated on every getCipher call, so each
     * encryptAndEncode call pays for it once.
     */
    private Key generateKey() throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        char[] password = PASSWORD.toCharArray();
        byte[] salt = getBytes(SALT);
        // 128 is the key length in bits, which gives a 16-byte AES key.
        KeySpec spec = new PBEKeySpec(password, salt, 65536, 128); // AES-128
        SecretKey tmp = factory.generateSecret(spec);
        byte[] encoded = tmp.getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();


            if (netInfo != null && netInfo.isConnected()

                    && netInfo.isConnectedOrConnecting()

                    && netInfo.isAvailable()) {

                return true;

            }

        }

        return false;
    }

    /**
     * Parses the response twice. The first pass rebuilds mInstallers from each packages element's
     * package value, and the second rebuilds mGridData from each Recharge element. It returns
     * "found" when at least one Recharge element exists and "notfound" otherwise. An exception in
     * the second pass also gives "notfound", while one in the first leaves mInstallers holding the
     * entries read so far.
     */
    private String parseResult(String response) {
        try {
            Document doc = null;

            try {
                // A new list on each call, so installers from an earlier fetch are not carried
                // over. verifyInstallerId checks the installer against it.
                mInstallers = new ArrayList<>();
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("packages");
                if (nodeList.getLength() > 0) {
                    for (int s = 0; s < nodeList.getLength(); s++) {

                        Node node = nodeList.item(s);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {

                            Element element = (Element) node;
                            GridItem item = new GridItem();

                            // Only the text of the first package child is kept. An element without
                            // one throws in getValue and stops this pass.
                            String Installer = getValue("package", element);

                            item.setName(Installer);

                            mInstallers.add(item);

                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                mGridData = new ArrayList<>();
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0) {
                    for (int s = 0; s < nodeList.getLength(); s++) {

                        Node node = nodeList.item(s);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {

                            Element element = (Element) node;
                            GridItemUpi item = new GridItemUpi();

                            // All five children are required. A missing one makes getValue throw,
                            // and the whole result becomes "notfound".
                            String Name = getValue("Name", element);
                            String Image = getValue("Image", element);
                            String Id = getValue("Id", element);
                            String App = getValue("App", element);
                            String UpiId = getValue("UpiId", element);

                            item.setName(Name);
                            item.setImage(Image);
                            item.setId(Id);
                            item.setApp(App);
                            item.setUpiid(UpiId);

                            mGridData.add(item);

                        }
                    }
                    return "found";
                } else {
                    return "notfound";
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return "notfound";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return "notfound";
        }
    }

    private void mobile_recharge2(String url) {

        WebService myurl = null;

        try {
            myurl = new WebService(ActivityAddmoney.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onError() {

                }
            });
            myurl.execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    private void updatepayment(String url) {

        WebService myurl = null;

        try {
            myurl = new WebService(ActivityAddmoney.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(44);

                }

                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddmoney.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            });
            myurl.execute();

        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(44);
        }

    }

    /**
     * Keeps navigation inside the embedded WebView. Once pages stop finishing, it captures the
     * view, moves it below the card, shows it and shares the capture.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        /** The screenshot and share still to come, put off again by each page that finishes before them. */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loads each requested URL in this same view and returns true to mark it handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Clearing every pending callback restarts the wait on each finished page, including a
            // share step already scheduled. Example: pages finishing at 0 s and 1.5 s produce a
            // capture at 4.5 s and a share at 6.5 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {

                    // The capture is taken before the view is moved and made visible, and the same
                    // bitmap is shared two seconds later.
                    Bitmap bitmap = getScreenShot(view);

                    // The view is placed below the card before it is made visible.
                    setWebViewatBottomOfCard();
                    webView.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            customProgress.hideProgress();
                            // The progress shown under message 4 is hidden only here, just before
                            // the share.
                            shareBitmap(bitmap);
                        }
                    }, 2000);
                }
            }, 3000);
        }
    }

    /**
     * Pins the WebView 50 px below cardView and to the parent's start, end and bottom. The connect
     * margin is in pixels.
     */
    private void setWebViewatBottomOfCard() {

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        constraintSet.connect(R.id.webView, ConstraintSet.TOP, R.id.cardView, ConstraintSet.BOTTOM, 50);
        constraintSet.connect(R.id.webView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.webView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.webView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Makes the WebView fill the parent on all four sides with no margins. parseGatewayStatus
     * calls it when it hides the view after a result.
     */
    private void setWebViewatTopOfParent() {

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        constraintSet.connect(R.id.webView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.webView, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.webView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        constraintSet.connect(R.id.webView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Draws the view's background, or white when it has none, and then the view itself into a
     * bitmap of the view's current size. The view must be laid out, because createBitmap rejects a
     * zero width or height.
     */
    private Bitmap getScreenShot(View view) {

        Bitmap returnedBitmap = Bitmap
                .createBitmap(view.getWidth(), view.getHeight(),
                        Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();

        if (bgDrawable != null) {

            bgDrawable.draw(canvas);
        } else {

            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Overwrites cache/images/qr_image.jpeg on each call, then offers it through FileProvider to
     * one fixed package. The authority is the package name plus ".provider", which must match a
     * provider declared for this app. When that package cannot take the intent only a toast is
     * shown, so no GPAY_PAYMENT result arrives and getsearch is not called.
     */
    private void shareBitmap(Bitmap bitmap) {
        File cachePath = new File(getCacheDir(), "images");
        // mkdirs creates the folder on first use and does nothing when it already exists.
        cachePath.mkdirs();
        File file = new File(cachePath, "qr_image.jpeg");
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri myImageFileUri = FileProvider.getUriForFile(ActivityAddmoney.this, getApplicationContext().getPackageName() + ".provider",file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, myImageFileUri);
        intent.setType("image/jpeg");
        // With a single package set, the chooser can only offer that app.
        intent.setPackage("com.google.android.apps.nbu.paisa.user");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Share with Google Pay"), GPAY_PAYMENT);
        }

        else {
            // Handle case when Google Pay is not installed or not supported
            Toast.makeText(this, "Google Pay is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries updategatewaytrn.aspx for the request id held in tId and hands the reply to
     * parseGatewayStatus. The id is appended as is, so a tId that was never set yields
     * "requestid=null".
     */
    private void getsearch() {
        WebService myurl = null;
        try {
            customProgress.showProgress(ActivityAddmoney.this, getString(R.string.app_name), false);
            String FEED_URL = clsVariables.DomailUrl(getApplicationContext()) + "updategatewaytrn.aspx?requestid=" + tId;

            System.out.println("OUTPUT:........" + FEED_URL);

            myurl = new WebService(ActivityAddmoney.this, FEED_URL, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    parseGatewayStatus(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
                }
            });
            myurl.execute();
        } catch (Exception ex) {
            Toast.makeText(ActivityAddmoney.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Hides the progress, then reads status, message, trnid, trnamt and trndate from the first
     * data element. Success, Failure and Pending each show the result dialog, hide the WebView and
     * return it to the top of the parent, and only Success also clears the amount. Any other
     * status shows the message as a toast, and parse errors are only printed.
     */
    private void parseGatewayStatus(String response) {
        try {
            customProgress.hideProgress();
            System.out.println(response);
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("data");
                if (nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);
                    Element element = (Element) node;

                    String strstatus = getValue("status", element);
                    String strmessage = getValue("message", element);

                    if (strstatus.equals("Success")) {
                        String trnid = getValue("trnid", element);
                        String trnamt = getValue("trnamt", element);
                        String trndate = getValue("trndate", element);

                        showCustomDialogRecharge(strmessage, trnamt, trnid, trndate, strstatus);
                        webView.setVisibility(View.INVISIBLE);
                        setWebViewatTopOfParent();
                        etAmount.setText("");
                    } else if (strstatus.equals("Failure")) {
                        String trnid = getValue("trnid", element);
                        String trnamt = getValue("trnamt", element);
                        String trndate = getValue("trndate", element);

                        showCustomDialogRecharge(strmessage, trnamt, trnid, trndate, strstatus);
                        webView.setVisibility(View.INVISIBLE);
                        setWebViewatTopOfParent();
                    } else if (strstatus.equals("Pending")) {
                        String trnid = getValue("trnid", element);
                        String trnamt = getValue("trnamt", element);
                        String trndate = getValue("trndate", element);

                        showCustomDialogRecharge(strmessage, trnamt, trnid, trndate, strstatus);
                        webView.setVisibility(View.INVISIBLE);
                        setWebViewatTopOfParent();
                    } else {
                        Toast.makeText(getApplicationContext(), strmessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the result layout with the amount, id, message and date, and picks the icon and
     * message colour from the status, ignoring case. An unmatched status keeps the layout's
     * defaults.
     */
    private void showCustomDialogRecharge(String messagetxt, String amount1, String Trasid, String Date, String status) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        final Rect displayRectangle = new Rect();
        final Window window = ActivityAddmoney.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(ActivityAddmoney.this).inflate(R.layout.upi_success_gateway, viewGroup, false);
        TextView amount = dialogView.findViewById(R.id.tv_amount);
        amount.setText("₹ " + amount1);
        TextView tv_transaction_id = dialogView.findViewById(R.id.tv_transaction_id);
        tv_transaction_id.setText(Trasid);
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(messagetxt);
        TextView date = dialogView.findViewById(R.id.tvDate);
        date.setText(Date);
        ImageView statusImage = dialogView.findViewById(R.id.imgLogo);
        if (status.equalsIgnoreCase("Success")) {
            statusImage.setImageResource(R.drawable.ic_success2);
            message.setTextColor(getResources().getColor(R.color.greendark));
        } else if (status.equalsIgnoreCase("Failure")) {
            statusImage.setImageResource(R.drawable.ic_fail_emp);
            message.setTextColor(getResources().getColor(R.color.red));
        } else if (status.equalsIgnoreCase("Pending")) {
            statusImage.setImageResource(R.drawable.ic_pending);
            message.setTextColor(getResources().getColor(R.color.yellow));
        }

        Button button_positive = dialogView.findViewById(R.id.bttnOK);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                ActivityAddmoney.this, R.style.NewDialog);
        // The dialog cannot be cancelled, so the OK button is the only way to close it.
        builder.setCancelable(false);
        builder.setView(dialogView);
        //Creating dialog box
        alertDialog = builder.create();
        alertDialog.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Returns the value of the first child of the first element with this tag under element, or ""
     * when that element has no children. A missing tag makes item(0) return null, so the call
     * throws and the callers' catch blocks take over.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Shows messagetxt in the my_dialog layout, and its OK button dismisses it. The dialog is kept
     * in alertDialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(ActivityAddmoney.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        //Creating dialog box
        alertDialog = builder.create();

        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The up arrow enabled in onCreate closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating a menu, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Accepts the UPI app only if the package that installed it appears within an entry of
     * mInstallers loaded by parseResult. The match is a substring test, so an entry "a.b,c.d"
     * accepts installer "c.d". On rejection the installer, or " ( - )" when none is recorded, is
     * appended to paymentname, which the failure report then includes. Example: "App" becomes "App
     * ( - )".
     */
    boolean verifyInstallerId(String apppackage) {
        try {
            // The package name of the app that installed the given UPI app
            PackageManager pm = getApplicationContext().getPackageManager();
            String tmp = "";
            // For a package that is not installed this throws, and the catch below returns false
            // without changing paymentname.
            final String installer = pm.getInstallerPackageName(apppackage);
            // Only installers listed by the server are accepted
            if (installer == null) {
                tmp = SharedPrefs.getString("paymentname", null) + " ( - )";
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("paymentname", "" + tmp);
                editor.commit();
                return false;
            } else {

                for (int i = 0; i < mInstallers.size(); i++) {
                    if (mInstallers.get(i).getName().contains(installer)) {
                        return true;
                    }
                }

                tmp = SharedPrefs.getString("paymentname", null) + " (" + installer + ")";
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString("paymentname", "" + tmp);
                editor.commit();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
            return false;
        }


    }

}
