/*
 * Shows the all-time leaderboard for the discipline of the current game level in a scrolling list,
 * and handles the CMS banner and interstitial callbacks for this screen. onCreate wires the views,
 * prepares the list's layout manager, creates the EllaVia helper with this activity as its
 * listener and requests the scores. The answer arrives in onGetScoreFinish, which skips the first
 * entry, records where the local user sits and hands the rest to a new adapter; that adapter
 * scrolls near the user and hides the progress bar. A successful name change in ChangeNameDialog
 * runs the same request again, and the music pauses and resumes with the activity.
 */
package com.ralralia.mastermind;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralralia.mastermind.adapters.LeaderboardAdapter;
import com.ralralia.mastermind.dialogs.ChangeNameDialog;
import com.ralralia.mastermind.helpers.GameManager;
import com.ralralia.mastermind.helpers.HelperManager;
import com.ralralia.mastermind.helpers.LoadingManager;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ralralia.mastermind.helpers.SoundManager;
import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

// Class that defines a activity for showing the leaderboards

public class LeaderboardActivity extends CMSActivity implements View.OnClickListener, EllaVia.EllaViaInterface, ChangeNameDialog.IOnNameChanged {

    // Banner ad holder
    RelativeLayout rlAdViewHolder;

    // Progress bar
    private ProgressBar progressBar;

    // Recycler view and adapter
    private RecyclerView mRecyclerView;
    /**
     * Replaced by a new adapter on each successful fetch rather than updated in place.
     */
    private LeaderboardAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    // Helper for internet communication
    private EllaVia ellaVia;

    // Position of a current user in the leaderboard list
    private int positionOfCurrentUser;

