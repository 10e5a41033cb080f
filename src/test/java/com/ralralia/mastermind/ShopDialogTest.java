/*
 * Walks the shop as a player would: it starts MainActivity, dismisses the first dialog, opens the
 * shop from its header button and checks the video row. The video button is tapped twice, first
 * before and then after CMSMain.setRewardedVideoReady(true). This covers both the unavailable
 * toast and the stored extra hint. The shop is then closed, and the daily reward button must open
 * a new ShopDialog.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.ralralia.mastermind.dialogs.ShopDialog;
import com.ralralia.mastermind.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void videoButtonGivesToastOrRewardAndShopOpensAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(2000);
        ShadowDialog.getLatestDialog().dismiss(); // the first start's tutorial
        Host.tap(activity.findViewById(R.id.btnShop));
        Dialog shop = ShadowDialog.getLatestDialog();
        assertTrue(shop instanceof ShopDialog && shop.isShowing());
        // The label shows what one video pays; the hint count asserted after the video adds this
        // same 1.
        assertEquals("+1", ((TextView) shop.findViewById(R.id.tvShopDailyRewardWatchVideoHints)).getText().toString());

        Host.tap(shop.findViewById(R.id.btnShopWatchVideo));
        assertEquals("Video currently unavailable", ShadowToast.getTextOfLatestToast());

        // The stub readies exactly one video. showVideoRewardlForActionID uses it up and posts
        // videoRewardedForActionID to the main looper, which is why the checks come after
        // Host.idle.
        CMSMain.setRewardedVideoReady(true);
        Host.tap(shop.findViewById(R.id.btnShopWatchVideo));
        Host.idle(1000);
        assertEquals(3 + 1, PreferencesManager.getInstance(activity).getIntValue(Constants.HINTS, 0));
        assertEquals(activity.getString(R.string.txtEarnedExtraHint), ShadowToast.getTextOfLatestToast());

        Host.tap(shop.findViewById(R.id.btnShopClosePopup));
        assertFalse(shop.isShowing());
        // the daily reward button of the header opens the shop too
        Host.tap(activity.findViewById(R.id.btnDailyReward));
        Dialog again = ShadowDialog.getLatestDialog();
        // again != shop proves the header button builds a new dialog instead of showing the closed
        // one again.
        assertTrue(again instanceof ShopDialog && again != shop && again.isShowing());
    }
}
