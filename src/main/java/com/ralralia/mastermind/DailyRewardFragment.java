/*
 * Shows the daily-reward button with a countdown and the bonus-hint amount, and grants hints when
 * the reward is claimed. onCreateView styles the views from SettingsManager. onResume and onStop
 * hand the fragment to TelvoZa, and the DRObserver callbacks onTimeTick and onTimeFinish update
 * the timer text and the button image. A tap outside the shop opens ShopDialog. Inside the shop,
 * an available reward puts the view into its waiting state, has TelvoZa restart the countdown,
 * adds BONUS_HINTS to the stored count, and then notifies the host Activity through IDRCollected.
 */
package com.ralralia.mastermind;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.ralralia.mastermind.dialogs.ShopDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;

import java.util.concurrent.TimeUnit;

/**
 * Fragment for daily reward
 */

public class DailyRewardFragment extends Fragment implements View.OnClickListener, DRObserver {
    /**
     * Set in onAttach only when the host context implements IDRCollected; otherwise it stays null
     * and onClick skips the notification.
     */
    private IDRCollected listener;
    private TextView tvDRTimer;
    private TextView tvDRHints;
    private ImageView btnDailyReward;

    public interface IDRCollected {
        void onDRCollected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_daily_reward, container, false);

        tvDRTimer = view.findViewById(R.id.tvDailyRewardTimer);
        Utilities.setTextViewTypefaceAndColor(getActivity().getAssets(), tvDRTimer, Constants.FONT_EXO_BLACK, SettingsManager.getInstance(getContext()).getColor(Constants.Settings.DAILY_REWARD_TIMER_COLOR));

        tvDRHints = view.findViewById(R.id.tvDailyRewardHints);
        Utilities.setTextViewTypefaceAndColor(getActivity().getAssets(), tvDRHints, Constants.FONT_EXO_BLACK, SettingsManager.getInstance(getContext()).getColor(Constants.Settings.DAILY_REWARD_REWARD_COLOR));
        tvDRHints.setText(SettingsManager.getInstance(getContext()).getString(Constants.Settings.BONUS_HINTS));

        btnDailyReward = view.findViewById(R.id.btnDailyReward);
        btnDailyReward.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DailyRewardFragment.IDRCollected) {
            listener = (DailyRewardFragment.IDRCollected) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDailyReward:
                // Nothing happens when HelperManager.isCrazyTesterClickDetected() returns true.
                if(!HelperManager.isCrazyTesterClickDetected()) {
                    // The same button does two jobs: while Utilities.isInShop is false it opens
                    // the shop dialog, and only inside the shop does it claim the reward.
                    if (!Utilities.isInShop) {
                        SoundManager.getInstance(getContext()).playSounds(R.raw.bubble);
                        new ShopDialog(getActivity(), R.layout.dialog_shop, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA).show();
                    } else {
                        // When TelvoZa reports that no reward is available, the tap does nothing
                        // and no hints are added.
                        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext())) {
                            SoundManager.getInstance(getContext()).playSounds(R.raw.add_time);
                            // The UI switches to the waiting state before TelvoZa restarts the
                            // countdown and hints are added. The host is notified last, so it sees
                            // the updated hint count.
                            onRewardCollected();
                            TelvoZa.getInstance().rewardCollected(getContext(), SettingsManager.getInstance(getContext()).getInt((Constants.Settings.DAILY_REWARD_TIMER)));

                            updateNumberOfHints();

                            if (listener != null)
                                listener.onDRCollected();
                        }
                    }
                }
            break;
        }
    }

    /**
     * This function will update the number of hints in preferences with the number of free bonus hints
     */
    private void updateNumberOfHints() {
        // If no hint count is stored yet, the START_HINTS setting is used as the current count.
        // Example: nothing stored, START_HINTS 3 and BONUS_HINTS 2, so 5 is written under HINTS.
        int numberOfHints = PreferencesManager.getInstance(getActivity()).getIntValue(Constants.HINTS, SettingsManager.getInstance(getContext()).getInt(Constants.Settings.START_HINTS));
        numberOfHints += SettingsManager.getInstance(getContext()).getInt(Constants.Settings.BONUS_HINTS);
        PreferencesManager.getInstance(getActivity()).setIntValue(Constants.HINTS, numberOfHints);
    }

    @Override
    public void onResume() {
        super.onResume();
        TelvoZa.getInstance().onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TelvoZa.getInstance().onStop(this);
    }

    @Override
    public void onTimeTick(long millis) {
        // Each unit is converted from the whole duration, so the formatter subtracts the larger
        // units. Example: 3,725,000 ms gives hours 1, minutes 62 and seconds 3725, so 62 - 60 = 2
        // and 3725 - 3720 = 5, formatted as 01:02:05.
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        String timeFormat = String.format("%02d:%02d:%02d", hours, minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes));
        // With zero hours the leading "00:" is dropped, so 125,000 ms shows as 02:05.
        if (timeFormat.startsWith("00"))
            timeFormat = timeFormat.substring(3);
        tvDRTimer.setText(timeFormat);
    }

    @Override
    public void onTimeFinish() {
        // The end of the countdown moves the view into the collectable state, which
        // onRewardCollected reverses when the reward is claimed.
        onRewardReady();
    }

    public void onRewardCollected() {
        tvDRTimer.setVisibility(View.VISIBLE);
        btnDailyReward.setImageDrawable(getContext().getResources().getDrawable(R.drawable.daily_reward));
    }

    public void onRewardReady() {
        tvDRTimer.setVisibility(View.GONE);
        btnDailyReward.setImageDrawable(getContext().getResources().getDrawable(R.drawable.collect_reward));
    }
}
