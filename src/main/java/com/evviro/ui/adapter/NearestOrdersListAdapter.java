/*
 * Lists order markers with a source icon, client name, car, plate number, and the order time with
 * its distance from the car wash position given to the constructor. getView fills a recycled or
 * newly inflated row through a holder cached in the row's tag, and shows a placeholder string
 * where the client or the car is missing. getDistance turns the car wash position and the marker
 * position into whole metres.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.orders.ClientCar;
import com.evviro.model.orders.map.OrderMarker;
import com.evviro.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class NearestOrdersListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderMarker> data = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The fixed origin for every distance shown; nothing here changes it after construction.
     */
    private LatLng carWashLocation;

    public NearestOrdersListAdapter(Context context, List<OrderMarker> objects, LatLng carWashLocation) {
        this.context = context;
        this.data = objects;
        this.carWashLocation = carWashLocation;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrderMarker getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        OrderMarker item = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearest_clients, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imgSource = (ImageView) convertView.findViewById(R.id.img_source);
            viewHolder.tvCar = (TextView) convertView.findViewById(R.id.tv_car);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvGosNumber = (TextView) convertView.findViewById(R.id.tv_gos_number);
            viewHolder.tvTimeDistance = (TextView) convertView.findViewById(R.id.tv_time_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon resource is chosen from the order source id by Utils.getSourceIcon. Unlike
        // client and car, the order source is not checked for null.
        viewHolder.imgSource.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), Utils.getSourceIcon(item.getOrderSource().getId()), null));

        // Read once per row and reused for each missing field below.
        String emptyField = context.getString(R.string.empty_field_from_server);
        if (item.getClient() != null) {
            viewHolder.tvName.setText(item.getClient().getFio());
        } else {
            viewHolder.tvName.setText(emptyField);
        }

        // Car text and plate are set in both branches, so a recycled row never keeps the previous
        // order's car.
        if (item.getCar() != null) {
            ClientCar car = item.getCar();
            viewHolder.tvCar.setText(car.getBrand() + ", " + car.getModel());
            viewHolder.tvGosNumber.setText(car.getGosNumber());
        } else {
            viewHolder.tvCar.setText(emptyField);
            viewHolder.tvGosNumber.setText(emptyField);
        }

        // For example, time "10:30" and a marker 1234.9 m away give "10:30, 1234 " followed by the
        // metres label string.
        viewHolder.tvTimeDistance.setText(item.getTime() + ", " + getDistance(item.getLocation()) + " " + context.getString(R.string.m));

        return convertView;
    }

    /**
     * SphericalUtil.computeDistanceBetween gives the great-circle distance in metres, and the int
     * cast truncates it toward zero, so 99.9 m shows as 99.
     */
    private int getDistance(LatLng latLng) {
        double distance = SphericalUtil.computeDistanceBetween(carWashLocation, latLng);
        return (int) distance;
    }

    /**
     * Caches the five views found when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView imgSource;
        TextView tvCar;
        TextView tvName;
        TextView tvTimeDistance;
        TextView tvGosNumber;
    }
}
