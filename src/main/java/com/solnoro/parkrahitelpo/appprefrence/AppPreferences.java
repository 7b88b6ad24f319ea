/*
 * Reads the handheld's settings from one private SharedPreferences file, with "" for anything
 * missing. parkingId is the only value with a setter.
 */
package com.solnoro.parkrahitelpo.appprefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The handheld's settings, kept in SharedPreferences. A value never stored reads as "".
 */
public class AppPreferences {
    /**
     * The tests write barrier and card-expiry settings under this same file name, so both must
     * change together.
     */
    private static final String PREFS_NAME = "AppPreferences";
    private final SharedPreferences sharedPreferences;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getcompanyId() {
        return sharedPreferences.getString("companyId", "");
    }

    public String getoperatorId() {
        return sharedPreferences.getString("operatorId", "");
    }

    public String getisCardExp() {
        return sharedPreferences.getString("isCardExp", "");
    }

    public String getboom_barrier_url() {
        return sharedPreferences.getString("boom_barrier_url", "");
    }

    public String getdeviceAddress() {
        return sharedPreferences.getString("deviceAddress", "");
    }

    public String getparkingId() {
        return sharedPreferences.getString("parkingId", "");
    }

    public void setparkingId(String parkingId) {
        // apply writes to disk in the background, but getparkingId sees the new value at once.
        sharedPreferences.edit().putString("parkingId", parkingId).apply();
    }
}
