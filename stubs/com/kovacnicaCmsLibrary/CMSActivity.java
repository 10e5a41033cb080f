// Stand-in for the ad and cross-promotion service's base activity (plain Activity): no ad ever
// arrives, so the callbacks are empty.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

/**
 * Base class of the screens that take CMS callbacks; it tells CMSMain which one is resumed.
 */
public class CMSActivity extends Activity {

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
}