    /**
     * The list's layout manager and the EllaVia listener are both set up before the first request,
     * so a result arriving in onGetScoreFinish finds the RecyclerView ready for an adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Progress bar
        progressBar = findViewById(R.id.leaderboardProgressBar);
        // Indeterminate because the score request gives no progress values; the bar only shows and
        // hides.
        progressBar.setIndeterminate(true);

        // Banner ad holder
        rlAdViewHolder = findViewById(R.id.rlAdViewHolder);

        // Change view's title
        TextView tvTitle = findViewById(R.id.leaderboardTitle);
        // Title font comes from assets and its color from the settings value stored under
        // "leaderboardTitleColor".
        Utilities.setTextViewTypefaceAndColor(getAssets(),tvTitle, "fonts/Exo-Black.ttf" ,
                SettingsManager.getInstance(this).getColor("leaderboardTitleColor"));

        // Change players name button
        ImageView btnChangeName = findViewById(R.id.btnLeaderboardChangeName);
        btnChangeName.setOnClickListener(this);

        // Initialize leaderboard list
        setupRecyclerView();

        // Initialize leaderboard helper
        ellaVia = new EllaVia(this);
        // Registers this activity for the score, name and register callbacks implemented below.
        ellaVia.setListener(this);

        // Fetch leaderboard list
        fetchLeaderbordList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the music
        SoundManager.getInstance(this).onResumeActivity();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause the music
        SoundManager.getInstance(this).onPauseActivity();
    }

    //region Leaderboard communication

    private void fetchLeaderbordList() {

        // Show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Request the all-time scores for the current discipline
        ellaVia.getScore(Utilities.getDisciplineId(this, GameManager.getInstance().getLevel()),
                "alltime", getString(R.string.leaderboardIdentityId), true);
    }


    /**
     * Only the layout is prepared here; the adapter is attached later, once data has arrived.
     */
    private void setupRecyclerView() {
        mRecyclerView = findViewById(R.id.rvLeaderboard);

        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Scrolls so that up to two rows above the user stay visible: a user at position 5 scrolls to
     * 3, while a user at position 0 or 1 scrolls to that same position.
     */
    private void setRecyclerViewAdapter(ArrayList<WBGCUser> list) {
        mAdapter = new LeaderboardAdapter(list);
        mRecyclerView.setAdapter(mAdapter);

        // Jump to the users position minus 2 positions of data
        mRecyclerView.scrollToPosition(positionOfCurrentUser >= 2 ? positionOfCurrentUser - 2 : positionOfCurrentUser);

        // Remove the progress bar
        progressBar.setVisibility(View.GONE);
    }

    //endregion

    //region CLICK LISTENER

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeaderboardChangeName:
                if (!HelperManager.isCrazyTesterClickDetected()) {
                    // The name dialog is opened only when a network connection exists; otherwise a
                    // toast explains the error and nothing opens.
                    if (Utilities.isNetworkConnected(this)) {
                        ChangeNameDialog cnd = new ChangeNameDialog(this, R.layout.dialog_change_name,
                                Color.BLACK, Constants.DIMMED_BACKGROUND_ALPHA);
                        // On success the dialog calls onUsernameChanged, which reloads the list so
                        // the new name appears.
                        cnd.setChangeNameListener(this);
                        cnd.show();
                    } else
                        Utilities.displayToast(this, getString(R.string.noInternetError));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the slide transition is then applied to
        // that closing.
        super.onBackPressed();

        // Do nothing if its crazy tester
        if (!HelperManager.isCrazyTesterClickDetected())
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    //endregion

    //region WEBELINX IMPLEMENTATION

    @Override
    public void onGetScoreFinish(boolean success, final ArrayList<WBGCUser> list) {
        // The adapter receives an anonymous ArrayList subclass whose initializer copies every
        // entry except index 0.
        if (success) {

            // Display the users on the recycler view
            setRecyclerViewAdapter(new ArrayList<WBGCUser>(){{

                // Add all users to adapter, except the first one
                for (int i=1; i<list.size(); i++) {
                    // Skipping index 0 shifts every row down by one, so a local user at list index
                    // 4 ends up in adapter row 3.
                    add(list.get(i));

                    // If no entry is the local user, the field keeps its earlier value, which is 0
                    // on the first load.
                    if (list.get(i).isLocalUser())
                        positionOfCurrentUser = i - 1;
                }
            }});

        } else {

            // Display error to user if the request failed
            Utilities.displayToast(this, getString(R.string.leaderboardError));
            // A failed request closes the leaderboard after the toast instead of leaving an empty
            // list.
            finish();
        }
    }

    /**
     * Score submission, name-change and register results are not used on this screen; only the
     * score fetch is.
     */
    @Override
    public void onSubmitScoreFinish(boolean b, String s) {

    }

    @Override
    public void onUsernameChanged() {

        // Just fetch the leaderboard list again
        fetchLeaderbordList();
    }

    @Override
    public void onChangeUsernameFinish(boolean b) {

    }

    @Override
    public void onRegisterFinish(boolean b) {

    }

    //endregion

    //region CMS actions


    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);

        // Only the banner action named by the cms_banner string is placed into the holder.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_banner))) {
            ViewGroup bannerView = CMSMain.bannerViewForActionID(this, actionID);

            // The holder is only looked up in onCreate, so a banner reported before then is
            // ignored.
            if (bannerView == null || rlAdViewHolder == null)
                return;

            rlAdViewHolder.setVisibility(View.VISIBLE);

            // Clearing first keeps repeated banner callbacks from stacking several banners in the
            // holder.
            rlAdViewHolder.removeAllViews();
            rlAdViewHolder.addView(bannerView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);

        if (rlAdViewHolder != null)
            rlAdViewHolder.setVisibility(View.GONE);
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);

        // Hiding the app-exit takeover ad closes this activity.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);

        // Forwarded to LoadingManager for every action ID, not only the app-start one.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();

        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {

        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);

        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();

        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_start))) {

        }
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();

        // The last argument is true only when the "showLoadingAfterCMSRestart" setting equals
        // "YES", ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start),
                (SettingsManager.getInstance(this).getString("showLoadingAfterCMSRestart").
                        equalsIgnoreCase("YES")));
    }

    //endregion
}
