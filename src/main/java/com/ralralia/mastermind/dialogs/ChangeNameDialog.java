/*
 * Lets the player edit a stored username, checks it locally, and sends it through the EllaVia
 * client. The saved preference changes only when the client reports success. onCreate fills the
 * field from preferences. If the 'loggedin' preference is false, onCreate first registers a guest
 * while the progress bar shows. While the progress bar is visible every click is ignored, so a
 * guest registration or a rename must finish (through onRegisterFinish or onChangeUsernameFinish)
 * before another click counts. On a successful rename both optional listeners are notified and the
 * popup closes.
 */
package com.ralralia.mastermind.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.customComponents.BlurPopupDialog;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.PreferencesManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

//@formatter:off
/* Clicks on button btnSave
 *** if text is more than 0 and less than 4 characters
 *** you see toast error: min characters 4
 *** if there is not internet connection show internet connection error toast
 *** if text is 0 char long show toast: text validation error
 *** clicks on button btnCancel
 *** dismiss popup.
 ***
 */
//@formatter:on
public class ChangeNameDialog extends BlurPopupDialog implements View.OnClickListener, EllaVia.EllaViaInterface {
    /**
     * Its visibility doubles as the busy flag that onClick checks before handling any button.
     */
    private ProgressBar progressBar;
    private EditText etText;
    /**
     * Holds the name loaded from preferences, then the cleaned name from the latest Save click;
     * onChangeUsernameFinish writes this value back to preferences.
     */
    private String username;
    private Activity activity;
    /**
     * Set through setChangeNameListener and called on a successful rename, alongside listener,
     * which comes from the host activity.
     */
    private IOnNameChanged changeNameListener;
    private EllaVia ellaVia;
    private OnChangeNameListener listener = null;

    public ChangeNameDialog(Activity activity, int dialogLayoutResourceID, int dimmedBackgroundColor, float dimmedBackgroundAlpha) {
        super(activity, dialogLayoutResourceID, dimmedBackgroundColor, dimmedBackgroundAlpha);
        this.activity = activity;

        // The host activity becomes a callback only if it implements OnChangeNameListener;
        // otherwise listener stays null and is skipped on success.
        if(activity instanceof OnChangeNameListener)
            listener = (OnChangeNameListener) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = findViewById(R.id.changeNameProgressBar);
        TextView tvTitle = findViewById(R.id.tvChangeNameTitle);
        Utilities.setTextViewTypefaceAndColor(tvTitle.getContext().getAssets(), tvTitle, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvTitle.getContext()).getColor("changeNamePopupTitleColor"));

        setupUsernameEditText();

        setupButtonListeners();

