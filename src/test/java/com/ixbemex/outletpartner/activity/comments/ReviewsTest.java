/*
 * Exercises the review screens as admin: the list of reviews with delete, and a single review with
 * posting, editing and deleting its comments. Actions go through row buttons, the confirm dialog
 * and the text-input dialog, and each is checked against the reviews and comments tables. The
 * helpers count, clickInRow and dialog are public static and take only a list or an activity.
 */
package com.ixbemex.outletpartner.activity.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogInputTextFragment;
import com.ixbemex.outletpartner.model.Review;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Json;

@RunWith(RobolectricTestRunner.class)
public class ReviewsTest extends ApiTestSupport {

    /**
     * Gives -1 while no adapter is set, so waitUntil conditions can be polled before the list is
     * wired, without a NullPointerException.
     */
    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Clicks view id in the list's row at position (the list is laid out first). */
    public static void clickInRow(RecyclerView list, int position, int id) {
        // A large fixed layout makes the RecyclerView bind holders for the first rows;
        // findViewHolderForAdapterPosition returns null for a row not laid out, which the assert
        // reports with its position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, h);
        View v = h.itemView.findViewById(id);
        // performClick returns true only when a click listener ran, so this fails on a view that
        // does nothing.
        assertTrue(v.performClick());
    }

    public static <T extends DialogFragment> T dialog(FragmentActivity a, Class<T> type) {
        // Dialogs are added by transaction; running pending ones lets the lookup by class simple
        // name find it. The result is null when no such dialog is shown, and cast throws if
        // another class sits under that tag.
        a.getSupportFragmentManager().executePendingTransactions();
        return type.cast(a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    static void confirmYes(FragmentActivity a) {
        DialogConfirmFragment d = dialog(a, DialogConfirmFragment.class);
        assertNotNull(d);
        d.getDialog().findViewById(R.id.btnYes).performClick();
    }

    @Test
    public void j20_browseAndDeleteReviews() {
        loginAs(Who.ADMIN);
        CommentManagerActivity a = Robolectric.buildActivity(CommentManagerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> count(list) == 2);

        // newest first: the second seeded review heads the list; delete it after confirming
        clickInRow(list, 0, R.id.tvDelete);
        // Deleting waits for the confirm dialog's yes; only then does the list shrink.
        confirmYes(a);
        waitUntil(() -> count(list) == 1);
        assertEquals(1, ApiServer.db().table("reviews").size());
        // The older review stays, titled "Great coffee".
        assertEquals("Great coffee", Json.str(ApiServer.db().table("reviews").list().get(0), "title"));
    }

    private ReviewActivity openReview(int reviewId) {
        // The review is read from the table, mapped to the Review model and handed over as JSON in
        // the REVIEW extra.
        Review review = Json.GSON.fromJson(ApiServer.db().table("reviews").get(reviewId), Review.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class);
        intent.putExtra("REVIEW", new Gson().toJson(review));
        return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
    }

    @Test
    public void j21_readReviewAndPostEditDeleteComments() {
        loginAs(Who.ADMIN);
        ReviewActivity a = openReview(1);
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> count(list) == 2); // the review and its one comment

        // post
        ((EditText) a.findViewById(R.id.etContent)).setText("  Come again soon  ");
        // The spaces around the text are trimmed before saving, as the stored content checked
        // below shows.
        a.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> count(list) == 3);
        assertEquals(2, ApiServer.db().table("comments").where("review_id", 1).size());
        // The new comment is the second row of the comments table.
        int newId = Json.i(ApiServer.db().table("comments").list().get(1), "id");
        assertEquals("Come again soon", Json.str(ApiServer.db().table("comments").get(newId), "content"));

        // edit the new (own) comment
        clickInRow(list, 2, R.id.tvEdit);
        // Row 2 is the new comment, after the review at 0 and the seeded comment at 1.
        DialogInputTextFragment edit = dialog(a, DialogInputTextFragment.class);
        ((EditText) edit.getDialog().findViewById(R.id.etValue)).setText("Edited reply");
        edit.getDialog().findViewById(R.id.btnOk).performClick();
        // The edit is confirmed only in the stored content, so the test polls the table.
        waitUntil(() -> "Edited reply".equals(Json.str(ApiServer.db().table("comments").get(newId), "content")));

        // delete it
        clickInRow(list, 2, R.id.tvDelete);
        confirmYes(a);
        waitUntil(() -> count(list) == 2);
        assertEquals(null, ApiServer.db().table("comments").get(newId));

        // delete the review itself: the screen closes
        clickInRow(list, 0, R.id.tvDelete);
        confirmYes(a);
        // Deleting the review at row 0 closes the screen, and its comments are removed with it.
        waitUntil(a::isFinishing);
        assertEquals(null, ApiServer.db().table("reviews").get(1));
        assertEquals(0, ApiServer.db().table("comments").where("review_id", 1).size());
    }

    @Test
    public void blankCommentAndBlankEditAreNotSent() {
        loginAs(Who.ADMIN);
        ReviewActivity a = openReview(1);
        RecyclerView list = a.findViewById(R.id.list);
        waitUntil(() -> count(list) == 2);

        ((EditText) a.findViewById(R.id.etContent)).setText("   ");
        a.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> true);
        // A blank comment leaves the single seeded comment and the two rows as they were.
        assertEquals(1, ApiServer.db().table("comments").size());
        assertEquals(2, count(list));

        // the seeded comment is the admin's own: an emptied edit is refused in the dialog
        int id = Json.i(ApiServer.db().table("comments").list().get(0), "id");
        String before = Json.str(ApiServer.db().table("comments").get(id), "content");
        clickInRow(list, 1, R.id.tvEdit);
        DialogInputTextFragment edit = dialog(a, DialogInputTextFragment.class);
        EditText et = edit.getDialog().findViewById(R.id.etValue);
        et.setText("");
        edit.getDialog().findViewById(R.id.btnOk).performClick();
        // The dialog refuses the empty text itself: the field gets an error, the dialog stays open
        // and the stored content is unchanged.
        assertNotNull(et.getError());
        assertTrue(edit.getDialog().isShowing());
        assertEquals(before, Json.str(ApiServer.db().table("comments").get(id), "content"));
    }
}
