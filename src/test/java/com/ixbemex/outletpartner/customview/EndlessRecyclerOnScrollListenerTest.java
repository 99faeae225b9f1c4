/*
 * Drives EndlessRecyclerOnScrollListener with a real RecyclerView of fixed-height rows and records
 * each page number passed to onLoadMore. The test scrolls by forcing measure, layout and a
 * main-looper idle, then checks several rules. The top of the list asks for nothing. Nearing the
 * end asks once. Growing the list allows the next page. reset() restarts counting from page 2.
 */
package com.ixbemex.outletpartner.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The paged lists (check-ins, orders, programs, reviews) ask for page 2, 3, … as the list nears its end. */
@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {
    /**
     * Page numbers passed to onLoadMore, in call order; the assertions compare its toString, such
     * as "[2, 3]".
     */
    private final List<Integer> asked = new ArrayList<>();
    /**
     * Read by getItemCount, so changing it and calling notifyDataSetChanged makes the list longer.
     */
    private int rows = 30;

    @Test
    public void asksNextPageNearTheEndOnceUntilTheListGrowsAndRestartsAfterReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        list.setLayoutManager(llm);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows are 100 px tall in a 500 px list, so about five rows are visible at once.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        };
        list.setAdapter(adapter);
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                asked.add(current_page);
            }
        };
        list.addOnScrollListener(listener);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));

        // At position 0 the last visible row is near 4 of 30, far from the end, so no page is
        // asked for.
        scrollTo(list, 0);
        assertEquals("the top of a long list asks nothing", 0, asked.size());
        // Reaching row 29 asks for page 2, and moving back to 25 while still near the end must not
        // ask again.
        scrollTo(list, 29);
        scrollTo(list, 25);
        assertEquals("near the end: page 2, asked once", "[2]", asked.toString());

        // Only after the item count grows to 40 may reaching the new end ask for the following
        // page.
        rows = 40;
        adapter.notifyDataSetChanged();
        scrollTo(list, 39);
        assertEquals("after the list grew: page 3", "[2, 3]", asked.toString());

        // After reset the listener counts from the first page again, so the next load near the end
        // is page 2, not 4.
        listener.reset();
        scrollTo(list, 0);
        scrollTo(list, 39);
        assertEquals("a fresh list counts from page 2 again", "[2, 3, 2]", asked.toString());
    }

    /**
     * scrollToPosition only records a target; the exact 480×500 measure and layout apply it, and
     * idling the main looper runs any work the list posted.
     */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
