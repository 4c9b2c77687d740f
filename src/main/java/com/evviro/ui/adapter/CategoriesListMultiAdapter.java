/*
 * Binds a list of DefaultCategory items to checkbox rows and recycles row views through a view
 * holder. Each row's checkbox carries its position as a tag, and one shared listener uses that tag
 * to write the new state into the matching item. The list therefore is the selection state, and
 * getSelectedCategories filters that same list for enabled items.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.settings.get.DefaultCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Checkbox list of car categories for a ListView. Ticking a box writes straight into that
 * category's enabled flag.
 */
public class CategoriesListMultiAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Not copied: the adapter reads and writes the caller's list. A caller that changes its size
     * must call notifyDataSetChanged for the ListView to notice.
     */
    private List<DefaultCategory> mData;

    /**
     * Items are kept by reference, so ticking a box changes the caller's DefaultCategory objects.
     */
    public CategoriesListMultiAdapter(Context context, List<DefaultCategory> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DefaultCategory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because the items have no stable id here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // stored as the tag. Otherwise the stored holder is reused and its views are rebound.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_categories_list, parent, false);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        DefaultCategory item = mData.get(position);
        holder.category.setText(item.getCategory());

        // The listener is detached while a recycled row is rebound, so setChecked does not write
        // the old row's state into the new item. The tag then holds the new position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setTag(position);
        // A null enabled flag shows as unticked, since Boolean.TRUE.equals(null) is false.
        holder.checkBox.setChecked(Boolean.TRUE.equals(item.getEnabled()));
        holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);

        return convertView;
    }

    /**
     * One listener is shared by all rows; the row's position comes from the checkbox tag.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is set in getView before the listener is attached, so when a user tick fires
            // it holds the row's current position.
            getItem((Integer) buttonView.getTag()).setEnabled(isChecked);
        }
    };

    /**
     * Returns the enabled categories in list order, or an empty list if none are enabled.
     */
    public List<DefaultCategory> getSelectedCategories() {
        List<DefaultCategory> selectedCategories = new ArrayList<>();
        for (DefaultCategory category : mData) {
            // A null flag counts as not selected. For example, flags true, null, false, true give
            // the first and fourth items.
            if (Boolean.TRUE.equals(category.getEnabled())) {
                selectedCategories.add(category);
            }
        }
        return selectedCategories;
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the two child views, found once
     * per inflated row.
     */
    private static class CategoryViewHolder {
        CheckBox checkBox;
        TextView category;

        CategoryViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.ch_box);
            category = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }
}
