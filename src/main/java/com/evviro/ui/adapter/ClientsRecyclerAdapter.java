/*
 * Shows client records in a RecyclerView, one row per entry, and hands the entry of a clicked row
 * to a callback. The list given to the constructor is held by reference, so the adapter always
 * reads its current contents by position. onCreateViewHolder inflates a row layout, and
 * onBindViewHolder copies one entry's fields into the holder's text views. Each ClientsViewHolder
 * registers itself as its row's click listener and passes the entry found at click time to
 * OnItemClickListener.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.clients.list.Datum;

import java.util.List;

public class ClientsRecyclerAdapter extends RecyclerView.Adapter<ClientsRecyclerAdapter.ClientsViewHolder> {

    private Context mContext;
    private List<Datum> mModelsList;
    /**
     * May be null; onClick then ignores clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public ClientsRecyclerAdapter(Context context, List<Datum> list, OnItemClickListener onItemClickListener) {
        mContext = context;
        mModelsList = list;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ClientsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_clients_list, parent, false);
        return new ClientsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ClientsViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must hold at least
        // getItemCount() entries while rows are bound.
        Datum item = mModelsList.get(position);
        // The id gets a "# " prefix, so an id of 42 reads "# 42".
        holder.mTvUserId.setText("# " + item.getUserId());
        holder.mTvName.setText(item.getFio());
        holder.mTvDate.setText(item.getRegDate());
        // The phone is shown with exactly one leading plus: "+123" stays as it is and "123"
        // becomes "+123". A null phone throws here.
        if (item.getPhone().startsWith("+")) {
            holder.mTvPhone.setText(item.getPhone());
        } else {
            holder.mTvPhone.setText("+" + item.getPhone());
        }
        holder.mTvSpent.setText(item.getTotalSpentMoney());
        holder.mTvOrdersCount.setText(item.getTotalOrdersCount());
        holder.mTvRejectsCount.setText(item.getTotalRejectsCount());
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on each call, so added or removed entries show up once
        // the adapter is notified.
        return mModelsList.size();
    }

    /**
     * Finds its seven text views once, so each bind only sets text.
     */
    public class ClientsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mTvUserId, mTvName, mTvDate, mTvPhone, mTvSpent, mTvOrdersCount, mTvRejectsCount;

        public ClientsViewHolder(View itemView) {
            super(itemView);
            mTvUserId = (TextView) itemView.findViewById(R.id.tv_user_id);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            mTvSpent = (TextView) itemView.findViewById(R.id.tv_spent);
            mTvOrdersCount = (TextView) itemView.findViewById(R.id.tv_orders_count);
            mTvRejectsCount = (TextView) itemView.findViewById(R.id.tv_rejects_count);
            // The holder itself handles the row's clicks, so one listener object serves each row
            // for as long as the holder exists.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The item is looked up by the row's adapter position at click time, not at bind time,
            // so the listener gets the entry the row currently shows. A row being removed or laid
            // out again has none.
            int position = getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(mModelsList.get(position));
            }
        }
    }

    /**
     * Receives the entry of the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(Datum item);
    }
}
