/*
 * Shows clients in a list, one row per Datum with the id, name, registration date, phone, money
 * spent, and order and reject counts. getView reuses rows passed back by the widget and reads
 * their seven TextViews from a ViewHolder stored as the tag, inflating item_clients_list only for
 * a new row. A plus is put in front of the phone only when the stored value lacks one.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.clients.list.Datum;

import java.util.ArrayList;
import java.util.List;

public class ClientsListAdapter extends BaseAdapter {

    private List<Datum> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ClientsListAdapter(Context context, List<Datum> data) {
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Datum row = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_clients_list, parent, false);
            holder = new ViewHolder();
            holder.tvUserId = (TextView) convertView.findViewById(R.id.tv_user_id);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvSpent = (TextView) convertView.findViewById(R.id.tv_spent);
            holder.tvOrdersCount = (TextView) convertView.findViewById(R.id.tv_orders_count);
            holder.tvRejectsCount = (TextView) convertView.findViewById(R.id.tv_rejects_count);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The user id is shown after "# ", so id 42 reads "# 42".
        holder.tvUserId.setText("# " + row.getUserId());
        holder.tvName.setText(row.getFio());
        holder.tvDate.setText(row.getRegDate());

        // A phone stored as "123" shows as "+123", and "+123" is shown as is, so this step never
        // adds a second plus.
        if (row.getPhone().startsWith("+")){
            holder.tvPhone.setText(row.getPhone());
        } else {
            holder.tvPhone.setText("+" + row.getPhone());
        }

        // These three are set on every call, like the fields above, so a reused row shows only
        // this client's figures.
        holder.tvSpent.setText(row.getTotalSpentMoney());
        holder.tvOrdersCount.setText(row.getTotalOrdersCount());
        holder.tvRejectsCount.setText(row.getTotalRejectsCount());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvUserId, tvName, tvDate, tvPhone, tvSpent, tvOrdersCount, tvRejectsCount;
    }
}
