/*
 * Shows one user's POS report as a list split into titled sections, and lets the user print it or
 * export it as an Excel sheet sent by email. onCreate reads the user and date range from the
 * launching intent and asks POSService for the report. The reply is kept in posResultReports, and
 * the list view, the spreadsheet and the print screen all read it from there, so the report must
 * have arrived before printing or exporting. Both menu actions go through load, which gets outlet
 * details from preferences or OutletService. Export then writes the sheet and asks for recipients,
 * while print hands the sections to AdapterPrintActivity.
 */
package com.ixbemex.outletpartner.activity.posreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.printer.AdapterPrintActivity;
import com.ixbemex.outletpartner.adapters.ViewReportSectionAdapter;
import com.ixbemex.outletpartner.adapters.ViewUserReportAdapter;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.fragment.DialogConfirmFragment;
import com.ixbemex.outletpartner.fragment.DialogInputListMailFragment;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IDialogListStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.OutletDetails;
import com.ixbemex.outletpartner.model.PosDetailReport;
import com.ixbemex.outletpartner.model.PosReport;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.utils.ConnectivityNetwork;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.ixbemex.outletpartner.webservice.POSService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ViewUserReportActivity extends BaseIdentityActivity {
    /**
     * Passed to load as its mode: TYPE_PRINT opens the print screen, and TYPE_EXPORT writes the
     * spreadsheet and then starts the email flow.
     */
    private int TYPE_PRINT = 1;

    private int TYPE_EXPORT = 2;
    /**
     * Counts how many times the print screen has been opened; while it is above zero, a new print
     * request first shows a confirmation dialog.
     */
    private int print_count = 0;

    /**
     * Built once, when the class loads, from the external storage root; both the sheet writer and
     * the email attachment use this path.
     */
    private static String FILE = Environment.getExternalStorageDirectory() + "/baocao.xls";
    private List<PosResultReport> posResultReports;
    private String dateFrom;
    private String dateTo;
    RecyclerView mRecyclerView;
    private String option;
    int user_id;
    String user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_report);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        Intent intent = getIntent();
        // If the intent has no user id, 0 is used. A missing date extra stays null and makes
        // convertDataDDToMM throw later, during export.
        user_id = intent.getIntExtra("ID_USER", 0);
        dateTo = intent.getStringExtra("DateTo");
        dateFrom = intent.getStringExtra("DateFrom");
        option = intent.getStringExtra("Option");
        user_name = intent.getStringExtra("USER_NAME");
        actionBar.setTitle(user_name);
        PosReport posReport = new PosReport();
        posReport.setFrom_date(dateFrom);
        posReport.setTo_date(dateTo);
        posReport.setOption(option);
        // Loads the report asynchronously, so posResultReports stays null until the service
        // replies.
        getReport(getApplicationContext(), posReport);
    }


    /**
     * Joins every section's detail rows into one list, in section order, so that the row positions
     * match the section offsets computed in setViewReport.
     */
    private List<PosDetailReport> convertReportDetailToList(List<PosResultReport> posResultReports) {
        List<PosDetailReport> posDetailReports = new ArrayList<>();
        for (PosResultReport report : posResultReports) {
            posDetailReports.addAll(report.getDetail());
        }
        return posDetailReports;
    }

    private void getReport(final Context context, PosReport posReport) {
        Utils.showProgressDialog(this);
        // The progress dialog is hidden on both success and failure. On failure posResultReports
        // keeps its previous value.
        POSService.getReportUser(context, user_id, posReport, new IResponse<List<PosResultReport>>() {
            @Override
            public void onResponse(List<PosResultReport> response) {
                Utils.hideProgressDialog();
                posResultReports = response;
                try {
                    setViewReport();
                } catch (Exception ex) {
                    Log.e(TAG, "getReport", ex);
                }
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Each section starts at the running count of rows before it. For example, sections with 2 and
     * 3 details get offsets 0 and 2, and the section adapter inserts a header above each one.
     */
    private void setViewReport() {
        ViewUserReportAdapter mAdapter = new ViewUserReportAdapter(this, convertReportDetailToList(posResultReports));
        List<ViewReportSectionAdapter.Section> sections = new ArrayList<ViewReportSectionAdapter.Section>();
        int size = 0;
        for (PosResultReport report : posResultReports) {
            sections.add(new ViewReportSectionAdapter.Section(size, report.getTitle()));
            size += report.getDetail().size();
        }
        // Only gives toArray its element type; toArray fills a new array of the same size.
        ViewReportSectionAdapter.Section[] dummy = new ViewReportSectionAdapter.Section[sections.size()];
        ViewReportSectionAdapter mSectionedAdapter = new ViewReportSectionAdapter(this, R.layout.section, R.id.section_text, mAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_send_report) {
            try {
                load(getApplicationContext(), FILE, TYPE_EXPORT);
            } catch (Exception ex) {
                Log.e(TAG, "Export failed", ex);
                Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_print_report) {
            // After the first print, a reprint needs confirmation. Only the negative callback
            // prints again, and the other two callbacks do nothing.
            if (print_count > 0) {
                DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
                    @Override
                    public void positive() {
                    }

                    @Override
                    public void negative() {
                        load(getApplicationContext(), FILE, TYPE_PRINT);
                    }

                    @Override
                    public void close() {
                    }
                });
                dialogConfirmFragment.setData("Thông báo", "Đã in thành công \nbạn muốn tiếp tục in không ?", "Hủy", "In");
                dialogConfirmFragment.show(getSupportFragmentManager(), "");
            } else {
                load(getApplicationContext(), FILE, TYPE_PRINT);
            }

        } else {
            // Menu items not handled here fall through to the base activity.
            r = super.onOptionsItemSelected(item);
        }
        return r;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pos_view_report, menu);
        return true;
    }


    /**
     * Outlet details come from preferences when a cached address exists; otherwise they come from
     * the network. Print never uses those details, but it still waits for the fetch when the cache
     * is empty.
     */
    private void load(final Context context, final String fileName, final int TYPE) {

        final Preferences prefs = new Preferences(getApplicationContext());
        final int outletId = prefs.getIntValue("OUTLET_ID", -1);
        final String address = prefs.getStringValue("ADDRESS", "");
        final String name = prefs.getStringValue("OUTLET_NAME", "");
        final String tel = prefs.getStringValue("OUTLET_PHONE", "");
        // An empty cached address counts as "not cached", so the outlet details are fetched.
        // Without a connection only a network error is shown, and nothing is printed or exported.
        if (address.isEmpty()) {
            if (ConnectivityNetwork.isConnected(getApplicationContext())) {
                Utils.showProgressDialog(this);
                OutletService.getOutletDetails(getApplicationContext(), outletId, new IResponse<OutletDetails>() {
                    @Override
                    public void onResponse(OutletDetails response) {
                        Utils.hideProgressDialog();
                        try {
                            // Only the export branch writes the fetched phone and address back to
                            // preferences, so later exports skip the network call.
                            if (TYPE == TYPE_EXPORT) {
                                Boolean b = saveExcelFile(context, fileName, response);
                                prefs.putStringValue("OUTLET_PHONE", response.tel);
                                prefs.putStringValue("ADDRESS", response.address);
                                if (b) {
                                    composeEmail(new String[]{"reports@mail.example"}, "Bao Cao");
                                    Toast.makeText(getApplicationContext(), "File Created", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                printReport();
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "Report failed", ex);
                            Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
            } else {
                Utils.showNetworkError(getApplicationContext());
            }
        } else {
            // With cached details, an OutletDetails object is rebuilt from the three preference
            // strings instead of calling the service.
            if (TYPE == TYPE_EXPORT) {
                OutletDetails response = new OutletDetails();
                response.address = address;
                response.name = name;
                response.tel = tel;
                Boolean b = saveExcelFile(context, fileName, response);
                if (b) {
                    composeEmail(new String[]{"reports@mail.example"}, "Bao Cao");
                    Toast.makeText(getApplicationContext(), "File Created", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();

                }
            } else {
                printReport();
            }
        }
    }

    /**
     * Sends the whole section list as a Serializable extra, along with print type 2 and the date
     * range, then counts the print for the confirmation check.
     */
    private void printReport() {

        Intent intent = new Intent(this, AdapterPrintActivity.class);
        intent.putExtra("PRINT_TYPE", 2);
        intent.putExtra("PosResultReport", (Serializable) posResultReports);
        intent.putExtra("dateFrom", dateFrom);
        intent.putExtra("dateTo", dateTo);
        startActivity(intent);
        print_count++;
    }


    /**
     * Splits text into pieces at spaces. From index size it scans down to the last space, adds the
     * text before it, and recurses on the text after it. It stops when no space is found above
     * index 0. For example, "ab cd ef" with size 4 first cuts at index 2 and adds "ab".
     */
    private List<String> cutStringInSize_(List<String> strings, String string, int size) {
        for (int i = size; i > 0; i--) {
            if (i < string.length()) {
                if (Character.toString(string.charAt(i)).equals(" ")) {
                    strings.add(string.substring(0, i));
                    cutStringInSize_(strings, string.substring(i + 1, string.length()),size);
                    break;
                }
            }
        }
        return strings;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private boolean saveExcelFile(Context context, String fileName, OutletDetails outletDetails) {

        // check if available and not read only
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.e(TAG, "Storage not available or read only");
            return false;
        }

        boolean success = false;

        //New Workbook
        Workbook wb = new HSSFWorkbook();

        Cell c = null;

        //Cell style for header row
        CellStyle cs = wb.createCellStyle();
        // The header cell style uses a solid foreground fill, which is POI fill pattern 1, for
        // section title rows.
        cs.setFillForegroundColor((short) 50);
        cs.setFillPattern((short) 1);


        //New Sheet
        Sheet sheet1 = null;
        sheet1 = wb.createSheet(getString(R.string.view_report));
        // Row 0 stays empty. Rows 1 to 4 hold the outlet name in upper case, the phone, the
        // address and the date range. A null name throws here.
        int position = 0;
        Row row_detail_o = sheet1.createRow(++position);
        c = row_detail_o.createCell(0);

        c.setCellValue(outletDetails.name.toUpperCase());

        Row row_detail_o1 = sheet1.createRow(++position);

        c = row_detail_o1.createCell(0);

        c.setCellValue(outletDetails.tel);

        Row row_detail_o2 = sheet1.createRow(++position);

        c = row_detail_o2.createCell(0);

        c.setCellValue(outletDetails.address);

        Row row_detail_o3 = sheet1.createRow(++position);

        c = row_detail_o3.createCell(0);
        // Both dates are converted from day-first to month-first order before they are shown.
        c.setCellValue("Từ ngày " + convertDataDDToMM(dateFrom) + " đến ngày " + convertDataDDToMM(dateTo));

        // Skips row 5, so the first section title goes on row 6.
        position += 2;

        // Each title row fills cells 0 to 2 with the header style, and its details follow on the
        // next rows. The trailing increment places the next title directly below the last detail.
        // For example, sections with 2 and 3 details use rows 6 to 12, and position ends at 13.
        for (PosResultReport posResultReport : posResultReports) {
            Row row = sheet1.createRow(position);
            c = row.createCell(0);
            c.setCellValue(posResultReport.getTitle().toString().toUpperCase());
            c.setCellStyle(cs);
            c = row.createCell(1);
            c.setCellStyle(cs);
            c = row.createCell(2);
            c.setCellStyle(cs);
            for (PosDetailReport posDetailReport : posResultReport.getDetail()) {
                Row row_detail = sheet1.createRow(++position);
                c = row_detail.createCell(0);
                c.setCellValue(posDetailReport.getName());
                c = row_detail.createCell(1);
                // A quantity of zero or less is left blank; otherwise its string form is written
                // as text.
                c.setCellValue(posDetailReport.getQty().doubleValue() > 0.0 ? posDetailReport.getQty() + "" : "");
                c = row_detail.createCell(2);
                c.setCellValue(posDetailReport.getValue());

            }
            position++;
        }
        // POI column widths are in 1/256 of a character, so column 0 fits about 29 characters and
        // column 1 about 4.
        sheet1.setColumnWidth(0, 7500);
        sheet1.setColumnWidth(1, 1000);
        sheet1.setColumnWidth(2, 2500);


        // The file is created first if it is missing. A failed create is only logged, and the
        // FileOutputStream below then decides the result.
        File file = new File(FILE);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileCreated","filsesss");
            }
        }
        FileOutputStream outputStream = null;

        try {

            outputStream = new FileOutputStream(file);
            wb.write(outputStream);
            Log.w("FileUtils", "Writing file" + file);
            // Success is set only after the whole workbook has been written. Errors while closing
            // the stream are ignored and do not change the result.
            success = true;

        } catch (Exception e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } finally {
            try {
                if (null != outputStream)
                    outputStream.close();
            } catch (Exception ex) {
            }
        }

        return success;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        // Read-only mounting is its own storage state, so a read-only volume fails
        // isExternalStorageAvailable as well.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    // Send an email with attachment(s)...
    public void composeEmail(String[] addresses, final String subject) {
        // Opens a dialog that collects a list of recipient addresses. The mail intent is built
        // only when the dialog returns them through positive.
        DialogInputListMailFragment dialogInputListMailFragment = DialogInputListMailFragment.newInstance(new IDialogListStringValueCallback() {
            @Override
            public void positive(List<String> value) {
                final String[] strarray = new String[value.size()];
                value.toArray(strarray);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The mailto selector limits the apps that can handle the ACTION_SEND intent to
                // ones that handle mailto links, while the attachment is still sent as a stream.
                intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, strarray);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Shared through the app's FileProvider, readable by the mail app that is started.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewUserReportActivity.this, getPackageName() + ".fileprovider", new File(FILE)));
                // Lets the receiving mail app read the FileProvider URI; without this flag the
                // attachment could not be opened.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can handle the intent, nothing is started and no message is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        dialogInputListMailFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Swaps the first two slash-separated fields, so "a/b/c" becomes "b/a/c". Input with fewer
     * than three fields throws ArrayIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    private String convertDataDDToMM(String dateConvert) {
        String[] arrDate = dateConvert.split("/");
        return arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2];
    }


}
