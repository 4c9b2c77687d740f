/*
 * Shows brand Datum records in a spinner, one TextView row per item holding the brand text.
 * getView reuses a row that the widget passes back and reads its TextView from a ViewHolder stored
 * as the row's tag, so findViewById runs only when a row is first inflated. The list passed to the
 * constructor is kept, not copied, and read on every call.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.cars.brands.Datum;

import java.util.ArrayList;
import java.util.List;

public class BrandsSpinnerAdapter extends BaseAdapter {

    private List<Datum> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public BrandsSpinnerAdapter(Context context, List<Datum> data) {
        this.data = data;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are just positions, so an id names a row's place in the list, not the brand shown in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Datum row = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            holder = new ViewHolder();
            holder.tvRow = (TextView) convertView.findViewById(R.id.tv_row);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvRow.setText(row.getBrand());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvRow;
    }
}
