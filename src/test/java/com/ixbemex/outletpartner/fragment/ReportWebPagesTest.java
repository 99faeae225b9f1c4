/*
 * Opens ReportChartsActivity for each chart kind as admin and reads the URL its WebView fragment
 * last loaded. The URL must point at the outlet's coal or donut report page with a trailing
 * number. The test then fetches both pages itself to check their HTML. The coal page must show
 * today's date row with a count of 2. The donut page must show a "Once" row with 2.
 */
package com.ixbemex.outletpartner.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ixbemex.outletpartner.activity.posreport.ReportChartsActivity;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J107: the check-in and frequency chart pages load the outlet's report page, never cached. */
@RunWith(RobolectricTestRunner.class)
public class ReportWebPagesTest extends ApiTestSupport {

    /** The page the chart screen shows, started from its manifest entry. */
    private static String loaded(boolean frequency) {
        // The FREQUENCY extra selects the donut page when true and the coal page when false.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReportChartsActivity.class)
                .putExtra(ReportChartsActivity.FREQUENCY, frequency);
        FragmentActivity host = Robolectric.buildActivity(ReportChartsActivity.class, start).setup().get();
        // The chart fragment sits in the activity's content container, and its root view is the
        // WebView.
        Fragment f = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return shadowOf((WebView) f.getView()).getLastLoadedUrl();
    }

    @Test
    public void j107_checkInAndFrequencyPages() {
        loginAs(Who.ADMIN);
        String coal = loaded(false);
        // Both URLs must carry outlet_id=1, the admin's outlet, followed by a number after "&".
        assertTrue(coal, coal.matches("http://portal\\.example/index\\.php/reports/coal\\.html\\?outlet_id=1&\\d+"));
        String donut = loaded(true);
        assertTrue(donut, donut.matches("http://portal\\.example/index\\.php/reports/donut\\.html\\?outlet_id=1&\\d+"));
        // what the WebView gets there: today's two seeded check-ins, two clients who came once
        String coalPage = fetch(coal);
        assertTrue(coalPage, coalPage.contains("<td>" + apiserver.CoreSeed.DATE.format(java.time.LocalDate.now())
                + "</td>") && coalPage.contains("class=\"n\">2</td></tr></table>"));
        String donutPage = fetch(donut);
        assertTrue(donutPage, donutPage.contains("<tr><td>Once</td>") && donutPage.contains("class=\"n\">2</td>"));
    }

    /**
     * Requires an HTML content type and turns an IOException into an AssertionError, so a network
     * failure fails the test with its cause attached.
     */
    private static String fetch(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertTrue(c.getContentType().startsWith("text/html"));
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
