/*
 * Stand-in for the maker's self-update SDK, which can't be had here: it finds no update.
 */
package com.droi.sdk.selfupdate;

import android.content.Context;

public class DroiUpdate {
    public static void update(Context context) {
    }

    public static void setDefault() {
    }
}
