/*
 * Shows a client's orders in a RecyclerView, one row per Datum with the post number and status,
 * car, gos number, wash time, cost, date and services. Binding reads nested objects of each order,
 * converts the wash date from the server format to the order display format through Utils, and
 * joins the service names into one block. The holder finds all seven TextViews once, so binding
 * only sets text.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.orders.client.Datum;
import com.evviro.utils.Utils;

import java.util.Date;
import java.util.List;

public class ClientOrdersRecyclerAdapter extends RecyclerView.Adapter<ClientOrdersRecyclerAdapter.OrdersViewHolder> {

    private Context mContext;
    private List<Datum> mModelsList;

    public ClientOrdersRecyclerAdapter(Context context, List<Datum> modelsList){
        this.mContext = context;
        this.mModelsList = modelsList;
    }

    @Override
    public OrdersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_client_orders_list, parent, false);

        return new OrdersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrdersViewHolder holder, int position) {

        Datum item = mModelsList.get(position);

        // The text is the R.string.post label, a space, the post number and the status in
        // parentheses, so number 3 with status "done" gives that label followed by " 3 (done)".
        holder.mTvPost.setText(mContext.getString(R.string.post) + " " + item.getPostNumber() + " ("+ item.getOrderStatus().getStatus() + ")");
        holder.mTvCar.setText(item.getClientCar().getBrand() + ", " + item.getClientCar().getModel());
        holder.mTvGosNumber.setText(item.getClientCar().getGosNumber());
        holder.mTvTime.setText(item.getWashTime().getWashTime());
        holder.mTvPrice.setText(item.getCost());

        // The server string is parsed with the date_format_to_server pattern and written back out
        // with date_format_order, and both patterns are read from resources through the context.
        Date date = Utils.convertStringToDate(mContext, item.getWashDate(), R.string.date_format_to_server);
        String stringDate = Utils.convertDateToString(mContext, date, R.string.date_format_order);
        holder.mTvDate.setText(stringDate);

        // Services are joined one per line with no trailing newline, so "A" and "B" give "A\nB".
        // With no services, tv_services is emptied, so a recycled row shows none of another order's.
        if (item.getWashServices().size() > 0){
            String services = "";
            for (int i = 0; i < item.getWashServices().size(); i++) {
                if (i != (item.getWashServices().size() -1)){
                    services += item.getWashServices().get(i).getService() + "\n";
                } else {
                    services += item.getWashServices().get(i).getService();
                }
            }
            holder.mTvServices.setText(services);
        } else {
            holder.mTvServices.setText("");
        }

    }

    @Override
    public int getItemCount() { return mModelsList.size(); }

    /**
     * Holds the row's seven TextViews, looked up once when the holder is created.
     */
    public class OrdersViewHolder extends RecyclerView.ViewHolder {

        TextView mTvPost, mTvCar, mTvGosNumber, mTvServices, mTvTime, mTvDate, mTvPrice;

        public OrdersViewHolder(View itemView) {
            super(itemView);
            mTvPost = (TextView) itemView.findViewById(R.id.tv_post);
            mTvCar = (TextView) itemView.findViewById(R.id.tv_car);
            mTvServices = (TextView) itemView.findViewById(R.id.tv_services);
            mTvGosNumber = (TextView) itemView.findViewById(R.id.tv_gos_number);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }

    }
}
