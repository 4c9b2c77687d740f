/*
 * Shows a client's cars in a list, each row giving the brand and model joined with a comma, the
 * gos number and the category from one ClientCar. Rows handed back by the widget are reused, and
 * their three TextViews come from a ViewHolder kept as the row's tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.clients.ClientCar;

import java.util.ArrayList;
import java.util.List;

public class CarsListAdapter extends BaseAdapter {

    private List<ClientCar> clientCars = new ArrayList<>();
    private LayoutInflater inflater;

    public CarsListAdapter(Context context, List<ClientCar> clientCars) {
        this.clientCars = clientCars;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return clientCars.size();
    }

    @Override
    public ClientCar getItem(int position) {
        return clientCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ClientCar row = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cars_list, parent, false);
            holder = new ViewHolder();
            holder.tvCar = (TextView) convertView.findViewById(R.id.tv_car);
            holder.tvGosNumber = (TextView) convertView.findViewById(R.id.tv_gos_number);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_car_category);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Brand "X" and model "Y" show as "X, Y". All three fields are set on each call, so a
        // reused row shows none of the previous car's text.
        holder.tvCar.setText(row.getBrand() + ", " + row.getModel());
        holder.tvGosNumber.setText(row.getGosNumber());
        holder.tvCategory.setText(row.getCategory());

        return convertView;
    }

    private static class ViewHolder {
        TextView tvCar, tvGosNumber, tvCategory;
    }
}
