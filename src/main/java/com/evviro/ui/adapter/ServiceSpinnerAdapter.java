/*
 * Supplies service names to an adapter view such as a spinner, one text row per Datum from the
 * list given to the constructor. getView inflates a row only when no recycled one is passed and
 * keeps its TextView in a holder stored as the row's tag. Each call then sets the text for the
 * current position.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.service.list.Datum;

import java.util.ArrayList;
import java.util.List;

public class ServiceSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<Datum> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ServiceSpinnerAdapter(Context context, List<Datum> objects) {
        this.data = objects;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Datum getItem(int position) {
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
        Datum item = data.get(position);
        // Only a new row is inflated and tagged; the else branch reads that tag back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvRow = (TextView) convertView.findViewById(R.id.tv_row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvRow.setText(item.getService());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvRow;
    }
}
