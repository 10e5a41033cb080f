// Stand-in for the ad and cross-promotion service's native ad model. The stand-in serves no ad,
// so no instance is ever handed out; the members only let the callers compile.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CMSAd {

    public String getAdID() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    // Link to the ad's horizontal image
    public String splashHorizontalLink() {
        return null;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup adView, List<View> clickableViews) {
    }

    // View that the ad network requires to be shown with the ad (none here)
    public View mustIncludeView(Context context) {
        return null;
    }
}
