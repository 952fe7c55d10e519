/*
 * Shows ten mode tiles, each with its own icon, with one highlighted through a parallel list of
 * ten selection flags. Like the beat list, it reads the stored "zySelect" index each time a holder
 * is created. Here, though, an index above 9 falls back to 0, because the beat list reads the same
 * key across sixteen tiles. The highlighted tile gets the plain icon and the highlight background,
 * while every other tile is redrawn with the black icon variant from getModeIcon. Taps report to
 * the hosting Main2Activity's zyFragment and move the highlight only when the pro flag, the play
 * limit and the fragment lock allow it.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ZyRhyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public int selectedPosition = 0;

    public ZyRhyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Ten flags, one per tile, matching getItemCount. The size must track the item count because
     * binding reads the flags by position.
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
    }};


    /**
     * Maps a position to the black icon used for unselected tiles. Position 0 and any position
     * outside 1 to 9 fall to the default, so 0 gives icon_mode_one_black, while 3 gives
     * icon_mode_four_black.
     */
    public int getModeIcon(int position) {
        switch (position) {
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

    public void clearSelection() {
        for (int i = 0; i < selectedFlags.size(); i++) {
            selectedFlags.set(i, false);
        }
    }

    /**
     * Every flag is cleared first, so only one tile is highlighted. Positions outside 0 to 9 throw
     * IndexOutOfBoundsException.
     */
    public void selectItem(int position) {
        clearSelection();
        selectedFlags.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This runs for every newly inflated holder and marks the stored index again, clearing
        // the other flags first.
        selectedPosition = SpUtil.getInt("zySelect", 0);
        // For example, a stored 12, valid for the beat list, becomes 0 here, so the first tile is
        // highlighted. Only the upper bound is checked.
        if (selectedPosition > 9) {
            selectedPosition = 0;
        }
        clearSelection();
        selectedFlags.set(selectedPosition, true);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ye_rhy, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Sets the plain icon for every position, with position 9 taking the last branch. For
        // unselected tiles, the branch below then overwrites this icon.
        if (position == 0) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_one);
        } else if (position == 1) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_two);
        } else if (position == 2) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_three);
        } else if (position == 3) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_four);
        } else if (position == 4) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_five);
        } else if (position == 5) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_six);
        } else if (position == 6) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_seven);
        } else if (position == 7) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_eight);
        } else if (position == 8) {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_nine);
        } else {
            ((ItemHolder) holder).topIcon.setImageResource(R.mipmap.icon_mode_ten);
        }
        // Only the unselected branch replaces the icon, so the selected tile keeps the plain icon
        // set above. For example, an unselected position 2 ends with icon_mode_three_black.
        if (selectedFlags.get(position)) {
            ((ItemHolder) holder).itemLayout.setBackgroundResource(R.drawable.bg_red_6);
        } else {
            ((ItemHolder) holder).itemLayout.setBackgroundResource(R.drawable.bg_red_6_none);
            ((ItemHolder) holder).topIcon.setImageResource(getModeIcon(position));

        }
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tile that is already highlighted is ignored before the fragment
                // hears of it.
                if (selectedFlags.get(position)) {
                    return;
                }
                ((Main2Activity) context).zyFragment.selectItem(position, true);
                // The fragment is told of the tap before this check, so it sees the position even
                // when a locked, non-pro user with the play limit on keeps the old highlight.
                if (!SpUtil.getBoolean("isPro", false) && AppUtil.isPlayLimitEnabled() && ((Main2Activity) context).zyFragment.isLocked()) {
                    return;
                }
                clearSelection();
                selectedFlags.set(position, true);
                notifyDataSetChanged();

            }
        });

        ConstraintLayout.LayoutParams params;
        // Only position 9, the last of ten, gets an 8 dp right margin. Every other bind resets the
        // margins to zero, so a recycled holder does not keep the extra margin.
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
        public ImageView topIcon;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_home_top_item);
            recordLayout = itemView.findViewById(R.id.ll_item_record);
            topIcon = itemView.findViewById(R.id.iv_home_top);

        }
    }

}
