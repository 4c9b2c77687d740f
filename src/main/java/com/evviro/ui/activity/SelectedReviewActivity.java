/*
 * Shows one customer review fetched by id and lets staff reply to it, delete it or open the
 * reviewer's client info. onCreate reads the review id from the launching intent, builds the views
 * and starts the load. Replies come back through the event bus as SelectedReviewInfo,
 * DeleteReviewInfo or ErrorEvent, and are delivered only between onResume and onPause. The loaded
 * Data is kept in mData for the client-info screen. The progress dialog is shown before each
 * request and dismissed by the handlers.
 */
package com.evviro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evviro.R;
import com.evviro.bus.BusProvider;
import com.evviro.bus.event.ErrorEvent;
import com.evviro.model.review.delete.DeleteReviewInfo;
import com.evviro.model.review.selectedreview.Data;
import com.evviro.model.review.selectedreview.SelectedReviewInfo;
import com.evviro.network.ApiController;
import com.evviro.utils.Constants;
import com.evviro.utils.PreferencesUtils;
import com.evviro.utils.Utils;
import com.evviro.widget.state.StateTextView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class SelectedReviewActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;

    private RatingBar mRbMark;
    private TextView mTvUserReview;
    private TextView mTvAdminAnswer;
    private LinearLayout mLlSendAnswer;
    private EditText mEdtAnswer;
    private StateTextView mTvSendAnswer;

    private Dialog mProgressDialog;

    /**
     * Review id as a string from the intent; sendAnswer and deleteReview parse it with
     * Long.valueOf, so it must be a decimal number.
     */
    private String mReviewId;
    /**
     * Last loaded review, set by onSelectedReviewInfoEvent; it stays null until that event
     * arrives.
     */
    private Data mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selcted_review);

        // The id must be read before getSelectedReview uses it. initViews must also run first,
        // because it creates the progress dialog that the request shows.
        mReviewId = getReviewId();
        initViews();
        getSelectedReview();
    }

    private String getReviewId() {
        return getIntent().getStringExtra(Constants.REVIEW_ID_INTENT_EXTRA);
    }

    private void initViews() {
        initToolbar();
        mRbMark = (RatingBar) findViewById(R.id.rb_mark);
        mTvUserReview = (TextView) findViewById(R.id.tv_user_review);
        mTvAdminAnswer = (TextView) findViewById(R.id.tv_admin_answer);
        mLlSendAnswer = (LinearLayout) findViewById(R.id.ll_send_answer);
        mEdtAnswer = (EditText) findViewById(R.id.et_message);
        mTvSendAnswer = (StateTextView) findViewById(R.id.tv_send_answer);

        mTvSendAnswer.setOnClickListener(this);

        mProgressDialog = Utils.createProgressDialog(this);
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title is blank until the review loads; setTittle then replaces it with the review's
        // date.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.mipmap.icon_arrow_left_on);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void getSelectedReview() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.getSelectedReview(token, mReviewId);
    }

    @Subscribe
    public void onSelectedReviewInfoEvent(SelectedReviewInfo selectedReviewInfo) {
        mData = selectedReviewInfo.getData();
        setInfo(selectedReviewInfo.getData());
        mProgressDialog.dismiss();
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent errorEvent) {
        Toast.makeText(this, errorEvent.getErrorMessage(), Toast.LENGTH_SHORT).show();
        mProgressDialog.dismiss();
    }

    private void setInfo(Data data) {
        setTittle(data);
        // The mark arrives as a string, so "4" becomes a rating of 4.0 stars; a non-numeric string
        // makes parseFloat throw.
        mRbMark.setRating(Float.parseFloat(data.getMark()));
        setMessages(data);
    }

    private void setTittle(Data data) {
        // The server date string is parsed with one format resource, then rewritten with another
        // for display as the toolbar title.
        Date date = Utils.convertStringToDate(this, data.getAddedDate(), R.string.date_format_review_from_server);
        String stringDate = Utils.convertDateToString(this, date, R.string.date_format_review_in_app);
        mToolbar.setTitle(stringDate);
    }

    private void setMessages(Data data) {
        // The heading is the client's name, a comma, then the car brand and model separated by a
        // space, followed by the review text.
        mTvUserReview.setText(formatString(data.getClient().getFio() + ", " + data.getClientCar().getBrand() + " " + data.getClientCar().getModel(), data.getText()));
        // When an answer exists, it is shown and the reply form is hidden. When the answer is
        // empty, only the reply form is shown.
        if (data.getAnswer().length() > 0) {
            mTvAdminAnswer.setVisibility(View.VISIBLE);
            mTvAdminAnswer.setText(formatString(getString(R.string.answer), data.getAnswer()));
            mLlSendAnswer.setVisibility(View.GONE);
        } else {
            mTvAdminAnswer.setVisibility(View.GONE);
            mLlSendAnswer.setVisibility(View.VISIBLE);
        }
    }

    public static Spanned formatString(String sender, String message) {
        // The sender is rendered bold in yellow and the message in grey. Both pass through
        // escapeHtml first, so the only markup is the fixed template.
        return Html.fromHtml("<b><font color='#fbc02d'>" + escapeHtml(sender) + "</font></b> <font color='#4d4d4d'>" + escapeHtml(message) + "</font>");
    }

    // User-supplied text is escaped so it is shown as plain text, not parsed as markup
    private static String escapeHtml(String text) {
        // A null text becomes the literal string "null" rather than throwing.
        return text == null ? String.valueOf(text) : TextUtils.htmlEncode(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_answer:
                // Utils.checkEdiText gates sending; nothing is sent when it rejects the field.
                if (Utils.checkEdiText(mEdtAnswer)) {
                    sendAnswer();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selected_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        int id = item.getItemId();

        switch (id) {
            case R.id.menu_delete_review:
                deleteReview();
                break;

            case R.id.menu_client_info:
                // Passes whatever mData holds; before the review loads it is null, which Gson
                // writes as "null".
                moveToClientInfo(mData);
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void moveToClientInfo(Data data) {
        Intent intent = new Intent(this, ClientInfoActivity.class);
        Gson gson = new Gson();
        // The review is handed over as a JSON string extra, so ClientInfoActivity can rebuild it
        // with Gson.
        String jsonReviewData = gson.toJson(data);
        intent.putExtra(Constants.REVIEW_DATA_INTENT_EXTRA, jsonReviewData);
        startActivity(intent);
    }

    private void sendAnswer() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.sendAnswer(token, Long.valueOf(mReviewId), mEdtAnswer.getText().toString());
    }

    private void deleteReview() {
        mProgressDialog.show();
        String token = PreferencesUtils.getToken(this);
        ApiController.deleteReview(token, Long.valueOf(mReviewId));
    }

    @Subscribe
    public void onDeleteReviewInfoEvent(DeleteReviewInfo deleteReviewInfo) {
        mProgressDialog.dismiss();
        // Only a data value equal to Boolean true closes the screen; any other value leaves it
        // open with the dialog dismissed.
        if (deleteReviewInfo.getData().equals(true)) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the @Subscribe handlers run only
        // while the activity is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }
}
