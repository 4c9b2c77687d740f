/*
 * Lists services with a name, a duration and a price range. When a service has car categories, the
 * range runs from their lowest from price to their highest to price. Otherwise the service's own
 * two cost values are shown unchanged. Rows are reused through a holder cached in the row's tag.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.service.add.CarCategory;
import com.evviro.model.service.cost.Datum;

import java.util.ArrayList;
import java.util.List;

public class ServiceCostAdapter extends BaseAdapter {

    private List<Datum> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ServiceCostAdapter(Context context, List<Datum> objects) {
        this.data = objects;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Datum item = data.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_service_cost_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvServiceName = (TextView) convertView.findViewById(R.id.tv_service_name);
            viewHolder.tvFromPrice = (TextView) convertView.findViewById(R.id.tv_from_price);
            viewHolder.tvToPrice = (TextView) convertView.findViewById(R.id.tv_to_price);
            viewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvServiceName.setText(item.getService());
        viewHolder.tvDuration.setText(item.getTime());
        // For example, categories priced 500–800 and 400–700 show 400 and 800.
        if (item.getCarCategories().size() > 0) {
            // minFrom starts at the first category's value, so it can only go down. maxTo starts
            // at 0, so it only reflects to prices above 0. Prices are parsed with Integer.valueOf,
            // so a blank or non-numeric price throws NumberFormatException.
            int minFrom = Integer.valueOf(item.getCarCategories().get(0).getPriceFrom());
            int maxTo = 0;
            for (CarCategory category : item.getCarCategories()){
                int priceFrom = Integer.valueOf(category.getPriceFrom());
                if (priceFrom < minFrom) {
                    minFrom = priceFrom;
                }
                int priceTo = Integer.valueOf(category.getPriceTo());
                if (priceTo > maxTo) {
                    maxTo = priceTo;
                }
            }
            viewHolder.tvFromPrice.setText(String.valueOf(minFrom));
            viewHolder.tvToPrice.setText(String.valueOf(maxTo));
        } else {
            // With no categories, the two cost strings are shown as given, without parsing.
            viewHolder.tvFromPrice.setText(item.getCost());
            viewHolder.tvToPrice.setText(item.getCost2());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvServiceName, tvFromPrice, tvToPrice, tvDuration;
    }
}
