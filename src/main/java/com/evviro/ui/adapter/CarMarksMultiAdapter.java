/*
 * Lists selected-marks Datum records as rows of a checkbox and a brand name, and keeps each item's
 * enabled flag in step with its checkbox. One shared listener finds the item through the position
 * stored in the checkbox tag at bind time and writes the checked state into it, so the data list,
 * not the views, holds the choices. getSelectedMarks then walks that list and returns the enabled
 * items in list order.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.cars.selectedmarks.get.Datum;

import java.util.ArrayList;
import java.util.List;

public class CarMarksMultiAdapter extends RecyclerView.Adapter<CarMarksMultiAdapter.CarMarksViewHolder>{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Datum> mData;

    public CarMarksMultiAdapter(Context context, List<Datum> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public CarMarksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_categories_list, parent, false);
        return new CarMarksViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CarMarksViewHolder holder, int position) {
        Datum item = mData.get(position);
        holder.brand.setText(item.getBrand());

        holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
        holder.checkBox.setTag(position);
        // This runs after the tag is updated, so the listener it fires writes this item's own
        // value back into the same item. In the other order, a recycled checkbox would copy this
        // item's state into the position it showed before.
        holder.checkBox.setChecked(item.getEnabled());

    }

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            getItem((Integer) buttonView.getTag()).setEnabled(isChecked);
        }
    };

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public Datum getItem(int position) {
        return mData.get(position);
    }

    /**
     * Builds a new list on each call; it is empty when no item is enabled.
     */
    public ArrayList<Datum> getSelectedMarks() {
        ArrayList<Datum> selectedMarks = new ArrayList<>();
        for (Datum mark : mData) {
            if (mark.getEnabled()) {
                selectedMarks.add(mark);
            }
        }
        return selectedMarks;
    }

    public class CarMarksViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView brand;

        public CarMarksViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.ch_box);
            brand = (TextView) itemView.findViewById(R.id.tv_category);
        }

    }
}
