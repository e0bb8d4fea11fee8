/*
 * Reads two app settings from resources on every call, with no caching: the domain_url string and
 * the single_wallet boolean.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

public class clsVariables {
    /** The recharge server's address, ending in "/". */
    public static String DomailUrl(Context context) {
        return context.getString(R.string.domain_url);
    }

    public static boolean SingleWallet(Context context) {
        return context.getResources().getBoolean(R.bool.single_wallet);
    }
}
