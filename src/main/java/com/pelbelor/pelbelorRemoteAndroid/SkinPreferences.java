package com.pelbelor.pelbelorRemoteAndroid;

import android.content.Context;

/**
 * The skin chosen in the settings: "skin" in the "config" preferences, "" when none was chosen.
 */
public class SkinPreferences {
    public static String getSkin(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("skin", "");
    }
}
