/*
 * Puts the app's static state back to how a first start has it, and makes taps and waits on the
 * main looper. newProcess nulls the static reference fields of the listed classes and sets the
 * primitive flags it knows by name. It then copies a new GameManager's instance fields into the
 * existing singleton. tap waits around each click so HelperManager's double-tap guard never drops
 * one.
 */
package com.ralralia.mastermind;

import android.view.View;

import com.kovacnicaCmsLibrary.CMSMain;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.LoadingManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.ralralia.mastermind.helpers.share.ShareManager;
import com.telvoza.helpers.TelvoZa;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does between the tests: a new process (singletons back to their first state) and
 * taps as a user makes them.
 */
class Host {

    /** Static state as a new process has it. */
    static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{SettingsManager.class, PreferencesManager.class, SoundManager.class,
                ShareManager.class, LoadingManager.class, TelvoZa.class, CMSMain.class, Utilities.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields cannot be set and primitives cannot be null, so both are skipped
                // here. The primitive flags below are set by name instead.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        set(CMSMain.class, "startReportPending", false);
        set(CMSMain.class, "rewardedVideoReady", false);
        set(CMSMain.class, "interstitialReady", false);
        set(Utilities.class, "isInShop", false);
        set(HelperManager.class, "mLastClickTime", 0L);
        // GameManager's instance is final: its fields go back to those of a new one
        Constructor<GameManager> constructor = GameManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // A new instance supplies the field values a first start has.
        GameManager fresh = constructor.newInstance();
        for (Field field : GameManager.class.getDeclaredFields()) {
            // Static fields are skipped, so the singleton instance itself is kept and references
            // to it stay valid.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(GameManager.getInstance(), field.get(fresh));
            }
        }
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the field is static.
        field.set(null, value);
    }

    /** Lets time pass on the main thread. */
    static void idle(long millis) {
        // Advances the looper clock and runs every task that falls due within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap after a pause long enough for HelperManager's double-tap guard. */
    static void tap(View view) {
        // 600 ms passes since the last tap before the click, and the 200 ms after it lets the
        // click's posted work run.
        idle(600);
        view.performClick();
        idle(200);
    }
}
