/*
 * Offers a player who has run out of tries a choice between watching a rewarded video through
 * CMSMain and losing, on a popup that cannot be cancelled. Continue tries to show the video, while
 * Lose and the back key first try an interstitial ad. Every path that ends without showing an ad
 * calls startFailFinishActivity on the host. The host must therefore be a GameActivity, or the
 * casts throw ClassCastException.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralia.mastermind.GameActivity;
import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;

public class WatchVideoExtraTryDialog extends BlurPopupDialog implements View.OnClickListener
{
    private Activity activity;

    public WatchVideoExtraTryDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha)
    {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;

        // Keeps back presses and outside taps from simply closing the popup. The player can leave
        // it only through one of the two buttons or through the onBackPressed override below.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.tvWatchVideoExtraTryTitle);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("watchVideoForAnExtraTryTitleColor"));

        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        int[] buttonIds = { R.id.btnContinue, R.id.btnLose};
        for (int buttonId : buttonIds)
        {
            ImageView button = findViewById(buttonId);
            button.setOnClickListener(this);
        }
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
        SoundManager.getInstance(activity).playSounds(R.raw.click);

        switch (view.getId())
        {
            case R.id.btnContinue:
                if(!HelperManager.isCrazyTesterClickDetected())
                    watchVideo();
                break;
            case R.id.btnLose:
                // The && short-circuits, so a debounced tap never requests the ad. When the
                // interstitial is shown, this branch does not start the fail screen.
                if(!HelperManager.isCrazyTesterClickDetected() && !CMSMain.showInterstitialForActionID(activity, getContext().getString(R.string.cms_interstitial)))
                    ((GameActivity)activity).startFailFinishActivity();
                break;
        }
    }

    private void watchVideo()
    {
        // A video that is not ready and a ready video that fails to show end the same way: a
        // toast, the failure sound and the fail screen. A video that does start triggers nothing
        // further here.
        if (CMSMain.isADreadyForActionID(activity, getContext().getString(R.string.cms_video)))
        {
            if (!CMSMain.showVideoRewardlForActionID(activity, getContext().getString(R.string.cms_video)))
            {
                Toast.makeText(activity, getContext().getResources().getString(R.string.txtVideoCurrentlyUnavailable), Toast.LENGTH_SHORT).show();
                SoundManager.getInstance(activity).playSounds(R.raw.level_failed);
                ((GameActivity)activity).startFailFinishActivity();
            }
        }
        else
        {
            Toast.makeText(activity, getContext().getResources().getString(R.string.txtVideoCurrentlyUnavailable), Toast.LENGTH_SHORT).show();
            SoundManager.getInstance(activity).playSounds(R.raw.level_failed);
            ((GameActivity)activity).startFailFinishActivity();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // A back press is treated like choosing Lose, except that it skips the click debounce.
        if(!CMSMain.showInterstitialForActionID(activity, getContext().getString(R.string.cms_interstitial)))
            ((GameActivity)activity).startFailFinishActivity();
    }
}
