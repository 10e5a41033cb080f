/*
 * Pauses the game behind a popup with play, close, home and restart buttons, and can show one
 * native ad from the CMS library. onCreate wires the buttons and styles the ad views from
 * SettingsManager values. It then fills the ad or hides it, depending on the 'nativesPause'
 * setting, and moves two layout guidelines to suit. Close, play and back all go through
 * closePopup, which notifies the optional IPauseDialogClosed listener; home and restart dismiss
 * without notifying it.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PauseDialog extends BlurPopupDialog implements View.OnClickListener {

    private Activity activity;
    private IPauseDialogClosed listener = null;
    /**
     * Becomes true on the first restart click and is never reset, so every later restart click on
     * this dialog instance restarts the game.
     */
    private boolean clickedOnRestartTwice = false;

    public PauseDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.tvPauseTitle);
        Utilities.setTextViewTypefaceAndColor(activity.getAssets(), tvTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("pausePopupTitleColor"));

        setupButtonListeners();


        // Must run before refreshNativeAds or removeNativeAd, which use the views it looks up.
        setupNativeAd();
        // The ad is shown only when the setting equals YES, ignoring case; any other value hides
        // the ad area and applies the no-ad guideline positions.
        if(SettingsManager.getInstance(getContext()).getString("nativesPause").equalsIgnoreCase("YES")){
            refreshNativeAds();
        }
        else{
            removeNativeAd();
        }
    }

    private void setupButtonListeners() {

        int[] buttonIds = {
                R.id.btnPlay,
                R.id.btnHome,
                R.id.btnRestart,
                R.id.btnClosePausePopup
        };

        for (int buttonId: buttonIds) {
            ImageView button = findViewById(buttonId);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClosePausePopup:
                // When HelperManager.isCrazyTesterClickDetected() returns true the click is
                // dropped with no sound; every button case starts with the same check.
                if(HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                closePopup();
                break;
            case R.id.btnPlay:
                if(HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                closePopup();
                break;
            case R.id.btnHome:
                // Leaves the game screen: the in-game time is reset, and the activity finishes
                // with a slide animation. The closed listener is not notified.
                if(HelperManager.isCrazyTesterClickDetected()) return;
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                dismiss();

                GameManager.getInstance().resetTimeInGame();
                activity.finish();
                activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.btnRestart:
                if(HelperManager.isCrazyTesterClickDetected()) return;
                // Restart requires a second confirming click
                if(clickedOnRestartTwice) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    dismiss();
                    GameManager.getInstance().resetTimeInGame();
                    GameManager.restartGame(activity);
                    GameManager.getInstance().resetGameManager();
                }
                else {
                    // The first click only warns with the fail sound and a toast; nothing is
                    // dismissed or reset yet.
                    SoundManager.getInstance(activity).playSounds(R.raw.fail);
                    clickedOnRestartTwice = true;
                    Utilities.displayToast(activity, activity.getString(R.string.pause_dialog_restart_clicked_toast_msg));
                }
                break;

        }
    }

    public void setOnDialogClosedListener(IPauseDialogClosed listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close and play buttons, so the listener is also notified.
        closePopup();
    }

    /**
     * Dismisses first, then calls the listener if one was set through setOnDialogClosedListener.
     */
    private void closePopup() {
        dismiss();
        if(listener != null)
            listener.onPauseDialogClosed();
    }

    public interface IPauseDialogClosed {
        void onPauseDialogClosed();
    }

    /**
     * True only from a refreshNativeAds call that showed an ad until the next removeNativeAd; read
     * through isNativeAdAdded.
     */
    boolean nativeAdAdded = false;
    ProgressBar pbLoading;
    LinearLayout llMustViewAdTextHolder;
    RelativeLayout rlNativeItemHolder;
    RelativeLayout rlNativeItemRoot;
    ImageView imgNativeAd;
    TextView txtNativeAdButtonTitle;
    TextView txtNativeAdTitle;
    RelativeLayout rlMustViewHolder;
    //Native
    private void setupNativeAd(){
        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);

        // The ad root starts hidden, so nothing is shown before onCreate decides between
        // refreshNativeAds and removeNativeAd.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);

        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Corners are rounded only when 'nativesPauseCtaRadius' is YES. The eight values give each
        // of the four corners a 5 dp radius on both its x and y axes.
        if(SettingsManager.getInstance(getContext()).getString("nativesPauseCtaRadius").equalsIgnoreCase("YES")){
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[] {radius, radius,radius, radius,radius, radius,radius, radius});
        }

        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesPauseCtaBgdColor"));
        // A 3 dp border in the configured color is added only when 'nativesPauseCtaStroke' is YES.
        if(SettingsManager.getInstance(getContext()).getString("nativesPauseCtaStroke").equalsIgnoreCase("YES"))
            shape.setStroke((int)HelperManager.convertDpToPixel(3), SettingsManager.getInstance(getContext()).getColor("nativesPauseCtaStrokeColor"));


        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesPauseTitleColor"));

        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesPauseCtaTextColor"));
        // The call-to-action text gets the shape built above as its background.
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);

        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesPauseBgdColor"));
    }

    public void refreshNativeAds(){
        CMSAd ad = CMSMain.getNativeAdForActionID(activity, getContext().getString(R.string.cms_native));
        // An ad is shown only if the CMS returns one with a horizontal image link and the setting
        // is still YES; otherwise the ad area is removed.
        if(ad != null && ad.splashHorizontalLink() != null && SettingsManager.getInstance(getContext()).getString("nativesPause").equalsIgnoreCase("YES")){
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(ad.getName()));
            txtNativeAdButtonTitle.setText((ad.getCallToAction()));
            // Until the image arrives the spinner shows and the ad content holder stays hidden;
            // the root itself is already visible.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            Log.d("Tagic", "Link: " + ad.splashHorizontalLink());
            ImageLoader.getInstance().displayImage(ad.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On completion the spinner hides and both the ad content and the text holder
                    // appear. The failure and cancel callbacks leave the views as they are.
                    if(pbLoading!= null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);

            // The image, title and call-to-action text are the views registered for interaction
            // inside the ad root layout.
            ad.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);
            llMustViewAdTextHolder.setVisibility(View.GONE);
            View mustView = ad.mustIncludeView(getContext());
            // Old children are cleared first, so repeated refreshes leave at most one must-include
            // view in the holder.
            if(rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0){
                rlMustViewHolder.removeAllViews();
            }
            if(mustView != null){
                rlMustViewHolder.addView(mustView);
            }

            // Reports this ad's ID to the CMS library once the ad is placed, then marks the ad as
            // added.
            CMSMain.nativeAdUsed(activity, ad.getAdID());
            nativeAdAdded = true;


            // With an ad the guidelines move to 0.52 and 0.92 of the parent; removeNativeAd uses
            // 0.3 and 0.7. The gap between them is 0.40 of the parent in both cases, shifted by
            // 0.22.
            Guideline guidelineLTop = findViewById(R.id.pausePopupTopGuideline);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guidelineLTop.getLayoutParams();
            paramsL.guidePercent = 0.52f;
            guidelineLTop.setLayoutParams(paramsL);

            Guideline guidelineLBottom = findViewById(R.id.pausePopupBottomGuideline);
            ConstraintLayout.LayoutParams paramsBottom = (ConstraintLayout.LayoutParams) guidelineLBottom.getLayoutParams();
            paramsBottom.guidePercent = 0.92f;
            guidelineLBottom.setLayoutParams(paramsBottom);

        }
        else{
            removeNativeAd();
        }
    }

    /**
     * Restores the no-ad guideline positions and hides the ad root with GONE, so it takes no
     * layout space. It also clears nativeAdAdded.
     */
    public void removeNativeAd(){

        Guideline guidelineLTop = findViewById(R.id.pausePopupTopGuideline);
        ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guidelineLTop.getLayoutParams();
        paramsL.guidePercent = 0.3f;
        guidelineLTop.setLayoutParams(paramsL);

        Guideline guidelineLBottom = findViewById(R.id.pausePopupBottomGuideline);
        ConstraintLayout.LayoutParams paramsBottom = (ConstraintLayout.LayoutParams) guidelineLBottom.getLayoutParams();
        paramsBottom.guidePercent = 0.7f;
        guidelineLBottom.setLayoutParams(paramsBottom);

        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;
    }
    /**
     * Runs refreshNativeAds again, so a new ad replaces the current one, or the ad area is removed
     * when none is available.
     */
    public void nativeDidClick(){
        refreshNativeAds();
    }
    public boolean isNativeAdAdded(){
        return  nativeAdAdded;
    }

}