        ellaVia = new EllaVia(activity);
        // The listener is attached before any request is made, so the registration result reaches
        // onRegisterFinish.
        ellaVia.setListener(this);
        boolean isLoggedIn = PreferencesManager.getInstance(activity).getBooleanValue("loggedin", false);
        // Guest registration runs only when the 'loggedin' preference is false, which is also its
        // default; the visible progress bar blocks Save and Cancel until it finishes.
        if(!isLoggedIn) {
            progressBar.setVisibility(View.VISIBLE);
            ellaVia.registerGuest(activity.getString(R.string.leaderboardIdentityId));
        }
    }

    @Override
    public void onBackPressed(){
        // When HelperManager.isCrazyTesterClickDetected() returns true the back press is dropped
        // and the dialog stays open.
        if(HelperManager.isCrazyTesterClickDetected()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SoundManager.getInstance(activity).playSounds(R.raw.bubble);
    }

    private void setupButtonListeners() {
        int[] buttonIds = {
                R.id.btnSave,
                R.id.btnCancel
        };

        for (int buttonId: buttonIds) {
            ImageView button = findViewById(buttonId);
            button.setOnClickListener(this);
        }
    }

    private void setupUsernameEditText() {
        etText = findViewById(R.id.etChangeName);
        Utilities.setTextViewTypefaceAndColor(etText.getContext().getAssets(), etText, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(etText.getContext()).getColor("changeNamePopupTextColor"));
        // The six-question-mark default marks a name that was never stored; in that case the field
        // is left empty instead of showing that text.
        username = PreferencesManager.getInstance(etText.getContext()).getStringValue("username", "??????");

        if(username.equals("??????"))
            etText.setText("");
        else
            etText.setText(username);
    }

    @Override
    public void onClick(View view) {
        // Ignores every button while a registration or rename request is pending, so a second
        // request can't start on top of it.
        if(progressBar.getVisibility() == View.VISIBLE)
            return;

        SoundManager.getInstance(activity).playSounds(R.raw.click);
        switch (view.getId()) {
            case R.id.btnSave:
                if(HelperManager.isCrazyTesterClickDetected()) return;
                // The cleaned name is kept in the field before validation, so
                // onChangeUsernameFinish saves exactly the text that was sent.
                username = checkUsername(etText.getText().toString());
                // Valid names are 4 to 30 characters after cleaning. For example, "  ab " cleans
                // to "ab" (length 2) and gets the minimum-length toast. A cleaned name of 31 or
                // more characters gets the too-many-characters toast.
                if(username.length() > 0){
                    if(username.length() >= 4){
                        if(username.length() < 31){
                            if(Utilities.isNetworkConnected(activity)) {
                                progressBar.setVisibility(View.VISIBLE);
                                // The progress bar stays visible until onChangeUsernameFinish
                                // hides it.
                                ellaVia.changeUserName(username);
                            }
                            else
                                Utilities.displayToast(activity, activity.getString(R.string.noInternetError));
                        }else
                            Utilities.displayToast(activity, activity.getString(R.string.changeNameTooMuchCharacters));
                    }else
                        Utilities.displayToast(activity, activity.getString(R.string.changeNameMinCharactersError));
                }else
                    Utilities.displayToast(activity, activity.getString(R.string.changeNameDialogValidationError));
                break;
            case R.id.btnCancel:
                if(HelperManager.isCrazyTesterClickDetected()) return;
                dismiss();
                break;
        }
    }

    @Override
    public void onRegisterFinish(boolean status) {
        progressBar.setVisibility(View.GONE);
        // A failed guest registration shows an error and closes the dialog; success only hides the
        // progress bar so the buttons respond again.
        if(status == false) {
            Utilities.displayToast(activity, activity.getString(R.string.registerUserError));
            dismiss();
        }
    }

    @Override
    public void onChangeUsernameFinish(boolean status) {
        progressBar.setVisibility(View.GONE);
        // Preferences change only on success; on failure the dialog stays open with the typed text
        // and Save can be pressed again.
        if(status) {
            PreferencesManager.getInstance(activity).setStringValue("username", username);
            Utilities.displayToast(activity, activity.getString(R.string.changeNameSuccess));
            if (changeNameListener != null)
                changeNameListener.onUsernameChanged();

            if (listener != null)
                listener.onNameChanged();

            dismiss();
        }
        else
            Utilities.displayToast(activity, activity.getString(R.string.changeNameError));
    }

    @Override
    public void onGetScoreFinish(boolean b, ArrayList<WBGCUser> arrayList) {

    }

    @Override
    public void onSubmitScoreFinish(boolean b, String s) {

    }

    // Collapses whitespace runs and trims one leading and one trailing space; empty input yields ""
    private String checkUsername(String name){
        String result = "";
        try {
            // Example: "  ab   cd " becomes " ab cd " here, then "ab cd" after both trims. Empty
            // or all-whitespace input makes charAt throw at index 0 or -1, and the catch returns
            // "". onClick reports that "" as the validation error.
            result = name.replaceAll("\\s+", " ");
            if (result.charAt(0) == ' ')
                result = result.substring(1);
            if (result.charAt(result.length() - 1) == ' ')
                result = result.substring(0, result.length() - 1);
        }catch (Exception exc){

        }
        return result;
    }

    public interface IOnNameChanged{
        public void onUsernameChanged();
    }

    /**
     * Optional second callback; it can be set any time before a rename succeeds, since it is read
     * only then.
     */
    public void setChangeNameListener(IOnNameChanged listener){
        this.changeNameListener = listener;
    }

    public interface OnChangeNameListener {
        void onNameChanged();
    }
}
