/*
 * Shares plain text through the system chooser in two steps. initShareManagerForSharingText stores
 * the activity and the texts in the singleton, and shareViaSocialNetworks builds an ACTION_SEND
 * intent from them. The init call must come before every share, because the share clears the
 * stored activity.
 */
package com.ralralia.mastermind.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Singleton that shares a text through the system share sheet.
 */
public class ShareManager {

    private static ShareManager ourInstance = null;

    private Activity activity;
    private String text;
    private String subject;
    private String chooserTitle;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ShareManager();
        }

        return ourInstance;
    }

    /**
     * Sets what the next shareViaSocialNetworks sends. An empty subject is left out, and an empty
     * chooser title leaves the system's own title.
     */
    public void initShareManagerForSharingText(Activity activity, String text, String subject, String chooserTitle) {
        this.activity = activity;
        this.text = text;
        this.subject = subject;
        this.chooserTitle = chooserTitle;
    }

    public void shareViaSocialNetworks() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // text/plain limits the chooser to apps that accept plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // TextUtils.isEmpty also treats null as empty, so a null subject is left out as well.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(Intent.createChooser(intent, TextUtils.isEmpty(chooserTitle) ? null : chooserTitle));
        // The singleton lives as long as the process, so it lets go of the activity.
        activity = null;
    }
}
