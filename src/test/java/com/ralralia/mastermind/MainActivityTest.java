/*
 * Follows the menu screen through its start. The overlay tagged loading_manager_tag covers the
 * menu until the ad service answers. The tutorial opens on the first start only, and the tutorial
 * button opens a new one at any time. A later start, in the same process or after newProcess,
 * shows neither the overlay nor the tutorial. The second test starts offline, then restarts the ad
 * service with the loading screen on and checks that the overlay is still removed.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.ralralia.mastermind.dialogs.TutorialDialog;
import com.ralralia.mastermind.helpers.LoadingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
    }

    @Test
    public void startShowsMenuHidesLoadingAndOpensTutorialOnce() throws Exception {
        // Only create runs, so the overlay can be checked before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // The overlay is looked up under the layout's root view, which is the first child of the
        // content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // the loading overlay covers the menu until the ad service answers
        assertNotNull(root.findViewWithTag("loading_manager_tag"));
        controller.start().postCreate(null).resume().visible();

        // Two seconds is enough for the ad service to answer and the overlay to go.
        Host.idle(2000);
        assertNull(root.findViewWithTag("loading_manager_tag"));
        assertNotNull(activity.findViewById(R.id.btnEasy));
        assertNotNull(activity.findViewById(R.id.btnSettings));
        assertNotNull(activity.findViewById(R.id.btnDailyReward));
        // The first start opens the tutorial by itself.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial instanceof TutorialDialog && tutorial.isShowing());

        Host.tap(tutorial.findViewById(R.id.btnCloseTutorialPopup));
        assertTrue(!tutorial.isShowing());

        // a later start in the same process shows no loading and no tutorial
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(2000);
        // The latest dialog is still the first tutorial, so none was opened this time.
        assertEquals(tutorial, ShadowDialog.getLatestDialog());
        assertNull(((ViewGroup) second.findViewById(android.R.id.content)).findViewWithTag("loading_manager_tag"));

        // nor does a start in a new process; the tutorial button always opens it
        Host.newProcess();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(2000);
        assertEquals(tutorial, ShadowDialog.getLatestDialog());
        Host.tap(third.findViewById(R.id.btnTutorial));
        Dialog fromButton = ShadowDialog.getLatestDialog();
        // The dialog is a different instance, so each tap builds a new tutorial.
        assertTrue(fromButton instanceof TutorialDialog && fromButton != tutorial && fromButton.isShowing());
    }

    @Test
    public void loadingShownAfterAnOfflineStartStillHides() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Started with no active network.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the ad service reports the start interstitial while no loading screen was built
        Host.idle(2000);
        // back online, the ad service restarts with the loading screen switched on
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The last argument switches the loading screen on for this restart.
        LoadingManager.getInstance().cmsStarted(activity, activity.getString(R.string.cms_app_start), true);
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This call builds the overlay at once.
        assertNotNull(root.findViewWithTag("loading_manager_tag"));
        Host.idle(8000);
        // Eight seconds later it is gone, so an offline first start does not leave it showing.
        assertNull(root.findViewWithTag("loading_manager_tag"));
    }
}
