/*
 * Turns the feedback action into a mail draft. The constructor settles the subject and the
 * address, and handleFeedback puts them into a mailto intent that it hands to a chooser.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralralia.mastermind.R;

/**
 * Feedback part of the rater: sends a mail to the feedback address. The app shows no rating
 * prompt of its own, so the prompt parameters of the constructor are not used.
 */
public class RaterDialog {

    private Activity activity;
    private String appName;
    private String feedbackMail;

    /**
     * @param appName      mail subject; null takes the app's name
     * @param feedbackMail address the feedback goes to
     */
    public RaterDialog(Activity activity, String appName, float minimumRating, int daysUntilPrompt, int launchesUntilPrompt, String feedbackMail, boolean promptOnStart) {
        this.activity = activity;
        // The fallback to the app name resource keeps the subject from being null when it is put
        // into the intent.
        this.appName = appName != null ? appName : activity.getString(R.string.app_name);
        this.feedbackMail = feedbackMail;
    }

    /**
     * Opens a mail to the feedback address, with the app's name as subject. The chooser lets the
     * user pick the mail app, and tells the user when there is none.
     */
    public void handleFeedback() {
        // ACTION_SENDTO with a mailto URI limits the candidates to apps that handle mail
        // addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // A null chooser title leaves the platform's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
