/*
 * Shows the car wash's reviews in a ListView and opens SelectedReviewActivity with the tapped
 * review's id. On each onResume the fragment registers on the Otto bus and requests the list with
 * the stored token and car wash id. A ReviewsInfo reply replaces the adapter, and an ErrorEvent
 * shows a toast. The progress dialog is created in onCreateView, which runs before onResume, so
 * getReviewsList can show it.
 */
package com.evviro.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.review.reviewslist.Datum;
import com.evviro.model.review.reviewslist.ReviewsInfo;
import com.evviro.network.ApiController;
import com.evviro.ui.activity.SelectedReviewActivity;
import com.evviro.ui.adapter.ReviewsAdapter;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.squareup.otto.Subscribe;

/**
 * Список отзывов. SelectedReviewActivity не возвращает результат, поэтому список
 * перезагружается при каждом возвращении на экран.
 */
public class ReviewsListFragment extends Fragment {

    private ListView mLvReviews;
    private Dialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reviews_list, container, false);

        mProgressDialog = Utils.createProgressDialog(getActivity());
        mLvReviews = (ListView) rootView.findViewById(R.id.lv_reviews);
        mLvReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to reviewslist.Datum, so the adapter's getItem must return that
                // type or this throws ClassCastException.
                Datum datum = (Datum) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), SelectedReviewActivity.class);
                intent.putExtra(Constants.REVIEW_ID_INTENT_EXTRA, datum.getId());
                startActivity(intent);
            }
        });

        return rootView;
    }

    private void getReviewsList() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(getActivity());
        ApiController.getReviewsList(token, PreferencesUtils.getCarWashId(getActivity()));
    }

    @Subscribe
    public void onReviewsInfoEvent(ReviewsInfo reviewsInfo) {
        // A new adapter over the reply's list replaces the old one on every reply; an empty list
        // simply shows no rows.
        mLvReviews.setAdapter(new ReviewsAdapter(getActivity(), reviewsInfo.getData()));
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(getActivity(), errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the request, so even a reply posted at once still finds this
        // subscriber.
        BusProvider.getInstance().register(this);
        getReviewsList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this the fragment gets no replies, so a request still running when the screen is
        // left is not handled here.
        BusProvider.getInstance().unregister(this);
    }
}
