/*
 * Shows sixteen numbered tiles, 1 to 16, with one highlighted, backed by a parallel list of
 * selection flags indexed by position. Each time a holder is created, the highlighted index is
 * read from the stored "zySelect" value, and selectItem lets outside code move it. A tap on a tile
 * that is not highlighted first reports the position to the hosting Main2Activity's zyFragment.
 * The highlight then moves only if the user is marked pro, the play limit is off, or the fragment
 * reports itself unlocked. Margins are reset on every bind, so only the last tile keeps an extra
 * right margin.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class ZyBeatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Holds the last index read from "zySelect"; the highlight itself is driven by selectedFlags,
     * not by this field.
     */
    public int selectedPosition = 0;

    public ZyBeatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sixteen flags, one per tile, matching getItemCount. Binding reads the flag at the row's
     * position, so the two sizes must stay equal.
     */
    public List<Boolean> selectedFlags = new ArrayList<Boolean>() {{
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
    }};

    public void clearSelection() {
        for (int i = 0; i < selectedFlags.size(); i++) {
            selectedFlags.set(i, false);
        }
    }

    /**
     * Every flag is cleared before one is set, which keeps a single highlight. A position outside
     * 0 to 15 throws IndexOutOfBoundsException from the list.
     */
    public void selectItem(int position) {
        clearSelection();
        selectedFlags.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 16;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This runs for every newly inflated holder, not once, and marks the stored index again
        // each time, clearing the other flags first. The stored value must be 0 to 15, and
        // nothing here clamps it.
        selectedPosition = SpUtil.getInt("zySelect", 0);
        clearSelection();
        selectedFlags.set(selectedPosition, true);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gd, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each position shows its one-based number: position 0 reads "1", and position 15 falls to
        // the last branch and reads "16".
        if (position == 0) {
            ((ItemHolder) holder).numText.setText("1");
        } else if (position == 1) {
            ((ItemHolder) holder).numText.setText("2");
        } else if (position == 2) {
            ((ItemHolder) holder).numText.setText("3");
        } else if (position == 3) {
            ((ItemHolder) holder).numText.setText("4");
        } else if (position == 4) {
            ((ItemHolder) holder).numText.setText("5");
        } else if (position == 5) {
            ((ItemHolder) holder).numText.setText("6");
        } else if (position == 6) {
            ((ItemHolder) holder).numText.setText("7");
        } else if (position == 7) {
            ((ItemHolder) holder).numText.setText("8");
        } else if (position == 8) {
            ((ItemHolder) holder).numText.setText("9");
        } else if (position == 9) {
            ((ItemHolder) holder).numText.setText("10");
        } else if (position == 10) {
            ((ItemHolder) holder).numText.setText("11");
        } else if (position == 11) {
            ((ItemHolder) holder).numText.setText("12");
        } else if (position == 12) {
            ((ItemHolder) holder).numText.setText("13");
        } else if (position == 13) {
            ((ItemHolder) holder).numText.setText("14");
        } else if (position == 14) {
            ((ItemHolder) holder).numText.setText("15");
        } else {
            ((ItemHolder) holder).numText.setText("16");
        }
        // Both branches set the background and both text colours, so a recycled holder does not
        // keep the look of the row it showed before.
        if(selectedFlags.get(position)){
            ((ItemHolder) holder).itemLayout.setBackgroundResource(R.drawable.bg_red_6);
            ((ItemHolder) holder).numText.setTextColor(Color.WHITE);
            ((ItemHolder) holder).itemText.setTextColor(0x99FFFFFF);
        }else {
            ((ItemHolder) holder).itemLayout.setBackgroundResource(R.drawable.bg_red_6_none);
            ((ItemHolder) holder).numText.setTextColor(Color.BLACK);
            ((ItemHolder) holder).itemText.setTextColor(0x80000000);

        }
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tile that is already highlighted does nothing, not even notifying
                // the fragment.
                if(selectedFlags.get(position)){
                    return;
                }
                ((Main2Activity) context).zyFragment.selectItem(position, true);
                // The fragment has already been told of the tap; this check only decides whether
                // the highlight moves. For a user without the "isPro" flag, with the play limit on
                // and the fragment locked, the old tile stays highlighted.
                if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled() && ((Main2Activity) context).zyFragment.isLocked()) {
                    return;
                }
                clearSelection();
                selectedFlags.set(position,true);
                notifyDataSetChanged();

            }
        });

        ConstraintLayout.LayoutParams params;
        // With sixteen items, only position 15 gets the 8 dp right margin, converted to pixels by
        // AppUtil.dp2px. The else branch resets the margin to zero because a recycled holder may
        // still carry it from an earlier bind to the last row.
        if (getItemCount() > 3 && position == getItemCount() - 1) {
            Log.e("313", "" + position);
            params = (ConstraintLayout.LayoutParams) itemHolder.recordLayout.getLayoutParams();

            params.setMargins(0, 0, AppUtil.dp2px(context.getResources(), 8), 0);
        } else {
            params = (ConstraintLayout.LayoutParams) itemHolder.recordLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
        }
        // Setting the params back on the view makes the changed margins take effect in layout.
        itemHolder.recordLayout.setLayoutParams(params);

    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout itemLayout, recordLayout;
        public TextView itemText, numText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_home_top_item);
            recordLayout = itemView.findViewById(R.id.ll_item_record);
            itemText = itemView.findViewById(R.id.tv_home_top_item);
            numText = itemView.findViewById(R.id.tv_home_top_num);

        }
    }

}
