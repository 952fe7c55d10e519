/*
 * Lists up to ten history records, each row showing the time, the bpm and either a rhythm-mode
 * icon or a beat number, chosen by the record's beats schema. Only the first row reflects the
 * playing flag, as its pause or play button. A tap on a row or on its play button is forwarded to
 * Main2Activity through applyHistoryRecord or restoreHistoryRecord. Each tap is gated by the
 * stored "allowHistoryClick" flag, which the tap clears, so further taps are ignored until other
 * code sets the flag again. setRecords reverses the given list, so the record last in it shows
 * first.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.HistoryRecord;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.util.Collections;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shares the caller's list rather than holding a copy, so outside changes show on the next
     * bind.
     */
    public List<HistoryRecord> records;
    public Context context;
    /**
     * Changes only how position 0 is drawn, and is passed along when the first row's play button
     * is tapped.
     */
    public boolean playing = false;

    public HistoryAdapter(Context context, List<HistoryRecord> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Rebinds every row, though only row 0 changes its look.
     */
    public void play() {
        playing = true;
        notifyDataSetChanged();
    }

    /**
     * Collections.reverse reorders the caller's own list in place, so passing the same list twice
     * restores its original order.
     */
    public void setRecords(List<HistoryRecord> records) {
        this.records = records;
        Collections.reverse(records);
        notifyDataSetChanged();
    }

    public void pause() {
        // The null check guards only the refresh; playing stays unchanged when records is null.
        if (records != null) {
            playing = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Caps the rows at ten, for example 25 records give rows for list positions 0..9 only.
        if (records.size() > 10)
            return 10;
        else
            return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).timeText.setText(AppUtil.formatTime(records.get(position).getTime()));
        ((ItemHolder) holder).bpmText.setText(records.get(position).getBpm());
        // Schema "1" shows the beat number as select + 1, for example select "2" shows "3"; a
        // non-numeric select makes Integer.valueOf throw NumberFormatException.
        if (records.get(position).getBeatsSchema().equals("1")) {
            ((ItemHolder) holder).rhythmIcon.setVisibility(View.INVISIBLE);
            ((ItemHolder) holder).beatsLayout.setVisibility(View.VISIBLE);
            ((ItemHolder) holder).beatsText.setText((Integer.valueOf(records.get(position).getSelect()) + 1) + "");
            ((ItemHolder) holder).backgroundLayout.setBackgroundResource(R.drawable.bg_red_66_none);
            ((ItemHolder) holder).typeIcon.setImageResource(R.mipmap.iv_history_type);

        } else if (records.get(position).getBeatsSchema().equals("0")) {
            ((ItemHolder) holder).rhythmIcon.setVisibility(View.VISIBLE);
            ((ItemHolder) holder).beatsLayout.setVisibility(View.INVISIBLE);
            ((ItemHolder) holder).rhythmIcon.setImageResource(getModeIcon(Integer.valueOf(records.get(position).getSelect())));
            ((ItemHolder) holder).backgroundLayout.setBackgroundResource(R.drawable.bg_red_66_none);
            ((ItemHolder) holder).typeIcon.setImageResource(R.mipmap.iv_history_type);
        } else if (records.get(position).getBeatsSchema().equals("2")) {
            ((ItemHolder) holder).rhythmIcon.setVisibility(View.INVISIBLE);
            ((ItemHolder) holder).beatsLayout.setVisibility(View.VISIBLE);
            ((ItemHolder) holder).beatsText.setText((Integer.valueOf(records.get(position).getSelect()) + 1) + "");
            if ((Integer.valueOf(records.get(position).getSelect()) + 1) == 1) {
                ((ItemHolder) holder).beatsText.setText("1");
            }
            ((ItemHolder) holder).backgroundLayout.setBackgroundResource(R.drawable.bg_red_66_none);
            ((ItemHolder) holder).typeIcon.setImageResource(R.mipmap.icon_history_gd);
        }
        // Every row sets both the icon and the background, because holders are recycled and a row
        // other than 0 must never keep the pause look.
        if (position == 0) {
            if (playing) {
                ((ItemHolder) holder).playLayout.setBackgroundResource(R.drawable.switch_oval_green2);
                ((ItemHolder) holder).playIcon.setImageResource(R.mipmap.icon_pause2);
            } else {
                ((ItemHolder) holder).playLayout.setBackgroundResource(R.drawable.switch_oval_green);
                ((ItemHolder) holder).playIcon.setImageResource(R.mipmap.icon_play);
            }
        } else {
            ((ItemHolder) holder).playIcon.setImageResource(R.mipmap.icon_play);
            ((ItemHolder) holder).playLayout.setBackgroundResource(R.drawable.switch_oval_green);
        }
        ((ItemHolder) holder).item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-shot gate: the flag is cleared before the activity is called, so a second
                // quick tap is ignored until the flag is set to true again.
                if (SpUtil.getBoolean("allowHistoryClick", false)) {
                    SpUtil.putBoolean("allowHistoryClick", false);
                    ((Main2Activity) context).applyHistoryRecord(records.get(position));
                }
            }
        });
        ((ItemHolder) holder).playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SpUtil.getBoolean("allowHistoryClick", false)) {
                    SpUtil.putBoolean("allowHistoryClick", false);
                    // Only the first row passes the current playing state; every other row passes
                    // false.
                    if (position == 0) {
                        ((Main2Activity) context).restoreHistoryRecord(records.get(position), playing);
                    } else {
                        ((Main2Activity) context).restoreHistoryRecord(records.get(position), false);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history, parent, false));
    }

    /**
     * Maps modes 0..9 to ten icons; any other value falls back to the first icon, for example 12
     * gives icon_mode_one_black.
     */
    public final int getModeIcon(int position) {
        switch (position) {
            case 0:
                return R.mipmap.icon_mode_one_black;
            case 1:
                return R.mipmap.icon_mode_two_black;
            case 2:
                return R.mipmap.icon_mode_three_black;
            case 3:
                return R.mipmap.icon_mode_four_black;
            case 4:
                return R.mipmap.icon_mode_five_black;
            case 5:
                return R.mipmap.icon_mode_six_black;
            case 6:
                return R.mipmap.icon_mode_seven_black;
            case 7:
                return R.mipmap.icon_mode_eight_black;
            case 8:
                return R.mipmap.icon_mode_nine_black;
            case 9:
                return R.mipmap.icon_mode_ten_black;
            default:
                return R.mipmap.icon_mode_one_black;
        }
    }

    /**
     * Caches the item_history views: beatsLayout and rhythmIcon take turns being visible,
     * depending on the schema.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public TextView timeText, beatsText, bpmText;
        public ImageView rhythmIcon, typeIcon, playIcon;
        public ConstraintLayout item, playLayout, backgroundLayout;
        public LinearLayout beatsLayout;

        public ItemHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.iv_history_type);
            item = itemView.findViewById(R.id.cl_history_item);
            rhythmIcon = itemView.findViewById(R.id.iv_history_rhy);
            timeText = itemView.findViewById(R.id.tv_history_time);
            beatsLayout = itemView.findViewById(R.id.ll_history_beat);
            beatsText = itemView.findViewById(R.id.tv_history_beats);
            bpmText = itemView.findViewById(R.id.tv_history_bpm);
            playLayout = itemView.findViewById(R.id.cl_history_play);
            playIcon = itemView.findViewById(R.id.iv_history_play);
            backgroundLayout = itemView.findViewById(R.id.cl_history_bg);
        }
    }

}
