/*
 * Static helpers shared across screens: a global tap debounce, dp-to-pixel conversion from the
 * system display metrics, title shortening, a network check, a hint reward stored through
 * PreferencesManager, and music and sound setup through SoundManager. Only the debounce keeps
 * state, in a single static timestamp.
 */
package com.ralralia.mastermind.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;

public class HelperManager
{
    /**
     * One timestamp for the whole process, so a tap on any button counts against the debounce
     * window of every other button.
     */
    private static long mLastClickTime = 0;

    public static boolean isCrazyTesterClickDetected()
    {
        boolean crazyTesterClickDetected;
        // A rejected tap does not move the timestamp, so during rapid tapping the 500 ms window is
        // measured from the last accepted tap. elapsedRealtime counts from boot, so with the
        // initial 0 the first tap is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
            crazyTesterClickDetected = true;
        else
        {
            mLastClickTime = SystemClock.elapsedRealtime();
            crazyTesterClickDetected = false;
        }
        return crazyTesterClickDetected;
    }

    public static float convertDpToPixel(float dp)
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so at 480 dpi 10 dp becomes 30 px; the result is rounded to
        // a whole pixel.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    public static String formatTitleText(String titleText)
    {
        // Only titles longer than 20 characters change: a 25-character title keeps its first 20
        // characters plus an ellipsis. Null, empty and shorter titles come back unchanged.
        if(titleText!=null && !titleText.equalsIgnoreCase("") && titleText.length() > 20)
            return titleText.subSequence(0, 20) + "\u2026";
        else
            return titleText;
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static void updateNumberOfHintsVideoReward(Context context)
    {
        // When no "hints" value is stored yet, the "startHints" setting serves as the starting
        // balance before the video bonus is added.
        int numberOfHints = PreferencesManager.getInstance(context).getIntValue("hints", SettingsManager.getInstance(context).getInt("startHints"));
        numberOfHints += SettingsManager.getInstance(context).getInt(Constants.Settings.BONUS_HINT_VIDEO_REWARD);
        PreferencesManager.getInstance(context).setIntValue("hints", numberOfHints);
    }

    public static void setupMusicAndSound(Context context)
    {
        // MUSIC
        boolean isMusicOn = PreferencesManager.getInstance(context).getBooleanValue("isMusicOn", true);
        // Both flags default to true, so music and sound are on until the player turns them off.
        SoundManager.getInstance(context).setBackgroundMusicState(isMusicOn);
        SoundManager.getInstance(context).stopBackgroundMusic();
        SoundManager.getInstance(context).loadBackgroundMusic(R.raw.background_music, true, 0.5f);


        // SOUND
        SoundManager.getInstance(context).initSoundPool(5);
        boolean isSoundOn = PreferencesManager.getInstance(context).getBooleanValue("isSoundOn", true);
        SoundManager.getInstance(context).setSoundState(isSoundOn);
        // Loads seven effects, among them the click and bubble sounds that the dialogs play; the
        // pool for them is created just above.
        SoundManager.getInstance(context).loadSounds(R.raw.click, R.raw.bubble, R.raw.add_time,
                                                     R.raw.fail, R.raw.level_solved, R.raw.level_failed, R.raw.the_end_highscore);
    }
}
