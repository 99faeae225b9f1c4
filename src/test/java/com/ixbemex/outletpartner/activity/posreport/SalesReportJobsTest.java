/*
 * Runs the sales report screens end to end under Robolectric. Each test logs in as admin, seeds
 * two sales for today, then either ticks options in ReportActivity or builds ViewReportActivity's
 * intent by hand. It then follows each started intent into a new activity built from it. Rows are
 * read by position only after laid() has laid out the list. The export test points the workbook
 * path at this test's storage before it triggers the send action, then checks both the spreadsheet
 * cells and the outgoing mail intent.
 */
package com.ixbemex.outletpartner.activity.posreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.ViewReportSectionAdapter;
import com.ixbemex.outletpartner.fragment.DialogInputListMailFragment;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

/** J72-J75: the sales report by category, its charts, one employee's sales and the e-mailed workbook. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportJobsTest extends ApiTestSupport {

    /**
     * Measures and lays out the list in a 1000 by 4000 box, because RecyclerView creates its child
     * views only during layout. Until then getChildAt returns null. The tall box lets every row in
     * these tests exist at once, so child index i is adapter position i.
     */
    private static RecyclerView laid(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** ReportActivity with its catalogue loaded. */
    private static ReportActivity options() {
        // setup() runs create, start and resume, so the report catalogue is already being loaded
        // when the wait below begins.
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Six options are expected. The other tests rely on their order: row 0 Revenue, row 1
        // Sales by product, row 3 Sales by employee and row 4 Payment types.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        laid(list);
        return a;
    }

    /**
     * Valid only on a list passed through laid() and not scrolled; otherwise child index and
     * adapter position can differ.
     */
    private static View row(RecyclerView list, int i) {
        return list.getChildAt(i);
    }

    /**
     * Casts the found view to TextView, so a wrong id that names a non-text view fails with a
     * ClassCastException rather than a failed assertion.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The workbook's path, fixed when ViewReportActivity's class was loaded; set again to this test's external
     * storage, as a new process would find it, so that the app's FileProvider can share it.
     */
    private static String reportPath() {
        // The field is static, so f.set and f.get take a null target. Any reflection failure
        // becomes an AssertionError, which fails the calling test.
        try {
            java.lang.reflect.Field f = ViewReportActivity.class.getDeclaredField("FILE");
            f.setAccessible(true);
            f.set(null, android.os.Environment.getExternalStorageDirectory() + "/baocao.xls");
            // The value is read back from the field rather than rebuilt here, so the test and the
            // activity use the same path string.
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j72_salesReportByCategory() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        ReportActivity a = options();
        RecyclerView options = a.findViewById(R.id.recycler_view);
        ((CheckBox) row(options, 0).findViewById(R.id.cbxItem)).setChecked(true);   // Revenue
        ((CheckBox) row(options, 1).findViewById(R.id.cbxItem)).setChecked(true);   // Sales by product
        // The checked rows become the Option extra as one-based ids joined by commas: rows 0 and 1
        // give "1,2".
        a.findViewById(R.id.btView).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1,2", next.getStringExtra("Option"));

        // Building the activity from the captured intent hands it the date range and options
        // exactly as ReportActivity produced them.
        ViewReportActivity r = Robolectric.buildActivity(ViewReportActivity.class, next).setup().get();
        RecyclerView list = r.findViewById(R.id.list);
        // The adapter is swapped in once the report data arrives, so waiting for the section
        // adapter type is the sign that loading has finished.
        waitUntil(() -> list.getAdapter() instanceof ViewReportSectionAdapter);
        laid(list);
        // Revenue (4 rows) then Sales by product (3 rows), each after its title
        assertEquals(2 + 4 + 3, list.getAdapter().getItemCount());
        assertEquals("Revenue", text(row(list, 0), R.id.section_text));
        assertEquals("Orders", text(row(list, 1), R.id.tvName));
        // Two seeded sales give an order count shown as a decimal, "2.0".
        assertEquals("2.0", text(row(list, 1), R.id.tvQty));
        // Position 4 is the last Revenue row and carries the combined 155,000 of both sales.
        assertEquals("155,000", text(row(list, 4), R.id.tvPrice));
        assertEquals("Sales by product", text(row(list, 5), R.id.section_text));
        assertEquals("Coffee", text(row(list, 6), R.id.tvName));
        assertEquals("50,000", text(row(list, 6), R.id.tvPrice));
    }

    @Test
    public void j73_categoryAsBarAndPieChart() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        ReportActivity a = options();
        RecyclerView options = a.findViewById(R.id.recycler_view);
        // Sales by employee is a bar chart
        row(options, 3).findViewById(R.id.imageView).performClick();
        // The chart activity starts only after the click's work is done. peek leaves the intent in
        // place for getNextStartedActivity below, which removes it, so the later pie wait sees
        // only the new intent.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent bar = shadowOf(a).getNextStartedActivity();
        assertEquals(BarChartActivity.class.getName(), bar.getComponent().getClassName());
        assertEquals("Sales by employee", ((PosResultReport) bar.getSerializableExtra("PosResultReport")).getTitle());
        BarChartActivity b = Robolectric.buildActivity(BarChartActivity.class, bar).setup().get();
        LinearLayout bars = b.findViewById(R.id.linChart);
        // One bar view per employee with sales; the two seeded sales come from two employees.
        assertEquals(2, bars.getChildCount());
        assertEquals("Admin Seed", text(bars.getChildAt(0), R.id.tvName));
        assertEquals("95,000", text(bars.getChildAt(0), R.id.tvPrice));

        // Payment types is a pie chart: cash 95,000 and debt 60,000 of 155,000
        row(options, 4).findViewById(R.id.imageView).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pie = shadowOf(a).getNextStartedActivity();
        assertEquals(PieChartActivity.class.getName(), pie.getComponent().getClassName());
        PieChartActivity p = Robolectric.buildActivity(PieChartActivity.class, pie).setup().get();
        LinearLayout legend = p.findViewById(R.id.linChart);
        assertEquals("Cash", text(legend.getChildAt(0), R.id.tvName));
        // The percentage is the share of the total to one decimal: 95,000 / 155,000 = 0.6129,
        // shown as 61.3%.
        assertEquals("95,000 (61.3%)", text(legend.getChildAt(0), R.id.tvPrice));
        // One band per payment type, matching the two legend entries.
        assertEquals(2, ((LinearLayout) p.findViewById(R.id.linBand)).getChildCount());
    }

    @Test
    public void j74_oneEmployeesSales() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        // Locale.US fixes the digits and the MM/dd/yyyy order. The range then runs from the start
        // of today to 11:59 PM.
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date());
        Intent intent = new Intent().putExtra("DateFrom", today + " 00:00 AM").putExtra("DateTo", today + " 11:59 PM")
                .putExtra("Option", "4");
        ViewReportActivity r = Robolectric.buildActivity(ViewReportActivity.class, intent).setup().get();
        RecyclerView list = r.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() instanceof ViewReportSectionAdapter);
        laid(list);
        // the staff member's line opens that employee's report
        row(list, 2).findViewById(R.id.tvPrice).performClick();
        // Position 2 is the second employee row, after the title at 0. Clicking its price opens
        // that employee's report, which carries the user name and the same Option.
        Intent user = shadowOf(r).getNextStartedActivity();
        assertEquals(ViewUserReportActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("Staff Seed", user.getStringExtra("USER_NAME"));
        assertEquals("4", user.getStringExtra("Option"));

        ViewUserReportActivity u = Robolectric.buildActivity(ViewUserReportActivity.class, user).setup().get();
        assertEquals("Staff Seed", u.getSupportActionBar().getTitle().toString());
        RecyclerView mine = u.findViewById(R.id.list);
        waitUntil(() -> mine.getAdapter() instanceof ViewReportSectionAdapter);
        laid(mine);
        // Two items: the section title and the one employee's row.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals("Staff Seed", text(row(mine, 1), R.id.tvName));
        assertEquals("60,000", text(row(mine, 1), R.id.tvPrice));
    }

    @Test
    public void j75_exportAndEmailTheReport() {
        loginAs(Who.ADMIN);
        SalesFixtures.twoSalesToday();
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(new java.util.Date());
        Intent intent = new Intent().putExtra("DateFrom", today + " 00:00 AM").putExtra("DateTo", today + " 11:59 PM")
                .putExtra("Option", "1");
        ViewReportActivity r = Robolectric.buildActivity(ViewReportActivity.class, intent).setup().get();
        RecyclerView list = r.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() instanceof ViewReportSectionAdapter);
        // the device's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Redirecting the path first makes the activity write where the FileProvider can serve it.
        File file = new File(reportPath());
        file.getParentFile().mkdirs();
        // Deleting any earlier file means a non-zero length below can only come from this export.
        file.delete();
        r.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_report));
        // The export is asynchronous; waiting on the file length replaces waiting on any callback.
        waitUntil(() -> file.length() > 0);
        DialogInputListMailFragment mail = null;
        // The last fragment of the recipient dialog type wins. The null check that follows asserts
        // that one was shown.
        for (Fragment f : r.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogInputListMailFragment) mail = (DialogInputListMailFragment) f;
        }
        assertTrue(mail != null);
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            org.apache.poi.ss.usermodel.Sheet sheet = new org.apache.poi.hssf.usermodel.HSSFWorkbook(in).getSheetAt(0);
            // Row indexes are zero-based sheet rows: the outlet name heads the sheet and the
            // Revenue block starts at row 6.
            assertEquals("SEED OUTLET", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("REVENUE", sheet.getRow(6).getCell(0).getStringCellValue());
            assertEquals("Orders", sheet.getRow(7).getCell(0).getStringCellValue());
            // Amounts are written as plain strings without grouping, unlike the 155,000 shown on
            // screen.
            assertEquals("155000", sheet.getRow(10).getCell(2).getStringCellValue());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }

        // a recipient, and the mail app gets the workbook as an attachment it may read
        android.content.ComponentName mailApp = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        // Registering a fake mail activity gives the send intent something to resolve to under
        // Robolectric.
        shadowOf(r.getPackageManager()).addActivityIfNotPresent(mailApp);
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(r.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        // Robolectric matches the intent itself, not its mailto selector as Android does: the app takes a send too
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(r.getPackageManager()).addIntentFilterForActivity(mailApp, send);
        // The dialog's view exists because the send action showed it through the activity's
        // fragment manager.
        View v = mail.getView();
        ((android.widget.EditText) v.findViewById(R.id.etEmail)).setText("boss@outlet.example");
        v.findViewById(R.id.btAdd).performClick();
        // Add puts the typed address on the recipient list; confirm then builds and starts the
        // mail intent.
        v.findViewById(R.id.btConfirm).performClick();
        Intent sent = shadowOf(r).getNextStartedActivity();
        android.net.Uri attachment = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The mailto selector restricts the chooser to mail apps, while the outer intent carries
        // the attachment.
        assertEquals("mailto", sent.getSelector().getScheme());
        assertEquals("content", attachment.getScheme());
        // Without this flag the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = r.getContentResolver().openInputStream(attachment)) {
            // Reading the Uri through the content resolver and matching the file's byte count
            // shows that the provider maps the Uri back to the exported workbook.
            assertEquals(file.length(), org.apache.poi.util.IOUtils.toByteArray(in).length);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
