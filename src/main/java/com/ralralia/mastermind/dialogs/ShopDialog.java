/*
 * Shows a shop popup with a close button, a rewarded-video button, and a native ad slot that
 * either shows an ad from CMSMain or falls back to the logo. Construction sets Utilities.isInShop;
 * dismiss clears it and removes the drFragmentShop fragment. onCreate styles the texts, wires the
 * buttons and sizes and styles the ad area from remote settings. It loads an ad only when
 * "nativesShop" is "YES". refreshNativeAds fills the title and call-to-action text, loads the
 * image with Universal Image Loader behind a spinner, registers the views for ad clicks and marks
 * the ad as used. A missing ad, a missing image link or a failed image load all end in
 * removeNativeAd.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShopDialog extends BlurPopupDialog implements View.OnClickListener {

    private Activity activity;

    ImageView imgNativeAd, imgLogo;
    TextView txtNativeAdTitle, txtNativeAdButtonTitle;
    RelativeLayout rlNativeItemRoot, rlMustViewHolder;
    ProgressBar pbLoading;
    RelativeLayout rlNativeItemHolder;
    LinearLayout llMustViewAdTextHolder;

    /**
     * True from a successful refreshNativeAds setup until removeNativeAd. It is set before the
     * image finishes loading, so a later load failure resets it to false.
     */
    boolean nativeAdAdded = false;
    /**
     * Set to true only when the rewarded video call reports it was shown; nothing in this class
     * sets it back, so callers reset it through the setter.
     */
    boolean isClickOnVideoWatched = false;

    public ShopDialog(Activity context, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(context, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = context;
        // Set when the dialog is constructed rather than when it is shown, and cleared in dismiss.
        Utilities.isInShop = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTextViews();
        setupButtons();
        // Must be looked up before setupNativeAd and refreshNativeAds, because both the ad path
        // and removeNativeAd toggle the logo.
        imgLogo = findViewById(R.id.btnLogoAppShop);
        setupNativeAd();
        // The setting is compared case-insensitively with "YES"; any other value, including an
        // empty one, hides the ad slot and shows the logo.
        if (SettingsManager.getInstance(getContext()).getString("nativesShop").equalsIgnoreCase("YES")) {
            refreshNativeAds();
        } else {
            removeNativeAd();
        }
    }

    private void setupButtons() {
        int buttonIDs[] = {
                R.id.btnShopClosePopup, R.id.btnShopWatchVideo
        };

        ImageView b;
        for (int id : buttonIDs) {
            b = findViewById(id);
            b.setOnClickListener(this);
        }
    }

    private void setupTextViews() {
        TextView tvShopTitle = findViewById(R.id.tvShopTitle);
        Utilities.setTextViewTypefaceAndColor(tvShopTitle.getContext().getAssets(), tvShopTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvShopTitle.getContext()).getColor("shopPopupTitleColor"));

        TextView tvShopDRWatchVideo = findViewById(R.id.tvShopDailyRewardWatchVideoHints);
        Utilities.setTextViewTypefaceAndColor(tvShopDRWatchVideo.getContext().getAssets(), tvShopDRWatchVideo, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvShopDRWatchVideo.getContext()).getColor("shopPopupWatchVideoRewardColor"));
        // The reward setting is shown with a leading plus, for example a value of "3" displays
        // "+3".
        tvShopDRWatchVideo.setText(String.format("+%s", SettingsManager.getInstance(tvShopDRWatchVideo.getContext()).getString(Constants.Settings.BONUS_HINT_VIDEO_REWARD)));

    }

    @Override
    public void dismiss() {
        super.dismiss();

        FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentById(R.id.drFragmentShop)).commit();

        Utilities.isInShop = false;
    }

    @Override
    public void onClick(View view) {
        // The click sound plays on every click, even when the check below suppresses the action.
        SoundManager.getInstance(activity).playSounds(R.raw.click);
        switch (view.getId()) {
            case R.id.btnShopClosePopup:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    dismiss();
                }
                break;
            case R.id.btnShopWatchVideo:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // The ad must be both ready and successfully shown; a failure at either step
                    // gives the same toast and leaves isClickOnVideoWatched unchanged.
                    if (CMSMain.isADreadyForActionID(activity, getContext().getString(R.string.cms_video))) {
                        if (CMSMain.showVideoRewardlForActionID(activity, getContext().getString(R.string.cms_video))) {
                            setClickOnVideoWatched(true);
                        } else {
                            Toast.makeText(activity, "Video currently unavailable", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Video currently unavailable", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void setupNativeAd() {
        imgNativeAd = findViewById(R.id.imgNativeAd);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
        rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        pbLoading = findViewById(R.id.pgLoading);
        rlNativeItemHolder = findViewById(R.id.rlNativeItemHolder);
        // Starts INVISIBLE, so it keeps its space until refreshNativeAds shows it or
        // removeNativeAd collapses it with GONE.
        rlNativeItemRoot.setVisibility(View.INVISIBLE);

        setDinamicDimensionForNative();

        // Call-to-action button background, styled from remote settings
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (SettingsManager.getInstance(getContext()).getString("nativesShopCtaRadius").equalsIgnoreCase("YES")) {
            // Converts 5 dp to pixels and repeats it eight times, giving an x and a y radius for
            // each of the four corners.
            float radius = HelperManager.convertDpToPixel(5);
            shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(SettingsManager.getInstance(getContext()).getColor("nativesShopCtaBgdColor"));
        if (SettingsManager.getInstance(getContext()).getString("nativesShopCtaStroke").equalsIgnoreCase("YES")) {
            // The 3 dp stroke width is truncated to whole pixels by the int cast.
            int stroke = (int) HelperManager.convertDpToPixel(3);
            shape.setStroke(stroke, SettingsManager.getInstance(getContext()).getColor("nativesShopCtaStrokeColor"));
        }
        txtNativeAdTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShopTitleColor"));
        txtNativeAdButtonTitle.setTextColor(SettingsManager.getInstance(getContext()).getColor("nativesShopCtaTextColor"));
        txtNativeAdButtonTitle.setBackgroundDrawable(shape);
        rlNativeItemRoot.setBackgroundColor(SettingsManager.getInstance(getContext()).getColor("nativesShopBgdColor"));
    }

    public void refreshNativeAds() {
        CMSAd ad = CMSMain.getNativeAdForActionID(activity, getContext().getString(R.string.cms_native));
        // The "nativesShop" setting is checked again because this public method is also reached
        // through nativeDidClick, not only from onCreate.
        if ((ad != null) && (ad.splashHorizontalLink() != null) && SettingsManager.getInstance(getContext()).getString("nativesShop").equalsIgnoreCase("YES")) {
            imgLogo.setVisibility(View.GONE);
            rlNativeItemRoot.setVisibility(View.VISIBLE);
            txtNativeAdTitle.setText(HelperManager.formatTitleText(ad.getName()));
            txtNativeAdButtonTitle.setText(ad.getCallToAction());
            // The ad holder stays hidden behind the spinner until the image listener reports
            // completion.
            rlNativeItemHolder.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);
            // Hidden before loading starts, since a cached image completes at once; only
            // onLoadingComplete makes it visible again.
            llMustViewAdTextHolder.setVisibility(View.GONE);
            Log.d("Tagic", "Link: " + ad.splashHorizontalLink());

            ImageLoader.getInstance().displayImage(ad.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                    rlNativeItemHolder.setVisibility(View.INVISIBLE);
                }

                // Without its image, the ad gives way to the logo.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Without its image the ad gives way to the logo.
                    removeNativeAd();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The ad area and texts are revealed only here, once the bitmap has arrived.
                    if (pbLoading != null && rlNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        rlNativeItemHolder.setVisibility(View.VISIBLE);
                        llMustViewAdTextHolder.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // The image, title and call-to-action become the clickable parts of the ad, with
            // rlNativeItemRoot as the container.
            ArrayList<View> listOfViewsToRegister = new ArrayList<>();
            listOfViewsToRegister.add(imgNativeAd);
            listOfViewsToRegister.add(txtNativeAdTitle);
            listOfViewsToRegister.add(txtNativeAdButtonTitle);
            ad.registerViewForInteraction(activity, rlNativeItemRoot, listOfViewsToRegister);

            View v = ad.mustIncludeView(getContext());

            // The previous must-include view is cleared so that repeated refreshes do not stack
            // several views in the holder.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                rlMustViewHolder.removeAllViews();
            }

            if (v != null) {
                rlMustViewHolder.addView(v);
            }

            // The ad is reported as used as soon as its views are set up, before the image has
            // finished loading.
            CMSMain.nativeAdUsed(activity, ad.getAdID());
            nativeAdAdded = true;
        } else {
            removeNativeAd();
        }
    }

    /**
     * Shows the logo and collapses the ad area with GONE; the ad's texts and views are left in
     * place for the next refresh.
     */
    public void removeNativeAd() {
        imgLogo.setVisibility(View.VISIBLE);
        rlNativeItemRoot.setVisibility(View.GONE);
        nativeAdAdded = false;

    }

    /**
     * An ad click replaces the shown ad by running a fresh refresh.
     */
    public void nativeDidClick() {
        refreshNativeAds();
    }

    public boolean isNativeAdAdded() {
        return nativeAdAdded;
    }

    public void setDinamicDimensionForNative() {
        float density = activity.getResources().getDisplayMetrics().density;
        // Narrow the native ad area on low-density phones
        if (density < 1.1 && !activity.getResources().getBoolean(R.bool.isTablet)) {
            Guideline guideLineL = findViewById(R.id.shopNativeLeftGuideline);
            ConstraintLayout.LayoutParams paramsL = (ConstraintLayout.LayoutParams) guideLineL.getLayoutParams();
            paramsL.guidePercent = 0.22f;
            guideLineL.setLayoutParams(paramsL);

            Guideline guideLineR = findViewById(R.id.shopNativeRightGuideline);
            ConstraintLayout.LayoutParams paramsR = (ConstraintLayout.LayoutParams) guideLineR.getLayoutParams();
            paramsR.guidePercent = 0.78f;
            guideLineR.setLayoutParams(paramsR);

        }
    }

    /**
     * Lets the caller find out whether a rewarded video was actually started from this dialog.
     */
    public boolean isClickOnVideoWatched() {
        return isClickOnVideoWatched;
    }

    public void setClickOnVideoWatched(boolean clickOnVideoWatched) {
        isClickOnVideoWatched = clickOnVideoWatched;
    }
}
