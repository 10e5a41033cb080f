// Stand-in for the ad and cross-promotion service's base activity (support FragmentActivity): no
// ad ever arrives, so the callbacks are empty.
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

/**
 * Base class of the screens that take CMS callbacks; it tells CMSMain which one is resumed.
 */
public class CMSFragmentActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.activityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CMSMain.activityPaused(this);
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void cmsStarted() {
    }

    public void videoRewardedForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String adID) {
    }
}
