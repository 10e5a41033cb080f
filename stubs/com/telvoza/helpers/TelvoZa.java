// Stand-in for the daily-reward timer: keeps the time of the next reward in its own preferences
// file, counts down for the registered observers and notifies when the reward is ready.
package com.telvoza.helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Singleton daily-reward timer. Timer values are in minutes (the app's dailyRewardTimer setting);
 * the next reward time is a wall-clock time in milliseconds. With no time stored (fresh install)
 * the reward is available.
 */
public class TelvoZa {

    private static final String PREFS_NAME = "telvoza_daily_reward";
    private static final String KEY_NEXT_REWARD = "next_reward_time";
    private static final String CHANNEL_ID = "daily_reward";
    private static final int NOTIFICATION_ID = 1;
    private static final long TICK = 1000;
    private static final long MINUTE = 60 * 1000L;

    private static TelvoZa instance;

    private Context context;
    private int iconRes;
    private int soundRes;
    private String title;
    private String message;
    private String message2;
    // True while a countdown runs in this process; its end posts the notification
    private boolean countdownRunning = false;
    private ArrayList<DRObserver> observers = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            checkTime();
        }
    };

    private TelvoZa() {
    }

    public static TelvoZa getInstance() {
        if (instance == null) {
            instance = new TelvoZa();
        }
        return instance;
    }

    /**
     * Keeps what the notification is built from. firstRewardDelay is the wait in minutes before
     * the first reward of a fresh install (the app passes -1: available at once); rewardTimer is
     * the wait between rewards, which the app passes again to rewardCollected.
     */
    public void initTelvoZa(Activity activity, int firstRewardDelay, int rewardTimer, int iconRes, String title, String message, String message2, int soundRes) {
        context = activity.getApplicationContext();
        this.iconRes = iconRes;
        this.title = title;
        this.message = message;
        this.message2 = message2;
        this.soundRes = soundRes;
        if (!getPrefs().contains(KEY_NEXT_REWARD) && firstRewardDelay > 0)
            setNextRewardTime(System.currentTimeMillis() + firstRewardDelay * MINUTE);
        // A countdown left from an earlier process goes on in this one
        if (getMillisLeft() > 0) startCountdown();
    }

    public boolean isDailyRewardAvailable(Context context) {
        this.context = context.getApplicationContext();
        return getMillisLeft() <= 0;
    }

    /**
     * Starts the wait for the next reward: rewardTimer minutes from now.
     */
    public void rewardCollected(Context context, int rewardTimer) {
        this.context = context.getApplicationContext();
        setNextRewardTime(System.currentTimeMillis() + rewardTimer * MINUTE);
        startCountdown();
    }

    public void onResume(DRObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
        // The observer gets its first tick (or the finish) at once
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }

    public void onStop(DRObserver observer) {
        observers.remove(observer);
    }

    private void startCountdown() {
        countdownRunning = true;
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
    }

    /**
     * Ticks the observers each second while there are any, otherwise waits for the end of the
     * countdown; at the end the observers hear onTimeFinish and the notification is posted.
     */
    private void checkTime() {
        if (context == null) return;
        long millisLeft = getMillisLeft();
        ArrayList<DRObserver> current = new ArrayList<>(observers);
        if (millisLeft > 0) {
            for (DRObserver observer : current) observer.onTimeTick(millisLeft);
            if (!current.isEmpty() || countdownRunning)
                handler.postDelayed(timerRunnable, current.isEmpty() ? millisLeft : Math.min(TICK, millisLeft));
        } else {
            for (DRObserver observer : current) observer.onTimeFinish();
            if (countdownRunning) {
                countdownRunning = false;
                postNotification();
            }
        }
    }

    private void postNotification() {
        // Nothing to build the notification from before initTelvoZa
        if (title == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundRes);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context).setSound(sound);
        }
        builder.setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message2))
                .setAutoCancel(true);
        // A tap opens the app
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private long getMillisLeft() {
        return getPrefs().getLong(KEY_NEXT_REWARD, 0) - System.currentTimeMillis();
    }

    private void setNextRewardTime(long time) {
        getPrefs().edit().putLong(KEY_NEXT_REWARD, time).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
