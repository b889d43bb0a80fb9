package cydavia.com.qrabsen.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the signed-in member's data, as strings under a key, in the app's SharedPreferences.
 */
public class SessionManager {
    private static final String PREFS = "qrabsen_session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserObject(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A key never set reads as "", so a caller's JSON parse of it fails into that caller's catch.
     */
    public static String getUserObject(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
