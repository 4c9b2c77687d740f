/*
 * Renders review entries in a list: rating stars, client name with car, a reformatted date, the
 * review text and an optional reply block. getView reuses rows through a holder cached in the
 * row's tag and reads each field straight from the Datum. A missing client, car, mark or answer
 * therefore throws instead of leaving the field blank.
 */
package com.evviro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evviro.R;
import com.evviro.model.review.reviewslist.Datum;
import com.evviro.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewsAdapter extends BaseAdapter {

    private Context context;
    private List<Datum> data = new ArrayList<>();
    private LayoutInflater inflater;

    public ReviewsAdapter(Context context, List<Datum> objects) {
        this.data = objects;
        this.context = context;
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
            convertView = inflater.inflate(R.layout.item_reviews_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rbMark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            viewHolder.llAnswer = (LinearLayout) convertView.findViewById(R.id.ll_answer);
            viewHolder.tvNameCar = (TextView) convertView.findViewById(R.id.tv_name_car);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tvUserReview = (TextView) convertView.findViewById(R.id.tv_user_review);
            viewHolder.tvAdminAnswer = (TextView) convertView.findViewById(R.id.tv_admin_answer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The mark arrives as a string and is parsed here, so "4" gives four stars. A non-numeric
        // or null mark throws.
        viewHolder.rbMark.setRating(Float.parseFloat(item.getMark()));
        // For example, client "Name" with brand "Audi" and model "A4" reads "Name, Audi A4".
        viewHolder.tvNameCar.setText(item.getClient().getFio() + ", " +
                item.getClientCar().getBrand() + " " + item.getClientCar().getModel());
        // The date string is parsed with the server pattern and written out again with the in-app
        // pattern; both patterns are string resources.
        Date date = Utils.convertStringToDate(context, item.getAddedDate(), R.string.date_format_review_from_server);
        String stringDate = Utils.convertDateToString(context, date, R.string.date_format_review_in_app);
        viewHolder.tvDate.setText(stringDate);
        viewHolder.tvUserReview.setText(item.getText());
        // A non-empty answer shows the reply block. An empty one hides it as INVISIBLE rather than
        // GONE, so the block still takes up its space. Both branches set visibility, so a recycled
        // row never keeps the previous state.
        if (item.getAnswer().length() > 0) {
            viewHolder.llAnswer.setVisibility(View.VISIBLE);
            viewHolder.tvAdminAnswer.setText(item.getAnswer());
        } else {
            viewHolder.llAnswer.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the views found when a row is first inflated.
     */
    private static class ViewHolder {
        RatingBar rbMark;
        LinearLayout llAnswer;
        TextView tvNameCar, tvDate, tvUserReview, tvAdminAnswer;
    }
}
