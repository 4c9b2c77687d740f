/*
 * Shows wash time slots in a RecyclerView as time texts, each coloured by the status of the order
 * booked in that slot, and reports clicked slots to a callback. onBindViewHolder picks a colour
 * resource through getStatusColor, which maps the order's status id. Each OrderViewHolder
 * registers itself as its row's click listener and resolves the slot by adapter position.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.orders.OrderStatus;
import com.evviro.model.orders.all.WashTime;
import com.evviro.network.ApiConstants;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderViewHolder> {

    private Context mContext;
    private List<WashTime> mModelsList;
    /**
     * May be null; onClick then drops clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public OrdersAdapter(Context context, List<WashTime> modelsList, OnItemClickListener onItemClickListener) {
        mContext = context;
        mModelsList = modelsList;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_orders, parent, false);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        WashTime washTime = mModelsList.get(position);
        // Slots with an order get a status colour, free ones the plain text colour, so a recycled
        // holder does not keep another slot's colour. The time text is set on every bind.
        if (washTime.getOrder() != null) {
            // getStatusColor returns a colour resource id, and ContextCompat.getColor turns it
            // into the colour value that setTextColor needs.
            holder.mTvTime.setTextColor(ContextCompat.getColor(mContext, getStatusColor(washTime.getOrder().getOrderStatus())));
        } else {
            holder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextPrimary));
        }
        holder.mTvTime.setText(washTime.getTime());
    }

    @Override
    public int getItemCount() {
        return mModelsList.size();
    }

    private int getStatusColor(OrderStatus orderStatus) {
        // Only these three status ids have their own colour. Any other id, such as a status added
        // later, falls back to the not-confirmed colour, the same as the first case.
        switch (orderStatus.getId()) {
            case ApiConstants.ORDER_STATUS_NOT_CONFIRMED:
                return R.color.colorStatusNotConfirmed;
            case ApiConstants.ORDER_STATUS_CONFIRMED:
                return R.color.colorStatusConfirmed;
            case ApiConstants.ORDER_STATUS_PERFORMED:
                return R.color.colorStatusPerformed;
            default:
                return R.color.colorStatusNotConfirmed;
        }
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The only view bound per slot.
         */
        private TextView mTvTime;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The slot is read at the current adapter position when the row is clicked. A row
            // being removed or laid out again has none.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mModelsList.get(position));
            }
        }
    }

    /**
     * Receives the WashTime of the clicked row, whether or not it holds an order.
     */
    public interface OnItemClickListener {
        void onItemClick(WashTime item);
    }
}
