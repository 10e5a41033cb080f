/*
 * RecyclerView adapter for a leaderboard list of WBGCUser entries. getItemViewType sorts each
 * entry into one of three row types: the local user, another player, or a three-dots row marked by
 * rank "-2". onCreateViewHolder inflates the matching layout, and onBindViewHolder copies name,
 * rank and score into the text views. Holders set their fonts and colors once, in their
 * constructors, from asset font files and color keys read through SettingsManager.
 */
package com.ralralia.mastermind.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralralia.mastermind.R;
import com.ralralia.mastermind.Utilities;
import com.ralralia.mastermind.helpers.SettingsManager;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class LeaderboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference from the constructor; getItemCount and every bind read it directly.
     */
    private ArrayList<WBGCUser> listOfUsers;
    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int CURRENT_PLAYER = 0;
    public static final int OTHER_PLAYER = 1;
    public static final int THREE_DOTS = 2;

    public LeaderboardAdapter(ArrayList<WBGCUser> listOfUsers) {
        this.listOfUsers = listOfUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // A viewType outside the three constants would leave viewHolder null; getItemViewType
        // returns only these three.
        switch (viewType) {
            case CURRENT_PLAYER:
                view = inflater.inflate(R.layout.leaderboard_current_player_item, parent, false);
                viewHolder = new CurrentPlayerViewHolder(view);
                break;
            case OTHER_PLAYER:
                view = inflater.inflate(R.layout.leaderboard_other_player_item, parent, false);
                viewHolder = new OtherPlayerViewHolder(view);
                break;
            case THREE_DOTS:
                view = inflater.inflate(R.layout.leaderboard_three_dots_item, parent, false);
                viewHolder = new ThreeDotsViewHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Three-dots holders match neither branch, so nothing is bound for them.
        if (holder instanceof CurrentPlayerViewHolder) {
            CurrentPlayerViewHolder cpvh = (CurrentPlayerViewHolder) holder;
            cpvh.tvName.setText(listOfUsers.get(position).getName());
            cpvh.tvPlace.setText(listOfUsers.get(position).getRank());
            cpvh.tvScore.setText(listOfUsers.get(position).getScore());
        } else if (holder instanceof OtherPlayerViewHolder) {
            OtherPlayerViewHolder opvh = (OtherPlayerViewHolder) holder;
            opvh.tvName.setText(listOfUsers.get(position).getName());
            opvh.tvPlace.setText(listOfUsers.get(position).getRank());
            opvh.tvScore.setText(listOfUsers.get(position).getScore());
        }
    }

    @Override
    public int getItemViewType(int position) {
        final int viewType;
        // The local-user check comes first, so a local user is always shown as CURRENT_PLAYER,
        // even when the rank is "-2".
        if (listOfUsers.get(position).isLocalUser()) {
            viewType = CURRENT_PLAYER;
        } else {
            // The comparison ignores case; any rank other than "-2" gives an ordinary player row.
            viewType = listOfUsers.get(position).getRank().equalsIgnoreCase("-2") ? THREE_DOTS : OTHER_PLAYER;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return listOfUsers.size();
    }

    /**
     * Holder for the local user's row; it uses the "leaderboardUser..." color keys, while
     * OtherPlayerViewHolder uses the "leaderboardEntry..." keys with the same fonts.
     */
    public static class CurrentPlayerViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPlace;
        public TextView tvName;
        public TextView tvScore;

        public CurrentPlayerViewHolder(View itemView) {
            super(itemView);
            tvPlace = itemView.findViewById(R.id.tvCurrentPlayerPlace);
            // Rank and name use Exo-Black and score uses Exo-Medium; each call loads the font from
            // assets again, once for every holder created.
            Utilities.setTextViewTypefaceAndColor(tvPlace.getContext().getAssets(), tvPlace, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvPlace.getContext()).getColor("leaderboardUserRankColor"));
            tvName = itemView.findViewById(R.id.tvCurrentPlayerName);
            Utilities.setTextViewTypefaceAndColor(tvName.getContext().getAssets(), tvName, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvName.getContext()).getColor("leaderboardUserNameColor"));
            tvScore = itemView.findViewById(R.id.tvCurrentPlayerScore);
            Utilities.setTextViewTypefaceAndColor(tvScore.getContext().getAssets(), tvScore, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvScore.getContext()).getColor("leaderboardUserScoreColor"));
        }
    }

    public static class OtherPlayerViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPlace;
        public TextView tvName;
        public TextView tvScore;

        public OtherPlayerViewHolder(View itemView) {
            super(itemView);
            tvPlace = itemView.findViewById(R.id.tvOtherPlayerPlace);
            Utilities.setTextViewTypefaceAndColor(tvPlace.getContext().getAssets(), tvPlace, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvPlace.getContext()).getColor("leaderboardEntryRankColor"));
            tvName = itemView.findViewById(R.id.tvOtherPlayerName);
            Utilities.setTextViewTypefaceAndColor(tvName.getContext().getAssets(), tvName, "fonts/Exo-Black.ttf", SettingsManager.getInstance(tvName.getContext()).getColor("leaderboardEntryNameColor"));
            tvScore = itemView.findViewById(R.id.tvOtherPlayerScore);
            Utilities.setTextViewTypefaceAndColor(tvScore.getContext().getAssets(), tvScore, "fonts/Exo-Medium.ttf", SettingsManager.getInstance(tvScore.getContext()).getColor("leaderboardEntryScoreColor"));
        }
    }

    /**
     * Has no views to bind; its inflated layout is shown as is.
     */
    public static class ThreeDotsViewHolder extends RecyclerView.ViewHolder {

        public ThreeDotsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
