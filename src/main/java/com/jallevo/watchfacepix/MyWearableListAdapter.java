/*
 * Adapts two parallel lists, icon resource ids and description strings, to WearableListView rows.
 * Each row inflates mywearablelist_item and fills its icon and desc views from the same position
 * in both lists.
 */
package com.jallevo.watchfacepix;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One list item per entry, showing its icon and its description.
 */
public class MyWearableListAdapter extends WearableListView.Adapter {

    private final LayoutInflater mInflater;
    private final ArrayList<Integer> mIcons;
    private final ArrayList<String> mDescs;

    public MyWearableListAdapter(Context context, ArrayList<Integer> icons, ArrayList<String> descs) {
        mInflater = LayoutInflater.from(context);
        mIcons = icons;
        mDescs = descs;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list adds the returned view itself; passing parent
        // still lets the item layout's parameters be resolved against it.
        return new WearableListView.ViewHolder(mInflater.inflate(R.layout.mywearablelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(mIcons.get(position));
        ((TextView) holder.itemView.findViewById(R.id.desc)).setText(mDescs.get(position));
    }

    @Override
    public int getItemCount() {
        // The count follows the descriptions, so mIcons needs at least as many entries, or
        // onBindViewHolder throws IndexOutOfBoundsException.
        return mDescs.size();
    }
}
