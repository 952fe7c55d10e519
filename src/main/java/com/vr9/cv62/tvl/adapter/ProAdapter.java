/*
 * Pages a list of ProBean images in a ViewPager. For each page, instantiateItem inflates
 * layout_pro_vp, Glide loads the bean's src into its image view, and the view is added to the
 * container. That view is also returned as the page key, which is why isViewFromObject compares by
 * identity and destroyItem casts the key back to a View to remove it.
 */
package com.vr9.cv62.tvl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.bean.ProBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProAdapter extends PagerAdapter {

    /**
     * The initial empty list is replaced by the constructor argument.
     */
    public List<ProBean> beans = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater = null;

    public ProAdapter(List<ProBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup vg, int position) {
        // Inflated with a null root, so the view gets its layout params from the container when it
        // is added.
        View view = inflater.inflate(R.layout.layout_pro_vp, null);
        ImageView imageView = view.findViewById(R.id.iv_pro_item);
        Glide.with(context).load(beans.get(position).getSrc()).into(imageView);
        vg.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works only because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
