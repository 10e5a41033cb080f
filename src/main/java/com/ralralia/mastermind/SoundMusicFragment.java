/*
 * Shows two toggle buttons, one for sound effects and one for background music. Each is driven by
 * a boolean preference ("isSoundOn", "isMusicOn") that defaults to true when absent. onCreateView
 * wires both buttons to this fragment as their click listener and picks their icons from the
 * stored values. onClick flips the stored value, passes the new state to SoundManager and swaps
 * the icon. The preference store is the single source of state: each click reads it fresh instead
 * of keeping a local flag.
 */
package com.ralralia.mastermind;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SoundManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class SoundMusicFragment extends Fragment implements View.OnClickListener {

    private ImageView btnSound;
    private ImageView btnMusic;

    public SoundMusicFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sound_music, container, false);
        // setupSound and setupMusic must run before the view is returned, because they assign the
        // button fields that onClick and the icon setters later use.
        setupSound(view);
        setupMusic(view);
        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSound:
                // The toggle runs only when HelperManager.isCrazyTesterClickDetected() returns
                // false; otherwise the click is ignored entirely, including its sound.
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    boolean isSoundOn = PreferencesManager.getInstance(getActivity()).getBooleanValue("isSoundOn", true);
                    // Writes the inverted value back, so stored true becomes false and the next
                    // click reads false and restores true; the same inverted value drives
                    // SoundManager and the icon.
                    PreferencesManager.getInstance(getActivity()).setBooleanValue("isSoundOn", !isSoundOn);
                    SoundManager.getInstance(getContext()).setSoundState(!isSoundOn);
                    setupSoundIcon(!isSoundOn);
                    // The click sound plays after the new sound state is applied, whereas the
                    // music branch plays it before changing the music state.
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                }
                break;
            case R.id.btnMusic:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                    boolean isMusicOn = PreferencesManager.getInstance(getActivity()).getBooleanValue("isMusicOn", true);
                    PreferencesManager.getInstance(getActivity()).setBooleanValue("isMusicOn", !isMusicOn);
                    SoundManager.getInstance(getContext()).setBackgroundMusicState(!isMusicOn);
                    setupMusicIcon(!isMusicOn);
                }
                break;
            default:
                break;
        }
    }

    private void setupSound(View view) {
        btnSound = view.findViewById(R.id.btnSound);
        btnSound.setOnClickListener(this);
        boolean isSoundOn = PreferencesManager.getInstance(getActivity()).getBooleanValue("isSoundOn", true);
        setupSoundIcon(isSoundOn);
    }

    private void setupMusic(View view) {
        btnMusic = view.findViewById(R.id.btnMusic);
        btnMusic.setOnClickListener(this);
        boolean isMusicOn = PreferencesManager.getInstance(getActivity()).getBooleanValue("isMusicOn", true);
        setupMusicIcon(isMusicOn);
    }


    /**
     * Chooses sound_on or sound_off from the given flag without reading preferences, so callers
     * pass either the stored value or the value just written.
     */
    private void setupSoundIcon(boolean isSoundOn) {
        if (isSoundOn) {
            btnSound.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sound_on));
        } else {
            btnSound.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sound_off));
        }
    }

    private void setupMusicIcon(boolean isMusic) {
        if (isMusic) {
            btnMusic.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_on));
        } else {
            btnMusic.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.music_off));
        }
    }
}
