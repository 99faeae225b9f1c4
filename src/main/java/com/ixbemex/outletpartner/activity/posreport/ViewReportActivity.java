/*
 * Shows a point-of-sale report for the date range and option passed in the launching intent, and
 * lets the user print it or export it as a spreadsheet sent by email. onCreate asks POSService for
 * the report, and the response is kept in posResultReports. That list drives the sectioned
 * RecyclerView, the printed copy and the generated spreadsheet. Printing and exporting both go
 * through load, which first gets the outlet's name, phone and address from Preferences or, if no
 * address is cached, from OutletService. Export then writes the workbook to FILE and opens a
 * recipient dialog whose send intent attaches that same file.
 */
package com.ixbemex.outletpartner.activity.posreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.ixbemex.outletpartner.adapters.ViewReportAdapter;
import com.ixbemex.outletpartner.adapters.ViewReportSectionAdapter;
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
import com.ixbemex.outletpartner.utils.LogUtils;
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
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ViewReportActivity extends BaseIdentityActivity {

    /**
     * Selector values for load's TYPE argument: load compares TYPE against TYPE_EXPORT, so any
     * other value, including this one, leads to printReport.
     */
    private int TYPE_PRINT = 1;
    private int TYPE_EXPORT = 2;
    /**
     * Counts print screens started by printReport; once it is above zero, the print menu item asks
     * for confirmation before printing again.
     */
    private int print_count = 0;
    private String dateTo;
    private String dateFrom;
    private String option;
    private List<PosResultReport> posResultReports;
    RecyclerView mRecyclerView;
    /**
     * Fixed workbook path at the root of external storage; saveExcelFile writes here and
     * composeEmail attaches this same path, so both must keep using this one constant.
     */
    private static String FILE = Environment.getExternalStorageDirectory()+"/baocao.xls";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        mRecyclerView = (RecyclerView)findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new MarginDecoration(this));

        // The three extras are read as strings with no default; convertDataDDToMM later expects
        // both dates to split into at least three parts on "/".
        Intent intent = getIntent();
        dateTo = intent.getStringExtra("DateTo");
        dateFrom = intent.getStringExtra("DateFrom");
        option   = intent.getStringExtra("Option");

        PosReport posReport = new PosReport();
        posReport.setFrom_date(dateFrom);
        posReport.setTo_date(dateTo);
        posReport.setOption(option);
        // The report is requested once per activity creation; the response arrives asynchronously,
        // and the list stays empty until it does.
        getReport(getApplicationContext(), posReport);


    }

    /**
     * Flattens every section's detail rows into one list, in section order; setViewReport computes
     * section start offsets from the same order, so the two loops must iterate identically.
     */
    private List<PosDetailReport> convertReportDetailToList(List<PosResultReport> posResultReports) {
        List<PosDetailReport> posDetailReports = new ArrayList<>();
        for (PosResultReport report: posResultReports
             ) {
            posDetailReports.addAll(report.getDetail());
        }
        return posDetailReports;
    }

    /**
     * Shows a progress dialog that is hidden on both response and failure; on failure
     * posResultReports keeps its previous value, which is null if no response has arrived yet.
     */
    private void getReport(Context context,PosReport posReport) {
        Utils.showProgressDialog(this);
        POSService.getReport(context, posReport, new IResponse<List<PosResultReport>>() {
            @Override
            public void onResponse(List<PosResultReport> response) {
                Utils.hideProgressDialog();
                // The reference is stored even when null, and print and export later read this
                // field directly.
                posResultReports = response;
                // Any exception while checking or rendering the response is logged, so a null
                // response leaves the list empty without an error on screen. An empty response also
                // shows nothing.
                try{
                    if (posResultReports.size() >0){
                        setViewReport();
                    }
                }catch (Exception e){
                    Log.e(TAG, "setViewReport failed", e);
                }




            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * Builds the item adapter over the flat detail list and wraps it in a section adapter that
     * inserts a header before each report group.
     */
    private void setViewReport() {
        ViewReportAdapter mAdapter = new ViewReportAdapter(this,convertReportDetailToList(posResultReports));
        mAdapter.setData(dateFrom,dateTo);
        mAdapter.setOption(option);
        List<ViewReportSectionAdapter.Section> sections =
                new ArrayList<ViewReportSectionAdapter.Section>();


        // size is the running count of detail rows before each section, used as that header's
        // start index. For reports with 3 and 2 details the sections start at 0 and 3 over a flat
        // list of 5 rows.
        int size = 0;
        for (PosResultReport reportModel:posResultReports
             ) {
            sections.add(new ViewReportSectionAdapter.Section(size, reportModel.getTitle()));
            size += reportModel.getDetail().size();
        }
        // The empty-sized array only gives toArray the element type; toArray fills a correctly
        // sized array either way.
        ViewReportSectionAdapter.Section[] dummy0 = new ViewReportSectionAdapter.Section[sections.size()];
        ViewReportSectionAdapter mSectionedAdapter = new ViewReportSectionAdapter(this,R.layout.section, R.id.section_text, mAdapter);
        mSectionedAdapter.setSections(sections.toArray(dummy0));


        //Apply this adapter to the RecyclerView
        mRecyclerView.setAdapter(mSectionedAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Handled items fall through to return true; only unrecognised items go to the superclass.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_send_report) {
            try {
                // Exceptions thrown before load's asynchronous callback, such as a null report
                // list inside saveExcelFile, are caught here and shown as a toast.
                load(getApplicationContext(), FILE, TYPE_EXPORT);
            }
            catch (Exception e){
                Log.e(TAG, "Export failed", e);
                Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.action_print_report)
        {
            // After at least one print has been started, a confirmation dialog is shown, and
            // printing happens only from its negative() callback; positive() and close() do
            // nothing.
            if (print_count > 0) {
                final DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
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
                dialogConfirmFragment.setData("Thông báo","Đã in thành công " +"\n"+ "bạn muốn tiếp tục in không ?","Hủy","In");
                dialogConfirmFragment.show(getSupportFragmentManager(),"");


            }
            else {
                load(getApplicationContext(), FILE, TYPE_PRINT);
            }
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pos_view_report, menu);

        return true;
    }

    /**
     * Collects outlet name, phone and address from Preferences; an empty cached address is the
     * signal to fetch details from the server first. The network path needs connectivity and is
     * asynchronous, so the export or print runs in the callback. With a cached address it runs at
     * once.
     */
    private void load(Context context, String fileName, int TYPE) {
        Preferences prefs = new Preferences(getApplicationContext());
        // -1 is the default when no outlet id is stored; it is passed to the service unchanged.
        int outletId = prefs.getIntValue("OUTLET_ID", -1);
        final String address = prefs.getStringValue("ADDRESS","");
        final String name = prefs.getStringValue("OUTLET_NAME","");
        final String tel = prefs.getStringValue("OUTLET_PHONE","");
        if (address.isEmpty()) {
            if (ConnectivityNetwork.isConnected(getApplicationContext()) == true) {
                Utils.showProgressDialog(this);
                OutletService.getOutletDetails(getApplicationContext(), outletId, new IResponse<OutletDetails>() {
                    @Override
                    public void onResponse(OutletDetails response) {
                        Utils.hideProgressDialog();
                        try {
                            // TYPE and the other captured parameters are effectively final, which
                            // lets the anonymous callback read them.
                            if (TYPE == TYPE_EXPORT) {
                                Boolean b = saveExcelFile(context, fileName,response);
                                // Only phone and address are cached, and only on the export path,
                                // so a print-only run with no cached address fetches details again
                                // on the next load.
                                prefs.putStringValue("OUTLET_PHONE", response.tel);
                                prefs.putStringValue("ADDRESS", response.address);
                                if (b == true) {
                                    composeEmail(new String[]{"reports@outlet.example"}, "Bao Cao");
                                    Toast.makeText(getApplicationContext(), "File Created", Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                printReport();
                            }


                        }catch (Exception e){
                            Log.e(TAG, "Report failed", e);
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
            // The cached branch rebuilds an OutletDetails from Preferences; the name defaults to
            // an empty string, so the toUpperCase call in saveExcelFile does not meet null here.
            if (TYPE == TYPE_EXPORT) {
                OutletDetails response = new OutletDetails();
                response.address = address;
                response.name  = name;
                response.tel  = tel;

                Boolean b = saveExcelFile(context, fileName,response);

                if (b == true) {
                    composeEmail(new String[]{"reports@outlet.example"}, "Bao Cao");
                    Toast.makeText(getApplicationContext(), "File Created", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), "File Not Created Created", Toast.LENGTH_SHORT).show();
            } else {  printReport();}
            }
        }

    /**
     * Hands the whole report list and date range to the print screen; the count is raised before
     * the screen starts, so a print that is cancelled still triggers the confirmation next time.
     */
    private void printReport() {
        Intent intent = new Intent(ViewReportActivity.this, AdapterPrintActivity.class);
        print_count++;
        intent.putExtra("PRINT_TYPE", 2);
        // The cast requires the list object returned by the service to be Serializable, or it
        // throws ClassCastException.
        intent.putExtra("PosResultReport", (Serializable) posResultReports);
        intent.putExtra("dateFrom", dateFrom);
        intent.putExtra("dateTo", dateTo);
        startActivity(intent);
    }


    private List<String> cutStringInSize_(List<String> results,String finalString,int sizeMax) {


        for (int i = sizeMax; i > 0; i--) {
            if (i < finalString.length()) {
                String character = Character.toString(finalString.charAt(i));
                if (character.equals(" ")) {
                    String result1 = finalString.substring(0, i);
                    results.add(result1);
                    String finalString2 = finalString.substring(i+1, finalString.length());
                    cutStringInSize_(results, finalString2,sizeMax);
                    break;
                }


            }



        }
        return results;

    }


    @Override
    public void onStart() {

        super.onStart();


    }



    /**
     * Builds an XLS workbook in memory and writes it to FILE; the fileName and context parameters
     * are not read. It returns true only when wb.write finishes without an exception, and false
     * when storage is not mounted read-write.
     */
    private boolean saveExcelFile(Context context,String fileName,OutletDetails outletDetails) {


        // check if available and not read only
        if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
            Log.e(TAG, "Storage not available or read only");
            return false;
        }

        boolean success = false;

        //New Workbook
        Workbook wb = new HSSFWorkbook();

        Cell c = null;

        //New Sheet
        Sheet sheet1 = null;
        // The sheet layout leaves row 0 empty. Rows 1 to 4 hold the outlet name in upper case,
        // phone, address and the period line, and row 5 is left blank.
        sheet1 = wb.createSheet(getString(R.string.view_report));

        // Outlet name, phone, address and the report period
        int position = 0;
        ++position;

        Row row_detail_o = sheet1.createRow(position);
        c = row_detail_o.createCell(0);
        // name must be non-null; a null name throws here and reaches the caller's catch block.
        c.setCellValue(outletDetails.name.toUpperCase());

        ++position;

        Row row_detail_o1 = sheet1.createRow(position);
        c = row_detail_o1.createCell(0);
        c.setCellValue(outletDetails.tel);

        ++position;

        Row row_detail_o2 = sheet1.createRow(position);
        c = row_detail_o2.createCell(0);
        c.setCellValue(outletDetails.address);

        ++position;

        Row row_detail_o3 = sheet1.createRow(position);
        c = row_detail_o3.createCell(0);

        c.setCellValue("Từ ngày "+convertDataDDToMM(dateFrom) +" đến ngày "+convertDataDDToMM(dateTo));
        // position goes from 4 to 6, so the first section title lands on row 6 after one blank
        // row.
        position+=2;


        CellStyle cs = wb.createCellStyle();
        cs.setFillForegroundColor(HSSFColor.LIME.index);
        cs.setFillPattern(CellStyle.SOLID_FOREGROUND);



        // Each section puts a title row filled lime across columns 0 to 2, then one row per
        // detail. position advances before each detail and once after the section, so there is no
        // blank row between sections: a section with 2 details at row 6 fills rows 6 to 8 and the
        // next title lands on row 9.
        for (PosResultReport posResultReport : this.posResultReports) {

            Row row = sheet1.createRow(position);

            c = row.createCell(0);
            c.setCellValue(posResultReport.getTitle().toString().toUpperCase());
            c.setCellStyle(cs);

            Cell c1 = row.createCell(1);
            c1.setCellStyle(cs);

            Cell c2 = row.createCell(2);
            c2.setCellStyle(cs);

            for (PosDetailReport posDetailReport: posResultReport.getDetail()
                 ) {
               ++position;
                Row row_detail = sheet1.createRow(position);
                c = row_detail.createCell(0);
                c.setCellValue(posDetailReport.getName());

                c = row_detail.createCell(1);
                // A quantity of zero or less leaves the cell blank instead of showing it.
                c.setCellValue(posDetailReport.getQty().doubleValue() > 0.0 ? posDetailReport.getQty()+"" : "");

                c = row_detail.createCell(2);
                c.setCellValue(posDetailReport.getValue());
            }

            ++position;

        }


        // POI widths are in 1/256ths of a character, so these come to about 29, 4 and 10
        // characters.
        sheet1.setColumnWidth(0, (15 * 500));
        sheet1.setColumnWidth(1, (10 * 100));
        sheet1.setColumnWidth(2, (20 * 125));

        // Create the report file on external storage if it does not exist
        File file = new File(FILE);
        // A failed createNewFile is only logged; opening the stream below then decides success.
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("FileCreated","filsesss");
            }
        }

        FileOutputStream os = null;

        try {
            os = new FileOutputStream(file);
            wb.write(os);
            Log.w("FileUtils", "Writing file" + file);
            success = true;
        } catch (Exception e) {
            Log.w("FileUtils", "Error writing " + file, e);
        } finally {
            // Errors while closing the stream are ignored and do not change the returned result.
            try {
                if (null != os)
                    os.close();
            } catch (Exception ex) {
            }
        }

        return success;

    }




    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadOnly() {
        // True only for the MEDIA_MOUNTED_READ_ONLY state; any other state, including unmounted,
        // returns false.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    public static boolean isExternalStorageAvailable() {
        // True only when storage is mounted with write access.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Opens a dialog that collects recipient addresses; when the user confirms, the list becomes
     * EXTRA_EMAIL on a send intent that attaches FILE, with subject as the subject line.
     */
    public void composeEmail(final String[] addresses, final String subject) {

        DialogInputListMailFragment dialogInputListMailFragment = DialogInputListMailFragment.newInstance(new IDialogListStringValueCallback() {
            @Override
            public void positive(List<String> value) {
                // An empty list from the dialog gives an intent with no recipients, which is still
                // sent to the mail app.
                String[] strarray = new String[value.size()];
                value.toArray(strarray);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A mailto: ACTION_SENDTO selector limits the chooser to email apps. Recipients
                // come from the dialog, so the addresses argument is not used.
                intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, strarray);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Shared through the app's FileProvider, readable by the mail app that is started.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ViewReportActivity.this, getPackageName() + ".fileprovider", new File(FILE)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no installed app matches the intent, nothing happens and no message is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        dialogInputListMailFragment.show(getSupportFragmentManager(),"");






    }

    /**
     * Single-shot delay: onTick does nothing, and when the countdown ends it runs load in print
     * mode, including a network fetch if no address is cached.
     */
    private class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            load(getApplicationContext(), FILE, TYPE_PRINT);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }

    /**
     * Reacts to messages whose Bundle holds an int "flag": 32 hides the progress dialog, 33 hides
     * it and logs, 34 schedules a print three seconds later through MyCounter, and other values
     * are ignored.
     */
    public class ConnStateHandler extends Handler {
        Context context;

        public ConnStateHandler(Activity context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // msg.getData() creates an empty Bundle when none was set, so b is not null here and a
            // missing flag reads as 0, which falls to default.
            LogUtils.d("Bundle", "", b.toString());
            switch (b.getInt("flag")) {
                case 32:
                    Utils.hideProgressDialog();
                    break;
                case 33:
                    Utils.hideProgressDialog();
                    LogUtils.d("FLAG_FAIL_CONNECT", "", b.toString());
                    break;
                case 34:
                    // load the report for printing again after 3 seconds
                    MyCounter timer2 = new MyCounter(3000, 3000);
                    timer2.start();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Swaps the first two "/"-separated fields and keeps the third, so "aa/bb/cc" becomes
     * "bb/aa/cc". Fields after the third are dropped, and fewer than three fields throws
     * ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String dateConvert) {
        String[] arrDate = dateConvert.split("/");
        return arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2];
    }

}
