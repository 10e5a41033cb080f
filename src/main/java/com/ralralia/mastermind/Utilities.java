/*
 * Static helpers shared across the app: styling a TextView with an asset font and a color, showing
 * a short toast, mapping a difficulty level to a discipline id string resource, and checking
 * network connectivity.
 */
package com.ralralia.mastermind;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.annotation.Nullable;
import android.widget.TextView;
import android.widget.Toast;

public class Utilities {

    /**
     * Public mutable flag that any class can read or set; nothing in these helpers reads it.
     */
    public static boolean isInShop = false;


    public static void setTextViewTypefaceAndColor(AssetManager am, TextView tv, String path, int color) {
        Typeface typeface = Typeface.createFromAsset(am, path);
        tv.setTypeface(typeface);
        tv.setTextColor(color);
    }

    public static void displayToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    public static String getDisciplineId(Activity activity, int level) {
        String disciplineId = null;
        switch (level) {
            case Constants.EASY:
                disciplineId = activity.getString(R.string.easyDisciplineId);
                break;
            case Constants.MEDIUM:
                disciplineId = activity.getString(R.string.mediumDisciplineId);
                break;
            case Constants.HARD:
                disciplineId = activity.getString(R.string.hardDisciplineId);
                break;
        }
        return disciplineId;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the connectivity service is unavailable or there is no active
        // network; otherwise it reports whether the active network is connected or connecting.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
