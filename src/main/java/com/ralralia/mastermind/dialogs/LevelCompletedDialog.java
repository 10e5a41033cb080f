/*
 * Shows a popup that cannot be cancelled, naming the finished difficulty and the elapsed time. Its
 * only exit is the next-level button, which dismisses it and restarts the game. setLevel and
 * setTime must be called before the dialog is shown, because onCreate reads both fields once to
 * build the text.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;

public class LevelCompletedDialog extends BlurPopupDialog {
    private Activity activity;
    private String level;
    private String time;

    public LevelCompletedDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
        // Back presses and touches outside the popup can't close it, so the next-level button is
        // the only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.tvLevelCompletedTitle);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("levelCompletedTitleColor"));

        TextView tvText = findViewById(R.id.tvLevelCompletedText);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvText, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("levelCompletedTextColor"));
        // Joins the two fields with one space; for example, level "EASY" and time "01:23" give
        // "EASY 01:23".
        tvText.setText(String.format("%s %s", level, time));

        ImageView btnNextLevel = findViewById(R.id.btnNextLevel);
        btnNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                dismiss();
                GameManager.restartGame(activity);
            }
        });

    }

    /**
     * Maps a difficulty constant to its label; a value matching none of EASY, MEDIUM or HARD
     * leaves the field unchanged.
     */
    public void setLevel(int level){
        if(level == Constants.EASY)
        {
            this.level = "EASY";
        }
        if(level == Constants.MEDIUM)
        {
            this.level = "MEDIUM";
        }
        if(level == Constants.HARD)
        {
            this.level = "HARD";
        }
    }
    public void setTime(String time){
        this.time = time;
    }
}
