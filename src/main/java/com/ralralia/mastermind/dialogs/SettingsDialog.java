/*
 * Shows a settings popup whose buttons play a click sound and then close it, send feedback through
 * a RaterDialog, open the store page for rating, share the store link, list the publisher's other
 * apps, open the privacy policy link, or sign in as a guest. The "loggedin" preference decides
 * what the login button does and which image it shows. Until that flag is set, a click starts a
 * guest registration through ellaVia and shows the progress bar. onRegisterFinish hides the bar
 * and, on success, stores the flag and swaps the image, after which clicks open a
 * ChangeNameDialog. Dismissing also removes the soundMusicFragment fragment from the host
 * activity.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.ralralia.mastermind.helpers.share.ShareManager;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class SettingsDialog extends BlurPopupDialog implements View.OnClickListener, EllaVia.EllaViaInterface {

    /**
     * Shows that a guest registration is running: it is made visible by the click that calls
     * registerGuest and hidden again in onRegisterFinish, and onClick reads its visibility to
     * ignore repeated clicks.
     */
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * Built once in the constructor; this dialog only calls its handleFeedback method.
     */
    RaterDialog mRaterDialog;


    private ImageView btnLoginOrChangeName;


    /**
     * Created in onCreate, so a login click relies on onCreate having run; registration results
     * come back through the EllaViaInterface methods below.
     */
    private EllaVia ellaVia;

    public SettingsDialog(Activity context, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(context, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = context;
        // The feedback address is read from the "feedbackMail" setting once, at construction, so a
        // later change to that setting does not reach this dialog.
        mRaterDialog = new RaterDialog(context, null, 0.0f, 1, 4, SettingsManager.getInstance(getContext()).getString("feedbackMail"), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = findViewById(R.id.settingsProgressBar);

        TextView tvTitle = findViewById(R.id.tvSettingsTitle);
        Utilities.setTextViewTypefaceAndColor(tvTitle.getContext().getAssets(), tvTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("settingsPopupTitleColor"));


        btnLoginOrChangeName = findViewById(R.id.btnLoginOrChangeName);
        btnLoginOrChangeName.setOnClickListener(this);

        // The image reflects the stored flag at creation time; after a successful registration
        // onRegisterFinish swaps it while the dialog stays open.
        if (PreferencesManager.getInstance(activity).getBooleanValue("loggedin", false)){
            setChangeNameDrawable();
        } else {
            setLoginDrawable();
        }

        setupButtonListeners();

        ellaVia = new EllaVia(activity);
        ellaVia.setListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SoundManager.getInstance(activity).playSounds(R.raw.bubble);
    }

    private void setupButtonListeners() {
        // Each of these views must be an ImageView in the layout, since the loop assigns them to
        // an ImageView variable; the login button is wired separately in onCreate.
        int buttonIDs[] = {
                R.id.btnSettingsClosePopup, R.id.btnSendFeedback, R.id.btnRateGame,
                R.id.btnShareGame, R.id.btnPrivacyPolicy, R.id.btnMoreApps
        };

        ImageView b;
        for (int id : buttonIDs) {
            b = findViewById(id);
            b.setOnClickListener(this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The constructor accepts any Activity, but this cast requires the host to be a
        // FragmentActivity, or dismissing throws ClassCastException.
        FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentById(R.id.soundMusicFragment)).commit();
    }

    @Override
    public void onClick(View view) {
        // Every branch except the privacy policy one first checks
        // HelperManager.isCrazyTesterClickDetected() and does nothing when it returns true.
        switch (view.getId()) {
            case R.id.btnSettingsClosePopup:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    dismiss();
                }
                break;
            case R.id.btnSendFeedback:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    mRaterDialog.handleFeedback();
                }
                break;
            case R.id.btnRateGame:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    rateApp(activity);
                }
                break;
            case R.id.btnShareGame:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    // The shared text is the web store link built from the package name, for
                    // example "com.example.app" gives "...details?id=com.example.app"; the share
                    // manager must be initialised before shareViaSocialNetworks is called.
                    ShareManager.getInstance().initShareManagerForSharingText(activity, "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(), "", "");
                    ShareManager.getInstance().shareViaSocialNetworks();
                }
                break;
            case R.id.btnMoreApps:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    SoundManager.getInstance(activity).playSounds(R.raw.click);
                    moreApps(activity);
                }
                break;
            case R.id.btnPrivacyPolicy:
                // When the privacy policy setting is empty, the button does nothing.
                if (!SettingsManager.getInstance(getContext()).getString(Constants.PRIVACY_POLICY_LINK).equalsIgnoreCase("")) {
                    openWebURL(SettingsManager.getInstance(getContext()).getString(Constants.PRIVACY_POLICY_LINK), activity);
                }
                break;
            case R.id.btnLoginOrChangeName:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // Connectivity is checked before anything else; when offline, the fail sound
                    // and a toast are the only result.
                    if (Utilities.isNetworkConnected(activity)) {
                        // Ignore clicks while a guest registration is in progress
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            if (PreferencesManager.getInstance(activity).getBooleanValue("loggedin", false)){
                                ChangeNameDialog dialog = new ChangeNameDialog(activity, R.layout.dialog_change_name, Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                                dialog.show();
                            } else {
                                // The bar is shown before the request starts, so a second click
                                // that arrives before onRegisterFinish hits the visibility check
                                // above and is ignored.
                                progressBar.setVisibility(View.VISIBLE);
                                ellaVia.registerGuest(activity.getString(R.string.leaderboardIdentityId));
                            }
                        }
                    } else {
                        SoundManager.getInstance(activity).playSounds(R.raw.fail);
                        Utilities.displayToast(activity, activity.getString(R.string.noInternetError));
                    }
                }
                break;
        }
    }

    private void setLoginDrawable() {
        btnLoginOrChangeName.setImageDrawable(activity.getResources().getDrawable(R.drawable.login_btn));
    }

    private void setChangeNameDrawable() {
        btnLoginOrChangeName.setImageDrawable(activity.getResources().getDrawable(R.drawable.change_name_btn));
    }

    @Override
    public void onRegisterFinish(boolean success) {
        // The bar is hidden in both outcomes so the button accepts clicks again; on failure the
        // flag stays false, so the next click retries registration.
        progressBar.setVisibility(View.GONE);
        if (success) {
            PreferencesManager.getInstance(activity).setBooleanValue("loggedin", true);
            setChangeNameDrawable();
        } else {
            Utilities.displayToast(activity, activity.getString(R.string.registerUserError));
        }
    }

    /**
     * This dialog only registers users, so the score and rename callbacks are left empty.
     */
    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> arrayList) {

    }

    @Override
    public void onSubmitScoreFinish(boolean success, String s) {

    }

    @Override
    public void onChangeUsernameFinish(boolean success) {

    }

    /**
     * Tries the store app first with a publisher search built from the "moreApps" setting. If
     * starting it throws any exception, the same intent is retargeted to the web store search. If
     * that fails too, a gp_error toast is shown.
     */
    private void moreApps(Activity context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + SettingsManager.getInstance(context).getString("moreApps")));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Fall back to the web store when the Play Store app is unavailable
            try {
                intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + SettingsManager.getInstance(context).getString("moreApps")));
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(getContext(), getContext().getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the store app on this package's page. Only ActivityNotFoundException leads to the web
     * fallback; if the web link also fails, a rating_error toast is shown.
     */
    private void rateApp(Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception exc) {
                Toast.makeText(getContext(), getContext().getString(R.string.rating_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Has no fallback or catch, so any exception from startActivity reaches onClick.
     */
    public void openWebURL(String inURL, Activity context) {

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(inURL));

        context.startActivity(browse);
    }
}
