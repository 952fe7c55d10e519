/*
 * Shows six numbered cells from item_gd, painting each one selected or not from its flag in
 * selections. Only the first cell starts selected. No clicks are handled, so a new highlight
 * appears only when outside code edits selections and notifies the adapter.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.R;

import java.util.ArrayList;
import java.util.List;

public class GudleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * One flag per position, matching getItemCount (6); entry 0 starts true.
     */
    public List<Boolean> selections = new ArrayList<Boolean>() {{
        add(true);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
    }};

    /**
     * The context argument is ignored.
     */
    public GudleAdapter(Context context) {
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The label is position + 1, for example position 4 shows "5".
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

        // A true flag gives bg_red_6 with white text, and a false flag gives bg_red_6_none with
        // black text; both branches set every property, so recycled holders are fully repainted.
        boolean select = selections.get(position);

        if (select) {
            ((ItemHolder) holder).background.setBackgroundResource(R.drawable.bg_red_6);
            ((ItemHolder) holder).numberText.setTextColor(0xFFFFFFFF);
            ((ItemHolder) holder).itemText.setTextColor(0x99FFFFFF);
        } else {
            ((ItemHolder) holder).background.setBackgroundResource(R.drawable.bg_red_6_none);
            ((ItemHolder) holder).numberText.setTextColor(0xFF000000);
            ((ItemHolder) holder).itemText.setTextColor(0x80000000);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same item_gd layout as the other numbered adapters, so the holder's view ids
        // match.
        return new GudleAdapter.ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gd, parent, false));
    }

    /**
     * Caches the four item_gd views so binding does not repeat findViewById.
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
