/*
 * Shows the tutorial popup on a blurred, dimmed backdrop and gives its title and six description
 * labels bundled Exo fonts and colours read from SettingsManager. The popup closes from a single
 * close button. Android calls onCreate once to build the views, then calls onStart each time the
 * dialog is shown, which plays a bubble sound. Taps reach onClick, which plays a click and
 * dismisses the popup only when the shared HelperManager debounce lets the tap through.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;

public class TutorialDialog extends BlurPopupDialog implements View.OnClickListener
{
    /**
     * Kept for its AssetManager, from which the font files are loaded, and as the context handed
     * to SoundManager.
     */
    private Activity activity;

    public TutorialDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha)
    {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because findViewById can only return views that are already
        // part of the dialog's content.
        setupTextViews();

        ImageView btnClosePopup = findViewById(R.id.btnCloseTutorialPopup);
        btnClosePopup.setOnClickListener(this);
    }

    private void setupTextViews()
    {
        TextView tvTutorialTitle = findViewById(R.id.tvTutorialTitle);
        // The title uses the heavier Exo-Black face and its own colour key, while every other
        // label shares Exo-Medium and the "tutorialPopupTextColor" key.
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvTutorialTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTutorialTitle.getContext()).getColor("tutorialPopupTitleColor"));

        TextView tvDescribe = findViewById(R.id.tvDescribeTutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribe, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribe.getContext()).getColor("tutorialPopupTextColor"));

        // The six image captions all follow this same pattern, so a caption added to the layout
        // stays unstyled unless a matching pair of lines is added here.
        TextView tvDescribeImageView1Tutorial = findViewById(R.id.tvDescribeImageView1Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView1Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView1Tutorial.getContext()).getColor("tutorialPopupTextColor"));

        TextView tvDescribeImageView2Tutorial = findViewById(R.id.tvDescribeImageView2Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView2Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView2Tutorial.getContext()).getColor("tutorialPopupTextColor"));

        TextView tvDescribeImageView3Tutorial = findViewById(R.id.tvDescribeImageView3Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView3Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView3Tutorial.getContext()).getColor("tutorialPopupTextColor"));

        TextView tvDescribeImageView4Tutorial = findViewById(R.id.tvDescribeImageView4Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView4Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView4Tutorial.getContext()).getColor("tutorialPopupTextColor"));

        TextView tvDescribeImageView5Tutorial = findViewById(R.id.tvDescribeImageView5Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView5Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView5Tutorial.getContext()).getColor("tutorialPopupTextColor"));

        TextView tvDescribeImageView6Tutorial = findViewById(R.id.tvDescribeImageView6Tutorial);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvDescribeImageView6Tutorial, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvDescribeImageView6Tutorial.getContext()).getColor("tutorialPopupTextColor"));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        SoundManager.getInstance(activity).playSounds(R.raw.bubble);
    }

    @Override
    public void onClick(View view)
    {
        // The click sound plays before the debounce check, so a tap that is ignored still makes a
        // sound.
        SoundManager.getInstance(activity).playSounds(R.raw.click);

        switch (view.getId())
        {
            case R.id.btnCloseTutorialPopup:
                // isCrazyTesterClickDetected returns true within 500 ms of the last accepted tap
                // anywhere in the app. For example, after an accepted tap at 1000 ms, a tap at
                // 1300 ms does nothing, while a tap at 1600 ms closes the dialog.
                if(!HelperManager.isCrazyTesterClickDetected())
                    dismiss();
                break;
        }
    }
}
