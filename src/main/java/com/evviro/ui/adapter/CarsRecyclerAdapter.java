package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.cars.all.Datum;

import java.util.List;

/**
 * Shows cars from the all-cars list in a RecyclerView and reports which one the user taps. Each
 * bind reads the brand, model and category through the item's car model. Each view holder listens
 * for clicks on its whole row and passes the item at its current adapter position to the
 * OnItemClickListener given to the constructor. The list is held, not copied, so changes to it
 * need the matching notify calls for positions to line up.
 */
public class CarsRecyclerAdapter extends RecyclerView.Adapter<CarsRecyclerAdapter.CarsViewHolder> {

    private Context mContext;
    private List<Datum> mModelsList;
    private OnItemClickListener mOnItemClickListener;

    public CarsRecyclerAdapter(Context context, List<Datum> modelsList, OnItemClickListener listener){
        this.mContext = context;
        this.mModelsList = modelsList;
        this.mOnItemClickListener = listener;
    }

    @Override
    public CarsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_cars_list, parent, false);

        return new CarsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CarsViewHolder holder, int position) {

        Datum item = mModelsList.get(position);

        // The brand comes from the car model's brand object and the model from the car model
        // itself, so "X" and "Y" give "X, Y".
        holder.tvCar.setText(item.getCarModel().getCarBrand().getBrand() + ", " + item.getCarModel().getModel());
        holder.tvGosNumber.setText(item.getGosNumber());
        holder.tvCategory.setText(item.getCarModel().getCarCategory().getCategory());

    }

    @Override
    public int getItemCount() {
        return mModelsList.size();
    }

    /**
     * Callback for row taps. If the constructor was given a null listener, taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(Datum item);
    }

    public class CarsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCar, tvGosNumber, tvCategory;

        public CarsViewHolder(View itemView) {
            super(itemView);
            tvCar = (TextView) itemView.findViewById(R.id.tv_car);
            tvGosNumber = (TextView) itemView.findViewById(R.id.tv_gos_number);
            tvCategory = (TextView) itemView.findViewById(R.id.tv_car_category);
            // The holder itself handles clicks on the entire row, not on one of its TextViews.
            itemView.setOnClickListener(CarsViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the item matches the row's place in the list
            // now, not when it was bound. A row being removed or laid out again has none.
            int position = getAdapterPosition();

            if(mOnItemClickListener != null && position != RecyclerView.NO_POSITION){
                mOnItemClickListener.onItemClick(mModelsList.get(position));
            }
        }

    }
}
