/*
 * Supplies the rows of a list or spinner from a list of OrderStatus objects, putting each status's
 * text into one TextView from the item_spinner layout. getView reuses recycled rows and keeps
 * their TextView in a ViewHolder stored as the row's tag.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.orders.OrderStatus;

import java.util.ArrayList;
import java.util.List;

public class StatusSpinnerAdapter extends BaseAdapter {

    private List<OrderStatus> data = new ArrayList<OrderStatus>();

    private Context context;
    private LayoutInflater inflater;

    public StatusSpinnerAdapter(Context context, List<OrderStatus> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show on
        // the next redraw.
        this.data = data;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrderStatus getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id only names the same status while the list
        // order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderStatus item = data.get(position);
        ViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its TextView cached in the tag; a reused
        // row gets the cached holder back, which skips another findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvRow = (TextView) convertView.findViewById(R.id.tv_row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvRow.setText(item.getStatus());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvRow;
    }
}
