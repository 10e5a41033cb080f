// Stand-in for the daily-reward timer's observer interface.
package com.telvoza.helpers;

/**
 * Screen part that shows the daily-reward countdown; registered with TelvoZa.onResume and removed
 * with TelvoZa.onStop.
 */
public interface DRObserver {

    // Called each second with the milliseconds left until the next reward
    void onTimeTick(long millis);

    // Called when the time is up and the reward can be collected
    void onTimeFinish();
}
