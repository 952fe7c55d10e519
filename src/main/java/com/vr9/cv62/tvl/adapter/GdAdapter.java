/*
 * Shows six numbered cells from item_gd with exactly one highlighted, the highlight being held as
 * one flag per cell in selections. Each time a holder is created, the highlighted index is
 * reloaded from the stored "gdSelect" value. A tap forwards the position to the activity's
 * gdFragment.selectItem and then moves the highlight only when the stored "isPro" flag, the
 * play-limit setting or the fragment's lock state allows it. The context must be a Main2Activity,
 * because the click handler casts it. The last cell gets an 8dp right margin.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class GdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context context;

    /**
     * Written only in onCreateViewHolder from "gdSelect"; the highlight itself is read from
     * selections, not from this field.
     */
    public int selectedIndex = 0;

    /**
     * One flag per cell, indexed by adapter position, so its size must stay equal to getItemCount
     * (6), or binding a later position throws.
     */
    public List<Boolean> selections = new ArrayList<Boolean>() {{
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
    }};

    public GdAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only resets the flags and does not notify, so callers must refresh the list themselves, as
     * select and the click handler do.
     */
    public void clearSelection() {
        for (int i = 0; i < selections.size(); i++) {
            selections.set(i, false);
        }
    }

    /**
     * The index must be 0..5, or set throws; the whole list is refreshed because two rows change
     * at once, the old highlight and the new one.
     */
    public void select(int index) {
        clearSelection();
        selections.set(index, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A fixed count that must match the six entries in selections.
        return 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The label is position + 1, for example position 2 shows "3".
        if (position == 0) {
            ((ItemHolder) holder).numberText.setText("1");
        } else if (position == 1) {
            ((ItemHolder) holder).numberText.setText("2");
        } else if (position == 2) {
            ((ItemHolder) holder).numberText.setText("3");
        } else if (position == 3) {
            ((ItemHolder) holder).numberText.setText("4");
        } else if (position == 4) {
            ((ItemHolder) holder).numberText.setText("5");
        } else if (position == 5) {
            ((ItemHolder) holder).numberText.setText("6");
        }

        // Selected cells get bg_red_6 with white numbers and item text at 0x99 alpha; the others
        // get bg_red_6_none with black numbers and black item text at 0x80 alpha.
        if (selections.get(position)) {
            ((ItemHolder) holder).background.setBackgroundResource(R.drawable.bg_red_6);
            ((ItemHolder) holder).numberText.setTextColor(0xFFFFFFFF);
            ((ItemHolder) holder).itemText.setTextColor(0x99FFFFFF);
        } else {
            ((ItemHolder) holder).background.setBackgroundResource(R.drawable.bg_red_6_none);
            ((ItemHolder) holder).numberText.setTextColor(0xFF000000);
            ((ItemHolder) holder).itemText.setTextColor(0x80000000);
        }
        ((ItemHolder) holder).recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cell that is already highlighted does nothing, so selectItem is not
                // called again for it.
                if (selections.get(position)) {
                    return;
                }
                ((Main2Activity) context).gdFragment.selectItem(position, true);

                // Keep the old selection when the pro check blocks the switch
                if (SpUtil.getBoolean("isPro", false) || !AppUtil.isPlayLimitEnabled() || !((Main2Activity) context).gdFragment.isLocked()) {
                    // Does the same as select(position): clears all flags, marks the tapped one
                    // and rebinds every row so the old highlight is repainted.
                    clearSelection();
                    selections.set(position, true);
                    notifyDataSetChanged();
                }
            }
        });

        // The margin is set in both branches because holders are recycled: a holder that once
        // showed position 5 would otherwise keep its 8dp margin at another position.
        ConstraintLayout.LayoutParams layoutParams;
        // 最后一项间距
        if (getItemCount() > 3 && position == getItemCount() - 1) {
            Log.e("313", "" + position);
            // The cast assumes the parent of ll_item_record is a ConstraintLayout, so its params
            // are ConstraintLayout params.
            layoutParams = (ConstraintLayout.LayoutParams) ((ItemHolder) holder).recordLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, AppUtil.dp2px(context.getResources(), 8), 0);
        } else {
            layoutParams = (ConstraintLayout.LayoutParams) ((ItemHolder) holder).recordLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
        }
        ((ItemHolder) holder).recordLayout.setLayoutParams(layoutParams);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Runs for every holder created. The stored "gdSelect" value must be 0..5, or set()
        // throws. The others are cleared and that entry is marked true.
        selectedIndex = SpUtil.getInt("gdSelect", 0);
        clearSelection();
        selections.set(selectedIndex, true);
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gd, parent, false));
    }

    /**
     * Holds the four item_gd views: background takes the selection drawable, while recordLayout
     * takes the click listener and the margin.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView numberText, itemText;

        public ConstraintLayout background, recordLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.cl_home_top_item);
            recordLayout = itemView.findViewById(R.id.ll_item_record);
            itemText = itemView.findViewById(R.id.tv_home_top_item);
            numberText = itemView.findViewById(R.id.tv_home_top_num);
        }
    }
}
