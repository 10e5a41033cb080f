/*
 * RecyclerView adapter that draws one row per guessed combination, with symbol images in one
 * container and check-state images in another. The layout is picked by the difficulty level passed
 * to the constructor. Three parallel lists feed it: combinations and check states hold drawable
 * resource ids per slot, and onClickListenerEnabled says per row whether its symbols respond to
 * taps. A tap on an enabled symbol clears that slot to R.drawable.uncorrect in the last row of
 * listOfCombinations, so the caller reads the current guess back through getListOfCombinations.
 */
package com.ralralia.mastermind.adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralralia.mastermind.Constants;
import com.ralralia.mastermind.R;
import com.ralralia.mastermind.helpers.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class CombinationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The row count comes from this list; listOfCheckStates and onClickListenerEnabled are indexed
     * by the same position, so they need at least as many entries.
     */
    private ArrayList<List<Integer>> listOfCombinations = new ArrayList<>();
    private ArrayList<List<Integer>> listOfCheckStates = new ArrayList<>();
    private ArrayList<Boolean> onClickListenerEnabled = new ArrayList<>();
    private int level;

    /**
     * Checked when a symbol is tapped, not when listeners are attached, so disableButtons takes
     * effect on rows that are already bound.
     */
    boolean clicksDisabled = false;

    public CombinationsAdapter(int level) {
        this.level = level;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Every row uses the same layout because viewType is ignored; a level other than EASY,
        // MEDIUM or HARD leaves viewHolder null and returns it.
        switch (level) {
            case Constants.EASY:
                view = inflater.inflate(R.layout.easy_combination_item, parent, false);
                viewHolder = new CombinationItemEasyViewHolder(view);
                break;
            case Constants.MEDIUM:
                view = inflater.inflate(R.layout.medium_combination_item, parent, false);
                viewHolder = new CombinationItemMediumViewHolder(view);
                break;
            case Constants.HARD:
                view = inflater.inflate(R.layout.hard_combination_item, parent, false);
                viewHolder = new CombinationItemHardViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Marking the holder unrecyclable keeps it from being reused for another position, so the
        // click listeners and tags set below stay attached to this row's images.
        viewHolder.setIsRecyclable(false);
        List<Integer> comb = listOfCombinations.get(position);
        List<Integer> state = listOfCheckStates.get(position);
        ICombinationItem itemHolder = (ICombinationItem) viewHolder;
        // Walks the container's image children in order, and slot i reads comb.get(i); the
        // check-state loop below reads state.get(i) the same way. Each inner list therefore needs
        // at least as many entries as the layout has images.
        for (int i = 0; i < itemHolder.getSymbolsHolder().getChildCount(); i++) {
            final ImageView iv = (ImageView) itemHolder.getSymbolsHolder().getChildAt(i);
            iv.setImageDrawable(iv.getContext().getResources().getDrawable(comb.get(i)));
            // Slots already holding uncorrect get no tag here; a filled slot gets a tag such as
            // "2.set:" followed by the drawable id, for slot 2.
            if (comb.get(i) != R.drawable.uncorrect) {
                iv.setTag(i + ".set:" + String.valueOf(comb.get(i)));
            }
            if (onClickListenerEnabled.get(position)) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!clicksDisabled) {
                            String tag = (String) iv.getTag();
                            if (!tag.equals("not set")) {
                                SoundManager.getInstance(iv.getContext()).playSounds(R.raw.click);
                                // Parses the slot index from the text before the first dot, so
                                // "2.set:..." gives 2.
                                int index = Integer.valueOf(tag.substring(0, tag.indexOf(".")));
                                // The edit always goes to the last row, whatever position this
                                // holder was bound to; the image and tag are then updated
                                // directly, without notifying the adapter.
                                listOfCombinations.get(getItemCount() - 1).set(index, R.drawable.uncorrect);
                                iv.setImageDrawable(iv.getContext().getResources().getDrawable(R.drawable.uncorrect));
                                // "not set" makes a second tap on the same slot do nothing until
                                // the row is bound again.
                                iv.setTag("not set");
                            }
                        }
                    }
                });
            }
        }
        for (int i = 0; i < itemHolder.getCheckStateHolder().getChildCount(); i++) {
            ImageView iv = (ImageView) itemHolder.getCheckStateHolder().getChildAt(i);
            iv.setImageDrawable(iv.getContext().getResources().getDrawable(state.get(i)));
        }
    }

    @Override
    public int getItemCount() {
        return listOfCombinations.size();
    }

    public static class CombinationItemEasyViewHolder extends RecyclerView.ViewHolder implements ICombinationItem {
        public ConstraintLayout clCheckStateHolder;
        public ConstraintLayout clSymbolsHolder;

        public CombinationItemEasyViewHolder(View itemView) {
            super(itemView);
            clCheckStateHolder = itemView.findViewById(R.id.clEasyStateCheckHolder);
            clSymbolsHolder = itemView.findViewById(R.id.clEasyCombinationSymbolsHolder);
        }

        public ConstraintLayout getSymbolsHolder() {
            return clSymbolsHolder;
        }

        public ConstraintLayout getCheckStateHolder() {
            return clCheckStateHolder;
        }
    }

    public static class CombinationItemMediumViewHolder extends RecyclerView.ViewHolder implements ICombinationItem {
        public ConstraintLayout clCheckStateHolder;
        public ConstraintLayout clSymbolsHolder;

        public CombinationItemMediumViewHolder(View itemView) {
            super(itemView);
            clCheckStateHolder = itemView.findViewById(R.id.clMediumStateCheckHolder);
            clSymbolsHolder = itemView.findViewById(R.id.clMediumCombinationSymbolsHolder);
        }

        public ConstraintLayout getSymbolsHolder() {
            return clSymbolsHolder;
        }

        public ConstraintLayout getCheckStateHolder() {
            return clCheckStateHolder;
        }
    }

    public static class CombinationItemHardViewHolder extends RecyclerView.ViewHolder implements ICombinationItem {
        public ConstraintLayout clCheckStateHolder;
        public ConstraintLayout clSymbolsHolder;

        public CombinationItemHardViewHolder(View itemView) {
            super(itemView);
            clCheckStateHolder = itemView.findViewById(R.id.clHardStateCheckHolder);
            clSymbolsHolder = itemView.findViewById(R.id.clHardCombinationSymbolsHolder);
        }

        public ConstraintLayout getSymbolsHolder() {
            return clSymbolsHolder;
        }

        public ConstraintLayout getCheckStateHolder() {
            return clCheckStateHolder;
        }
    }

    /**
     * Lets onBindViewHolder treat the three difficulty holders alike by exposing their two image
     * containers.
     */
    private interface ICombinationItem {
        ConstraintLayout getSymbolsHolder();

        ConstraintLayout getCheckStateHolder();
    }

    public ArrayList<List<Integer>> getListOfCombinations() {
        return listOfCombinations;
    }

    /**
     * Replaces the reference without copying and does not notify the adapter, so the caller must
     * request a refresh itself.
     */
    public void setListOfCombinations(ArrayList<List<Integer>> listOfCombinations) {
        this.listOfCombinations = listOfCombinations;
    }

    public ArrayList<List<Integer>> getListOfCheckStates() {
        return listOfCheckStates;
    }

    public void setListOfCheckStates(ArrayList<List<Integer>> listOfCheckStates) {
        this.listOfCheckStates = listOfCheckStates;
    }

    public ArrayList<Boolean> getOnClickListenerEnabled() {
        return onClickListenerEnabled;
    }

    public void setOnClickListenerEnabled(ArrayList<Boolean> onClickListenerEnabled) {
        this.onClickListenerEnabled = onClickListenerEnabled;
    }

    public void disableButtons(boolean disableClicks) {
        clicksDisabled = disableClicks;
    }
}
