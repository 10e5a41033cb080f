/*
 * Sets up each popup's window at creation time. It removes the title bar, shows the layout passed
 * to the constructor and stretches the window over the whole screen. The window's own background
 * colour, with the given alpha, does the dimming in place of the system dim. The three constructor
 * values are stored and read only in onCreate.
 */
package com.ralralia.mastermind.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's popups: a title-less dialog showing the given layout over a full-screen
 * background of the given colour and alpha, which dims the screen behind it. Subclasses find
 * their views after super.onCreate.
 */
public class BlurPopupDialog extends Dialog {

    private int dialogLayoutResourceID;
    private int dimmedBackgroundColor;
    private float dimmedBackgroundAlpha;

    public BlurPopupDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity);
        this.dialogLayoutResourceID = dialogLayoutResourceID;
        this.dimmedBackgroundColor = dimmedBackgroundColor;
        this.dimmedBackgroundAlpha = dimmedBackgroundAlpha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(dialogLayoutResourceID);

        // The window covers the screen; its background, e.g. 80% black, is the dimming, so the
        // system's own dim is not needed.
        Window window = getWindow();
        // Scales the 0..1 fraction to the 0..255 alpha channel, for example 0.8 * 255 = 204.0,
        // which rounds to 204. The colour's own alpha is dropped in favour of this value.
        int alpha = Math.round(dimmedBackgroundAlpha * 255);
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(alpha, Color.red(dimmedBackgroundColor),
                Color.green(dimmedBackgroundColor), Color.blue(dimmedBackgroundColor))));
        // MATCH_PARENT in both directions lets the coloured background fill the screen rather than
        // only the layout's size.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
