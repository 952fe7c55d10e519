/*
 * Shows a fixed list of ten sound names in a RecyclerView. An icon marks the current choice, and a
 * badge appears on locked entries. At first only the first entry is unlocked. The constructor
 * opens more entries from stored boolean flags, and binding opens each row it binds when AppUtil
 * reports everything unlocked. Tapping the try area asks the hosting Main2Activity to play that
 * sound. Tapping the select area either makes the entry current and redraws the list, or, if the
 * entry is locked, passes the position to the activity's unlock handler.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.Main2Activity;
import com.vr9.cv62.tvl.R;

import common.app.core.base.util.AppUtil;
import common.app.core.base.util.SpUtil;

import java.util.ArrayList;

public class SelectModeAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Position of the highlighted sound. The constructor sets it, and only a select tap on an
     * unlocked entry changes it afterwards.
     */
    public int selectedIndex;

    public String[] soundNames = new String[]{
            "牛铃音",
            "轻琴音",
            "电报音",
            "架子鼓",
            "中琴音",
            "马林巴琴",
            "木琴",
            "啄木鸟",
            "轻快板",
            "重快板"
    };

    // 记录每个项的解锁状态，默认只有第一个项解锁
    public ArrayList<Boolean> unlocked = new ArrayList<Boolean>() {{
        add(true);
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
     * The context must be a Main2Activity because the click handlers cast it; with any other
     * context, a tap throws ClassCastException.
     */
    public SelectModeAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        loadUnlocked();
    }

    /**
     * The stored flags "watchAdSound1" to "watchAdSound9" map to indices 1 to 9. A stored true
     * opens that entry, while a missing or false flag leaves it as it was, so this method can only
     * add unlocks. Index 0 has no flag and stays open from the initializer.
     */
    public final void loadUnlocked() {
        if (SpUtil.getBoolean("watchAdSound1", false)) {
            unlocked.set(1, true);
        }
        if (SpUtil.getBoolean("watchAdSound2", false)) {
            unlocked.set(2, true);
        }
        if (SpUtil.getBoolean("watchAdSound3", false)) {
            unlocked.set(3, true);
        }
        if (SpUtil.getBoolean("watchAdSound4", false)) {
            unlocked.set(4, true);
        }
        if (SpUtil.getBoolean("watchAdSound5", false)) {
            unlocked.set(5, true);
        }
        if (SpUtil.getBoolean("watchAdSound6", false)) {
            unlocked.set(6, true);
        }
        if (SpUtil.getBoolean("watchAdSound7", false)) {
            unlocked.set(7, true);
        }
        if (SpUtil.getBoolean("watchAdSound8", false)) {
            unlocked.set(8, true);
        }
        if (SpUtil.getBoolean("watchAdSound9", false)) {
            unlocked.set(9, true);
        }
    }

    @Override
    public int getItemCount() {
        return soundNames.length;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID because the list of sounds is fixed.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_mode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The unlock is written into the shared list, so it stays in effect for later binds of
        // that row even if the check later returns false.
        if (AppUtil.isAllUnlocked()) {
            unlocked.set(position, true);
        }
        viewHolder.nameView.setText(soundNames[position]);
        viewHolder.selectIcon.setImageResource(selectedIndex == position ? R.mipmap.icon_sound_s : R.mipmap.icon_sound_n);
        // Using INVISIBLE rather than GONE keeps the badge's space reserved in the row's layout.
        viewHolder.proView.setVisibility(unlocked.get(position) ? View.INVISIBLE : View.VISIBLE);

        viewHolder.tryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main2Activity) context).playSound(position);
            }
        });
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged redraws every row, so the previously selected row's icon
                // switches back to the unselected image.
                if (unlocked.get(position)) {
                    selectedIndex = position;
                    ((Main2Activity) context).setSettingSound(position);
                    notifyDataSetChanged();
                } else {
                    ((Main2Activity) context).onSoundUnlocked(position);
                }
            }
        });
        viewHolder.tryLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event swaps the icon. The restore is posted 200 ms later on a
                // Handler bound to the current thread's looper.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewHolder.tryIcon.setBackgroundResource(R.mipmap.icon_click_sound_n);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder.tryIcon != null) {
                                viewHolder.tryIcon.setBackgroundResource(R.mipmap.icon_try_sound);
                            }
                        }
                    }, 200);
                }
                // Returning false leaves the event unconsumed, so the try area's click listener
                // still receives the tap and plays the sound.
                return false;
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView selectIcon;
        public TextView proView;
        public ConstraintLayout selectLayout;
        public ImageView tryIcon;
        public ConstraintLayout tryLayout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_sound_name);
            selectIcon = itemView.findViewById(R.id.iv_sound_select);
            proView = itemView.findViewById(R.id.tv_two_pro);
            selectLayout = itemView.findViewById(R.id.csl_sound_select);
            tryIcon = itemView.findViewById(R.id.iv_try_sound);
            tryLayout = itemView.findViewById(R.id.cl_try_sound);
        }
    }

}
