/*
 * Supplies car model names to an adapter view such as a spinner, one text row per Model from the
 * list given to the constructor. getView inflates a row only when no recycled one is passed. It
 * keeps the row's TextView in a small holder stored as the row's tag, so reused rows skip the
 * lookup.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.cars.brands.Model;

import java.util.ArrayList;
import java.util.List;

public class ModelsSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<Model> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ModelsSpinnerAdapter(Context context, List<Model> objects) {
        this.data = objects;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Model getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Model item = data.get(position);
        // Only a new row is inflated and tagged with its holder; the else branch reads that tag
        // back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvRow = (TextView) convertView.findViewById(R.id.tv_row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvRow.setText(item.getModel());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvRow;
    }
}
