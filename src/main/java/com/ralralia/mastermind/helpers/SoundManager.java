/*
 * Holds the app's audio in one process-wide object: a MediaPlayer for the music and a SoundPool
 * for effects, keyed by raw resource id. Whether music plays depends on three inputs: a loaded
 * player, the music switch and a resumed activity. updateBackgroundMusic recomputes it after any
 * of them changes, so callers only report state and never start or pause the player. Effects need
 * initSoundPool before loadSounds, and loadSounds before playSounds for each id.
 * releaseSoundManager drops both players and the loaded-resource marker, returning to the unloaded
 * state.
 */
package com.ralralia.mastermind.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

/**
 * Singleton playing the background music (MediaPlayer) and the short effects (SoundPool). Music
 * plays only while music is on and an activity of the app is resumed; effects play only while
 * sound is on.
 */
public class SoundManager {

    private static SoundManager ourInstance = null;
    private Context context;

    // Background music
    private MediaPlayer backgroundMusic;
    /**
     * 0 marks that no music is loaded; Android never issues 0 as a resource id, so the value
     * cannot clash with a real resource.
     */
    private int backgroundMusicResource = 0;
    /**
     * Both flags start false, so nothing plays until setBackgroundMusicState(true) and
     * onResumeActivity have each been called.
     */
    private boolean isMusicOn;
    private boolean isActivityResumed;

    // Sound effects, raw resource id -> SoundPool sound id
    private SoundPool soundPool;
    private HashMap<Integer, Integer> sounds = new HashMap<>();
    private boolean isSoundOn;

    private SoundManager(Context context) {
        // Keeps only the application context, so the process-wide instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static SoundManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SoundManager(context);
        }

        return ourInstance;
    }

    //region Background music

    /**
     * Loads the music; it starts on the next onResumeActivity (or at once if an activity is
     * resumed and music is on).
     */
    public void loadBackgroundMusic(int resource, boolean loop, float volume) {
        // The marker is set before create runs, so the resource counts as loaded even when create
        // returns null.
        backgroundMusicResource = resource;
        // create returns null when the platform cannot play the resource; the app then stays
        // silent.
        backgroundMusic = MediaPlayer.create(context, resource);
        if (backgroundMusic != null) {
            backgroundMusic.setLooping(loop);
            backgroundMusic.setVolume(volume, volume);
        }
        // Applies the current flags at once, so loading while an activity is resumed with music on
        // starts playback immediately.
        updateBackgroundMusic();
    }

    /**
     * True once this resource was loaded in this process and not stopped or released since, so
     * MainActivity can tell the first start of the process from later ones.
     */
    public boolean isBackgroundMusicLoaded(int resource) {
        // The != 0 test stops a call with 0 from matching the unloaded state.
        return backgroundMusicResource != 0 && backgroundMusicResource == resource;
    }

    /**
     * Off pauses the music; on resumes it if an activity of the app is in front.
     */
    public void setBackgroundMusicState(boolean isMusicOn) {
        this.isMusicOn = isMusicOn;
        updateBackgroundMusic();
    }

    public void stopBackgroundMusic() {
        if (backgroundMusic != null) {
            // stop and then release free the native player; nulling the field makes
            // updateBackgroundMusic return early afterwards.
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
        backgroundMusicResource = 0;
    }

    /**
     * Called from every activity's onResume. When switching activities, the old one's onPause
     * comes first, so the music pauses there and goes on here.
     */
    public void onResumeActivity() {
        isActivityResumed = true;
        updateBackgroundMusic();
    }

    public void onPauseActivity() {
        isActivityResumed = false;
        updateBackgroundMusic();
    }

    private void updateBackgroundMusic() {
        if (backgroundMusic == null) return;

        if (isMusicOn && isActivityResumed) {
            // The isPlaying guards make repeated calls harmless: start is not reissued on a
            // playing player, and pause is not sent to one that is already paused.
            if (!backgroundMusic.isPlaying()) backgroundMusic.start();
        } else if (backgroundMusic.isPlaying()) {
            backgroundMusic.pause();
        }
    }

    //endregion

    //region Sound effects

    public void initSoundPool(int maxStreams) {
        // SoundPool's constructor is deprecated from API 21, so the builder with game and
        // sonification attributes is used there; older devices get the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
        } else {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void loadSounds(int... resources) {
        for (int resource : resources) {
            // soundPool must already exist. load returns the pool's sound id at once while
            // decoding continues in the background; loading a resource again replaces its map
            // entry with the new id.
            sounds.put(resource, soundPool.load(context, resource, 1));
        }
    }

    public void setSoundState(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
    }

    /**
     * Plays a sound loaded with loadSounds. Nothing plays while sound is off, or in a process
     * that was restored on a screen other than MainActivity, which alone sets the sounds up.
     */
    public void playSounds(int resource) {
        if (isSoundOn && soundPool != null) {
            // Full left and right volume, priority 1, no loop (0) and normal playback rate (1f).
            soundPool.play(sounds.get(resource), 1f, 1f, 1, 0, 1f);
        }
    }

    //endregion

    /**
     * Frees the player and the pool when the main screen finishes; the next MainActivity then
     * counts as a first start and sets everything up again.
     */
    public void releaseSoundManager() {
        stopBackgroundMusic();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        // The map is cleared too, because its ids belong to the pool that was just released.
        sounds.clear();
    }
}
