/*
 * Robolectric tests of ActivityAddmoney that need no server. Each test writes a Retailer's
 * settings into the MyPrefs preferences through open, builds the activity, and then drives it with
 * clicks, checking views, fields, toasts and dialogs. The four flags passed to open decide which
 * payment buttons the tests expect to see and which option they expect to be chosen when the
 * screen opens.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Opening the screen, choosing an option and a wallet, the option and amount checks, Up, the network check. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddmoneyTest {

    /** Signs in a Retailer (limits 10 to 5000) with the gateways given, and starts the launcher activity. */
    static ActivityAddmoney open(String pg1, String pg2, String pg3, String gpay2) {
        // Robolectric gives each test a fresh application, so these preferences start empty every
        // time.
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the activity reads them
        // as it is created.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("Usertype", "Retailer").putString("Username", "9876543210").putString("Password", "pass123")
                .putString("MinRet", "10").putString("MaxRet", "5000")
                .putString("EnableGateway", pg1).putString("EnableGateway2", pg2).putString("EnableGateway3", pg3)
                .putString("PayByGpayGateway2", gpay2).putString("PayByGpayGateway3", "no").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume and makes the window visible, so the clicks below
        // reach a screen that is laid out.
        return Robolectric.buildActivity(ActivityAddmoney.class, launch).setup().get();
    }

    @Test
    public void opensWithTheEnabledOptionsAndTheWalletChoice() {
        // Two options are enabled, so nothing is chosen on opening and paymentType stays empty.
        ActivityAddmoney activity = open("yes", "yes", "no", "no");
        assertEquals("Add Money", activity.getTitle().toString());
        assertTrue((activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bttnUpi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bttnGateway).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bttnUpi2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rgBalance).getVisibility());
        assertEquals("", activity.paymentType);

        // With only the third gateway enabled, that option is chosen on opening and the UPI button
        // is hidden.
        ActivityAddmoney single = open("no", "no", "yes", "no");
        assertEquals(View.GONE, single.findViewById(R.id.bttnUpi).getVisibility());
        assertEquals("Gateway3", single.paymentType);
    }

    @Test
    public void choosesAnOptionAndAWallet() {
        // Only the second gateway is on. performClick runs a listener even on a hidden view, so
        // tapping UPI is expected to give a toast and leave the choice as it was.
        ActivityAddmoney activity = open("no", "yes", "no", "yes");
        activity.findViewById(R.id.bttnUpi).performClick();
        assertEquals("Service Unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals("Gateway2", activity.paymentType);

        activity.findViewById(R.id.bttnGateway).performClick();
        assertEquals("Gateway2", activity.paymentType);
        // The pay-by-GPay button is expected because the second gateway's GPay flag is "yes".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bttnpaybygpay).getVisibility());

        // rbDMR picks the Utility wallet.
        activity.findViewById(R.id.rbDMR).performClick();
        assertEquals("Utility", activity.wallettype);
    }

    @Test
    public void checksTheOptionAndTheAmountBeforeAdding() {
        ActivityAddmoney activity = open("yes", "yes", "no", "no");
        EditText etAmount = activity.findViewById(R.id.etAmount);
        etAmount.setText("100");
        // Add is pressed before any option is chosen, so the error appears in the alert dialog and
        // not on the amount field.
        activity.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please select UPI / Gateway",
                ((TextView) activity.alertDialog.findViewById(R.id.tvDialogText)).getText().toString());

        activity.findViewById(R.id.bttnUpi).performClick();
        etAmount.setText("");
        activity.findViewById(R.id.bttnAdd).performClick();
        // With an option chosen, an empty amount is reported on the field itself.
        assertEquals("Please Enter Amount", etAmount.getError().toString());

        // 5001 is one above MaxRet 5000, so the amount falls outside 10 to 5000 and the message is
        // built from both limits.
        etAmount.setText("5001");
        activity.findViewById(R.id.bttnAdd).performClick();
        TextView tvValidate = activity.findViewById(R.id.tvValidate);
        assertEquals(View.VISIBLE, tvValidate.getVisibility());
        assertEquals("Amount value must be between ₹ 10 to ₹ 5000", tvValidate.getText().toString());
    }

    @Test
    public void upClosesTheScreen() {
        ActivityAddmoney activity = open("yes", "no", "no", "no");
        // A menu item with android.R.id.home is what the Up arrow delivers.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksTheNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts with a connected active network; once that network is cleared, the
        // check returns false.
        assertTrue(ActivityAddmoney.isConnectionAvailable(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ActivityAddmoney.isConnectionAvailable(context));
    }
}
