/*
 * Drives the daily reward through the main screen in one long scenario. The reward is collected
 * from the shop and the header countdown is watched. The user then leaves for almost a day and
 * comes back, and expiry must restore the button, hide the timer and post a notification with its
 * own channel sound. Every wait goes through Host.idle, in milliseconds, so no real time passes.
 */
package com.ralralia.mastermind;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.mastermind.helpers.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {

    @Before
    public void setUp() throws Exception {
        // Each run begins from the state asserted below, with the reward ready to collect.
        Host.newProcess();
    }

    @Test
    public void rewardCollectedInShopCountsDownAndComesBackWithNotification() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Host.idle(2000);
        ShadowDialog.getLatestDialog().dismiss(); // the first start's tutorial
        View header = activity.findViewById(R.id.drFragment);
        ImageView button = header.findViewById(R.id.btnDailyReward);
        TextView timer = header.findViewById(R.id.tvDailyRewardTimer);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.drawable.collect_reward, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(0xFF3E2723, timer.getCurrentTextColor()); // dailyRewardTimerColor

        Host.tap(button);
        Dialog shop = ShadowDialog.getLatestDialog();
        Host.tap(shop.findViewById(R.id.btnDailyReward));
        // Collecting adds to the stored hint count: the three hints a new game starts with plus
        // three from the reward.
        assertEquals(3 + 3, PreferencesManager.getInstance(activity).getIntValue(Constants.HINTS, 0));
        assertEquals(R.drawable.daily_reward, shadowOf(button.getDrawable()).getCreatedFromResId());
        // the countdown from dailyRewardTimer (1440 minutes) shows in the header and ticks down
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Nothing has elapsed yet, so the full 24 hours show.
        assertEquals("24:00:00", timer.getText().toString());
        Host.tap(shop.findViewById(R.id.btnShopClosePopup));
        Host.idle(60 * 1000);
        // Only the prefix is compared, so the exact seconds do not matter.
        assertTrue(timer.getText().toString().startsWith("23:58:"));

        // the user leaves the app and comes back two minutes before the end
        controller.pause().stop();
        // Waits (24 * 60 - 3) = 1437 minutes while stopped; with the minute already waited, 1438
        // of 1440 minutes have passed on return.
        Host.idle((24 * 60 - 3) * 60 * 1000);
        controller.restart().resume();
        Host.idle(100);
        assertTrue(timer.getText().toString().startsWith("01:"));
        // The countdown has not run out yet, so no notification has been posted.
        assertEquals(0, shadowOf(notifications).size());
        // Two more minutes carry the clock past the end of the countdown.
        Host.idle(2 * 60 * 1000);
        assertEquals(R.drawable.collect_reward, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, timer.getVisibility());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.notificationTitle), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.notificationMessage), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // The channel's sound URI ends with the raw resource id, which ties the notification sound
        // to reward_ready.
        assertTrue(notifications.getNotificationChannel(notification.getChannelId()).getSound().toString().endsWith("/" + R.raw.reward_ready));
    }
}
