/*
 * Shows seven numbered cells from item_gd, colouring each one from its flag in selections. The
 * first cell starts highlighted. There is no click handling, so outside code must change the
 * public selections list and then notify the adapter for a new highlight to show.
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

public class Gudle2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * One flag per position; its size must be at least getItemCount (7), or binding throws. Only
     * entry 0 starts true.
     */
    public List<Boolean> selections = new ArrayList<Boolean>() {{
        add(true);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
        add(false);
    }};

    /**
     * The context argument is accepted but not stored.
     */
    public Gudle2Adapter(Context context) {
    }

    @Override
    public int getItemCount() {
        // A fixed count of seven, which must match the seven entries in selections.
        return 7;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The label is position + 1, for example case 6 shows "7"; any other position leaves the
        // recycled text unchanged.
        switch (position) {
            case 0:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("1");
                break;
            case 1:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("2");
                break;
            case 2:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("3");
                break;
            case 3:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("4");
                break;
            case 4:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("5");
                break;
            case 5:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("6");
                break;
            case 6:
                ((Gudle2Adapter.ItemHolder) holder).numberText.setText("7");
                break;
        }

        // Same colour scheme as the other numbered adapters: a red drawable with white text when
        // selected, and no fill with black text when not.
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
        // Inflated against the parent for its layout params, but not attached, because
        // RecyclerView attaches the view itself.
        return new Gudle2Adapter.ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gd, parent, false));
    }

    /**
     * Looks up the item_gd views; recordLayout is found but not used by this adapter.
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
