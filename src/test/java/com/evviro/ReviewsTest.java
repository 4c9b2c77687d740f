/*
 * Checks the car wash's reviews section: the list rows, answering, an empty answer, the client
 * info behind a review and deletion, all against BackendServer. reviewsList signs in, taps the
 * reviews item and waits for rows to appear. row scrolls a position into view and maps it to a
 * child index, and openReview starts the review screen from the intent the main screen sent,
 * waiting until its text has loaded. Expected dates come from daysAgo, so the backend's reviews
 * are dated relative to today.
 */
package com.evviro;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evviro.backend.BackendServer;
import com.evviro.model.review.reviewslist.Datum;
import com.evviro.ui.activity.ClientInfoActivity;
import com.evviro.ui.activity.MainActivity;
import com.evviro.ui.activity.SelectedReviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static android.os.Looper.getMainLooper;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReviewsTest extends AppTest {

    /**
     * Set by reviewsList and read again after deletion to find the reloaded list.
     */
    private MainActivity main;

    /** Signs in and opens the car wash's reviews section; returns its list once filled. */
    private ListView reviewsList() {
        main = signIn();
        main.findViewById(R.id.img_am_otzyvy).performClick();
        ListView list = main.findViewById(R.id.lv_reviews);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // The looper is idled so the list lays out after setSelection; the child index is the
        // position minus the first visible one, so position 2 with row 1 first visible gives child
        // 1.
        list.setSelection(position);
        shadowOf(getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the list's row at position and opens the review it starts, loaded. */
    private SelectedReviewActivity openReview(int position) {
        ListView list = reviewsList();
        // The position is also passed as the item id.
        list.performItemClick(row(list, position), position, position);
        SelectedReviewActivity review = start(SelectedReviewActivity.class, next(main));
        waitFor(() -> text(review, R.id.tv_user_review).length() > 0);
        return review;
    }

    private static String daysAgo(int days) {
        // Formatted as dd.MM.yyyy, the format the screens show for review dates.
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    @Test
    public void listShowsMarkClientCarDateTextAndAnswer() {
        ListView list = reviewsList();

        assertEquals(context.getString(R.string.reviews), ((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        // Three reviews come back: position 2 is review 501 with an answer, and position 0 has
        // none.
        assertEquals(3, list.getAdapter().getCount());
        View answered = row(list, 2);
        assertEquals("501", ((Datum) list.getAdapter().getItem(2)).getId());
        assertEquals(5f, ((RatingBar) answered.findViewById(R.id.rb_mark)).getRating(), 0f);
        // The client's name and the car's brand and model are joined with ", ".
        assertEquals("Иванов Иван Петрович, Toyota Camry", ((TextView) answered.findViewById(R.id.tv_name_car)).getText().toString());
        assertEquals(daysAgo(3), ((TextView) answered.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("Отличная мойка, всё быстро и чисто!", ((TextView) answered.findViewById(R.id.tv_user_review)).getText().toString());
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_answer).getVisibility());
        assertEquals("Спасибо, ждём вас снова!", ((TextView) answered.findViewById(R.id.tv_admin_answer)).getText().toString());
        View unanswered = row(list, 0);
        assertEquals(4f, ((RatingBar) unanswered.findViewById(R.id.rb_mark)).getRating(), 0f);
        assertEquals("Кузнецова Мария Игоревна, Hyundai Solaris", ((TextView) unanswered.findViewById(R.id.tv_name_car)).getText().toString());
        // An unanswered row keeps the answer block's space: it is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, unanswered.findViewById(R.id.ll_answer).getVisibility());
    }

    @Test
    public void answeringStoresAndShowsTheAnswer() {
        SelectedReviewActivity review = openReview(1);

        // Row 1 opens review 502, whose id travels as a string extra.
        assertEquals("502", review.getIntent().getStringExtra("review_id"));
        assertEquals(daysAgo(2), ((android.support.v7.widget.Toolbar) review.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3f, ((RatingBar) review.findViewById(R.id.rb_mark)).getRating(), 0f);
        // endsWith allows for text placed before the review itself.
        assertTrue(text(review, R.id.tv_user_review).endsWith("Химчистка хорошая, но пришлось долго ждать."));
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_send_answer).getVisibility());

        ((EditText) review.findViewById(R.id.et_message)).setText("Спасибо, исправимся");
        review.findViewById(R.id.tv_send_answer).performClick();
        // Sending replaces the answer form with the answer, and the backend stores it on review
        // 502.
        waitFor(() -> review.findViewById(R.id.tv_admin_answer).getVisibility() == View.VISIBLE);

        assertTrue(text(review, R.id.tv_admin_answer).endsWith("Спасибо, исправимся"));
        assertEquals(View.GONE, review.findViewById(R.id.ll_send_answer).getVisibility());
        assertEquals("Спасибо, исправимся", stored("reviews", 502).get("answer").getAsString());
    }

    @Test
    public void emptyAnswerSendsNothing() {
        SelectedReviewActivity review = openReview(1);
        // The latest dialog is the review screen's progress dialog, already hidden once the review
        // has loaded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());

        review.findViewById(R.id.tv_send_answer).performClick();

        // An empty message shows no progress, even after idling, so no request goes out and the
        // form stays.
        assertFalse(progress.isShowing());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_send_answer).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.tv_admin_answer).getVisibility());
    }

    @Test
    public void clientInfoShowsTheOrderBehindTheReview() {
        SelectedReviewActivity review = openReview(0);

        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(review).clickMenuItem(R.id.menu_client_info));
        ClientInfoActivity info = start(ClientInfoActivity.class, next(review));

        assertEquals("1", text(info, R.id.tv_post_number));
        assertEquals(daysAgo(1), text(info, R.id.tv_date));
        assertEquals("10:30", text(info, R.id.tv_time));
        assertEquals("Hyundai", text(info, R.id.tv_brand));
        assertEquals("Solaris", text(info, R.id.tv_model));
        assertEquals("О111ОО777", text(info, R.id.tv_gos_number));
        assertEquals("Кузнецова Мария Игоревна", text(info, R.id.tv_name));
        // Services are listed one per line, and the cost carries the "р" suffix.
        assertEquals("Мойка кузова\nЧернение шин", text(info, R.id.tv_service));
        assertEquals("400 р", text(info, R.id.tv_service_cost));
    }

    @Test
    public void deletingRemovesTheReviewFromTheList() {
        SelectedReviewActivity review = openReview(1);

        assertTrue(shadowOf(review).clickMenuItem(R.id.menu_delete_review));
        waitFor(review::isFinishing);
        // Pausing and resuming the main screen is what the test relies on to reload the list, so
        // the count is then waited for until it drops to 2.
        getInstrumentation().callActivityOnPause(main);
        getInstrumentation().callActivityOnResume(main);
        ListView list = main.findViewById(R.id.lv_reviews);
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("503", ((Datum) list.getAdapter().getItem(0)).getId());
        assertEquals("501", ((Datum) list.getAdapter().getItem(1)).getId());
        // The deleted review stays in the backend's array of three; only the list drops it.
        assertEquals(3, BackendServer.state().getAsJsonArray("reviews").size());
    }
}
