/*
 * Turns an order, a kitchen ticket or a sales report passed in the launching Intent into a list of
 * MdPrintString segments, each a block of text paired with a three-byte ESC ! print-mode command,
 * and sends them to a receipt printer over Wi-Fi or Bluetooth. onCreate loads the printer settings
 * from Preferences, picks column widths for 58 or 80 mm paper, builds the segments with printOder,
 * printProductCook or printReport and hands them to printString. The built list is kept in the
 * strings field because a Bluetooth print that must first enable the radio or connect returns
 * early and is retried later, from onActivityResult or from the connection handler's timer. When
 * the ask-for-device setting is off, a connected Bluetooth driver is shared through the static
 * MainActivity.hsBluetoothPrintDriver; when it is on, the driver is stopped in onDestroy.
 */
package com.ixbemex.outletpartner.activity.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.MainActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListDeviceFragment;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.model.MdPrint;
import com.ixbemex.outletpartner.model.MdPrintString;
import com.ixbemex.outletpartner.model.PosDetailReport;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.utils.ConvertStringVNtoEN;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.mocoo.hang.rtprinter.driver.HsWifiPrintDriver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterPrintActivity extends BaseIdentityActivity {

    // key PRINT_TYPE
    int PRINT_ORDER = 0;
    /**
     * Value 1 selects the kitchen ticket and 2 the report; onCreate also accepts 3, which prints a
     * one-segment test page.
     */
    int PRINT_COOK = 1;
    int PRINT_REPORT = 2;
    /**
     * Request codes for startActivityForResult; onActivityResult handles only REQUEST_ENABLE_BT.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Default adapter until setData replaces it; used to check whether the radio is on and to turn
     * a MAC string into a BluetoothDevice.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set as the driver singleton's handler so that connection events arrive here; it holds this
     * activity as its context.
     */
    private ConnStateHandler connStateHandler = new ConnStateHandler(this);
    private BluetoothDevice con_dev = null;
    /**
     * Null until connectBluetooth, setData or getHsBluetoothPrintDriver fills it; the ask-mode
     * branch of printString uses null to decide whether to show the device list.
     */
    private HsBluetoothPrintDriver hsBluetoothPrintDriver;
    private boolean is_connect = false;
    /**
     * Printer settings read in onCreate: type_print 0 means Wi-Fi and 1 Bluetooth, and ask_print
     * chooses the device dialog over the saved MAC.
     */
    private MdPrint mdPrint = new MdPrint();
    private Preferences prefs;
    /**
     * Segments built in onCreate, reused when printing is retried after Bluetooth is enabled or a
     * connection completes.
     */
    private List<MdPrintString> strings = new ArrayList<>();
    Bundle savedInstanceState;

    /**
     * Layout for 58 mm paper with 32 columns; onCreate replaces these values with 48-column ones
     * for 80 mm paper. Each format pair plus its separator adds up to the line width, e.g. %-15s,
     * two spaces and %15s give 15 + 2 + 15 = 32.
     */
    private String LINE = "--------------------------------\n";
    private int page_size = 32;
    /**
     * Wrap widths for the name column: 14 for receipt and report rows, 25 for kitchen rows.
     */
    private int product_size = 14;
    private int product_cook_size = 25;
    private String space_first = "%-15s";
    private String space_last = "%15s";
    private String space_first_if = "%-10s";
    private String space_last_if = "%20s";
    private String space_first_cook = "%-25s";
    private String space_last_cook = "%5s";
    private String space_first_product = "%-15s";
    /**
     * Product rows are %-15s, a two-character count and %12s, so 15 + 2 + 12 = 29 columns on 58 mm
     * paper.
     */
    private String space_last_product = "%12s";

    /**
     * ESC ! n commands; the third byte is the mode byte, filled in by onCreate.
     */
    byte[] cmd0 = new byte[3];
    byte[] cmd1 = new byte[3];
    byte[] cmd2 = new byte[3];

    /**
     * Returns one of the shared command arrays, not a copy. Size 1 gives cmd1 for Bluetooth (type
     * 1) and cmd0 otherwise, both with mode byte 0; any other size gives cmd2, whose mode byte
     * 0x10 is the ESC/POS double-height bit.
     */
    public byte[] getFont(int font_size) {
        if (mdPrint.getType_print() == 1) {
            if (font_size == 1) {
                return cmd1;
            } else {
                return cmd2;
            }
        } else {
            if (font_size == 1) {
                return cmd0;
            } else {
                return cmd2;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so it can be attached to the Bluetooth enable request in printString.
        this.savedInstanceState = savedInstanceState;

        // ESC ! n: select print mode
        cmd0[0] = 0x1B;
        cmd0[1] = 0x21;
        // A new array already holds 0, so cmd0 and cmd1 both end up with mode byte 0, while cmd2
        // gets 0x10.
        cmd0[2] |= 0;

        cmd1[0] = 0x1B;
        cmd1[1] = 0x21;
        cmd1[2] &= ~0x10;

        cmd2[0] = 0x1B;
        cmd2[1] = 0x21;
        cmd2[2] |= 0x10;

        // Defaults when nothing is saved: Bluetooth printing (TYPE_PRINT 1), ask for the device,
        // 58 mm paper.
        prefs = new Preferences(getApplicationContext());

        mdPrint.setAsk_print(prefs.getBooleanValue("ASK_BT", true));
        mdPrint.setIp(prefs.getStringValue("IP_WF", ""));
        mdPrint.setMac(prefs.getStringValue("MAC_BT", ""));
        mdPrint.setName_bt(prefs.getStringValue("NAME_BT", ""));
        mdPrint.setName_wf(prefs.getStringValue("NAME_WF", ""));
        mdPrint.setPort(prefs.getStringValue("PORT_WF", ""));
        mdPrint.setType_print(prefs.getIntValue("TYPE_PRINT", 1));
        mdPrint.setPaper_size(prefs.getIntValue("PAPER_SIZE",58));

        // The widths must be set before any builder runs, because the builders read them while
        // formatting. On 80 mm paper, %-23s, the count and %23s give 23 + 2 + 23 = 48 columns.
        if (mdPrint.getPaper_size() == 80) {
            LINE = "------------------------------------------------\n";
            page_size = 48;
            product_size = 20;
            product_cook_size = 40;
            space_first = "%-15s";
            space_last = "%31s";
            space_first_if = "%-10s";
            space_last_if = "%36s";
            space_first_cook = "%-41s";
            space_last_cook = "%5s";
            space_first_product = "%-23s";
            space_last_product = "%23s";
        }

        Intent intent = getIntent();
        // A missing PRINT_TYPE extra defaults to 0, the customer receipt.
        int type = intent.getIntExtra("PRINT_TYPE", 0);
        if (type == PRINT_ORDER) {
            PosOrderReport posOrderReport =
                    (PosOrderReport) intent.getSerializableExtra("PosOrderReport");
            strings = printOder(posOrderReport);
            printString(strings);
        } else if (type == PRINT_COOK) {
            PosOrderReport posOrderReport =
                    (PosOrderReport) intent.getSerializableExtra("PosOrderReport");
            strings = printProductCook(posOrderReport);
            printString(strings);
        } else if (type == PRINT_REPORT) {
            List<PosResultReport> posResultReport =
                    (List<PosResultReport>) intent.getSerializableExtra("PosResultReport");
            // The report dates are slash-separated strings; printReport swaps their first two
            // fields before printing.
            String dateFrom = intent.getStringExtra("dateFrom");
            String dateTo = intent.getStringExtra("dateTo");

            strings = printReport(posResultReport, dateFrom, dateTo);
            printString(strings);
        } else if (type == 3) {
            // Test page: one segment with the normal font and no text set.
            MdPrintString testPage = new MdPrintString();
            testPage.setFont(getFont(1));
            strings.add(testPage);
            printString(strings);
        }
    }

    /**
     * Lets a caller supply an already created driver and adapter, and routes the driver
     * singleton's events to this activity's handler.
     */
    public void setData(HsBluetoothPrintDriver hsBluetoothPrintDriver, BluetoothAdapter mBluetoothAdapter) {
        this.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
        this.mBluetoothAdapter = mBluetoothAdapter;
        HsBluetoothPrintDriver.getInstance().setHandler(connStateHandler);
    }

    /**
     * Stops any previous driver, ignoring errors such as a null field, then starts the singleton
     * and begins connecting. The result comes back asynchronously through ConnStateHandler, whose
     * connected case schedules the print.
     */
    private void connectBluetooth(BluetoothDevice con_dev) {
        try {
            hsBluetoothPrintDriver.stop();
            hsBluetoothPrintDriver = null;
        } catch (Exception e) {
        }

        try {
            hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            HsBluetoothPrintDriver.getInstance().setHandler(connStateHandler);
            hsBluetoothPrintDriver.start();
            hsBluetoothPrintDriver.connect(con_dev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends every segment, then cuts the paper and finishes the activity. Several Bluetooth
     * branches only ask for the radio to be enabled or start a connection and then return;
     * printing then happens on a later call of this method with the same list.
     */
    public void printString(final List<MdPrintString> strings) {
        LogUtils.d("MdPrintString", "", "" + new Gson().toJson(strings));
        if (mdPrint.getType_print() == 0) {
            // Wi-Fi printer
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread: opens a socket to the saved IP and port, and before
                    // each segment's text applies that segment's mode byte as both print mode and
                    // font.
                    HsWifiPrintDriver hsWifiPrintDriver = HsWifiPrintDriver.getInstance();
                    hsWifiPrintDriver.WIFISocket(mdPrint.getIp(), Utils.tryParse(mdPrint.getPort()));
                    for (MdPrintString mdPrintString : strings) {
                        hsWifiPrintDriver.SetCharacterPrintMode(mdPrintString.getFont()[2]);
                        hsWifiPrintDriver.SetCharacterFont(mdPrintString.getFont()[2]);
                        hsWifiPrintDriver.printString(mdPrintString.getString());
                    }
                    hsWifiPrintDriver.CutPaper();
                    finish();
                }
            }).start();
        } else if (mdPrint.getType_print() == 1) {
            // Bluetooth printer
            if (!mBluetoothAdapter.isEnabled()) {
                // Enabling the radio is asynchronous; onActivityResult calls this method again one
                // second after the user accepts, or closes the activity if the user refuses.
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableIntent.putExtra("Intent", savedInstanceState);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

            } else if (mdPrint.isAsk_print()) {
                // In ask mode the field is filled only after this activity has connected, so the
                // first call shows the device list and the second call, from MyCounter, prints.
                if (hsBluetoothPrintDriver != null) {
                    for (MdPrintString mdPrintString : strings) {
                        hsBluetoothPrintDriver.write(mdPrintString.getFont());
                        hsBluetoothPrintDriver.printString(mdPrintString.getString());
                    }
                    hsBluetoothPrintDriver.CutPaper();
                    finish();
                } else {
                    DialogListDeviceFragment dialogListDeviceFragment =
                            DialogListDeviceFragment.newInstance(new IDialogStringValueCallback() {
                                @Override
                                public void positive(String value) {
                                    // The chosen entry ends with the 17-character colon-separated
                                    // MAC address; the text before it is the device name.
                                    String address = value.substring(value.length() - 17);
                                    String nameDevice = value.substring(0, value.length() - 17);

                                    con_dev = mBluetoothAdapter.getRemoteDevice(address);
                                    connectBluetooth(con_dev);
                                }
                            });
                    dialogListDeviceFragment.show(getSupportFragmentManager(), "");
                }
            } else {
                // Without ask mode the driver that MainActivity stored from an earlier connection
                // is reused; if there is none, connect to the saved MAC and print once the handler
                // reports success.
                if (!getHsBluetoothPrintDriver(getSupportFragmentManager())) {
                    // Get the device MAC address
                    String address = prefs.getStringValue("MAC_BT", "");
                    LogUtils.d("address", "", "" + address);
                    // Get the BluetoothDevice object
                    con_dev = mBluetoothAdapter.getRemoteDevice(address);
                    connectBluetooth(con_dev);
                } else {
                    for (MdPrintString mdPrintString : strings) {
                        hsBluetoothPrintDriver.write(mdPrintString.getFont());
                        hsBluetoothPrintDriver.printString(mdPrintString.getString());
                    }
                    hsBluetoothPrintDriver.CutPaper();
                    finish();
                }
            }
        } else {
            // Any TYPE_PRINT other than 0 or 1 only shows a toast and closes the activity.
            Toast.makeText(this, "Thiết bị không hổ trợ", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Copies the static driver shared through MainActivity into this activity and reports whether
     * one exists.
     */
    public boolean getHsBluetoothPrintDriver(FragmentManager fragmentManager) {
        hsBluetoothPrintDriver = MainActivity.hsBluetoothPrintDriver;
        return (hsBluetoothPrintDriver != null) ? true : false;
    }

    public HsBluetoothPrintDriver getPrinter() {
        return hsBluetoothPrintDriver;
    }

    /**
     * One-second countdown used only for onFinish, which calls printString again once a Bluetooth
     * connection is up; onTick does nothing.
     */
    private class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            printString(strings);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Dispatches on the int values flag and state in the message bundle sent by the driver.
     */
    public class ConnStateHandler extends Handler {
        Context context;

        public ConnStateHandler(Activity context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            LogUtils.d("Bundle", "", bundle.toString());
            switch (bundle.getInt("flag")) {
                case 32:
                    // connection state changed
                    if (bundle.getInt("state") == 17 && !mdPrint.isAsk_print()) {
                        // With state 17 and ask mode off, this driver becomes the shared one that
                        // later prints reuse.
                        MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
                    }
                    break;
                case 33:
                    // connection failed
                    Utils.hideProgressDialog();
                    // A failed connection ends the activity without printing.
                    Toast.makeText(getApplicationContext(), "Kết nối không thành công!", Toast.LENGTH_LONG).show();
                    LogUtils.d("FLAG_FAIL_CONNECT", "", bundle.toString());
                    finish();
                    break;
                case 34:
                    // connected: print after a short delay
                    if (!mdPrint.isAsk_print()) {
                        MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
                    }
                    // The one-second delay comes from this timer; its onFinish prints the stored
                    // segments, which now find the driver in the field.
                    MyCounter timer = new MyCounter(1000, 1000);
                    timer.start();
                    Toast.makeText(getApplicationContext(), "Kết nối thành công!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Word-wraps string into pieces of at most size characters, appends them to strings and
     * returns that same list. It scans from index size down to 1 for a space, cuts before it,
     * drops the space and recurses on the rest. A final piece is added only when a space ends it,
     * which is why callers append a trailing space. Example, size 10: "Tea with milk " gives "Tea
     * with" and then "milk".
     */
    private List<String> cutStringInSize_(List<String> strings, String string, int size) {
        for (int i = size; i >= 0; i--) {
            if (i > 0) {
                if (i < string.length()) {
                    if (Character.toString(string.charAt(i)).equals(" ")) {
                        strings.add(string.substring(0, i));
                        cutStringInSize_(strings, string.substring(i + 1, string.length()), size);

                        break;
                    }
                }
            } else {
                // No space at indices 1..size: text longer than size is cut hard, e.g. 20 letters
                // plus a space with size 14 give 14 letters and then 6. Shorter text that has no
                // space is not added.
                if (size < string.length()) {
                    strings.add(string.substring(0, size));
                    cutStringInSize_(strings, string.substring(size, string.length()), size);

                    break;
                }
            }
        }
        return strings;
    }

    /**
     * Outlet name from Preferences, converted by ConvertStringVNtoEN, wrapped to the page width
     * and printed with the double-height command, one line per piece.
     */
    private MdPrintString getNameOutlet() {
        MdPrintString mdPrintStringNameOutlet = new MdPrintString();
        mdPrintStringNameOutlet.setFont(getFont(2));

        String name_outlet = prefs.getStringValue("OUTLET_NAME", "");

        List<String> name_ = new ArrayList<>();
        name_ = cutStringInSize_(name_, "" + ConvertStringVNtoEN.convertString(name_outlet) + " ", page_size);

        name_outlet = "";
        for (int i = 0; i < name_.size(); i++) {
            name_outlet = name_outlet + name_.get(i) + "\n";
        }
        mdPrintStringNameOutlet.setString(name_outlet);
        return mdPrintStringNameOutlet;
    }

    /**
     * Phone number on its own line, then the address wrapped to the page width, in the normal
     * font.
     */
    private MdPrintString getAddress() {
        MdPrintString mdPrintStringAddress = new MdPrintString();
        mdPrintStringAddress.setFont(getFont(1));

        String phone = prefs.getStringValue("OUTLET_PHONE", "");
        String address = prefs.getStringValue("ADDRESS", "");


        List<String> name_ = new ArrayList<>();
        name_ = cutStringInSize_(name_, "" + ConvertStringVNtoEN.convertString(address) + " ", page_size);

        address = phone + "\n";
        for (int i = 0; i < name_.size(); i++) {
            address = address + name_.get(i) + "\n";
        }
        mdPrintStringAddress.setString(address);

        return mdPrintStringAddress;
    }

    /**
     * Builds the customer receipt: the name and address segments, then one segment holding the
     * header, merged product rows, totals and closing text. conventProductSyns merges the product
     * list in place, so the report's own list is changed.
     */
    public List<MdPrintString> printOder(PosOrderReport posOrderReport) {
        List<MdPrintString> mdPrintStrings = new ArrayList<>();
        mdPrintStrings.add(getNameOutlet());
        mdPrintStrings.add(getAddress());

        MdPrintString mdPrintString = new MdPrintString();
        mdPrintString.setFont(getFont(1));

        String msg = LINE;

        // Table and order number are left out when is_qp is true.
        if (!posOrderReport.is_qp()) {
            msg = msg + String.format(space_first_if + " " + space_last_if, "Vi tri:", "" + ConvertStringVNtoEN.convertString(posOrderReport.getTable_name())) + "\n";
            msg = msg + String.format(space_first_if + " " + space_last_if, "Hoa don:", "" + posOrderReport.getOrder_no()) + "\n";
        }

        msg = msg + String.format(space_first_if + " " + space_last_if, "Nhan vien:", "" + ConvertStringVNtoEN.convertString(posOrderReport.getUser_name())) + "\n";
        // The customer line appears only when a client name is set.
        if (!posOrderReport.getClient_name().isEmpty()) {
            msg = msg + String.format(space_first_if + " " + space_last_if, "Khach hang:", "" + ConvertStringVNtoEN.convertString(posOrderReport.getClient_name())) + "\n";
        }

        try {
            msg = msg + posOrderReport.getCreate_date() + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg = msg + LINE;
        LogUtils.d("", "", "" + new Gson().toJson(posOrderReport.getProduct_list()));
        List<PosProduct> posProducts1 = conventProductSyns(posOrderReport.getProduct_list());
        LogUtils.d("", "", "" + new Gson().toJson(posProducts1));

        for (PosProduct product : posProducts1) {
            double _discountPrice = 0;
            double _totalLastPrice = 0;
            double _qty = product.count;
            double _lastPrice = 0;

            // Unit price: price_new, when set, replaces everything and shows no discount.
            // Otherwise the base is discount_amount if positive, else price, and discount is
            // subtracted from it. E.g. price 50000, discount_amount 40000, discount 5000, count 2:
            // unit 35000, total 70000, and (price - unit) * count = 30000 is shown under the name.
            if (product.price_new == 0) {
                if (product.discount_amount > 0) {
                    _lastPrice = product.discount_amount - product.discount;
                    _discountPrice = (product.price - _lastPrice) * _qty;
                    _totalLastPrice = _lastPrice * _qty;
                } else {
                    _lastPrice = product.price - product.discount;
                    _discountPrice = (product.price - _lastPrice) * _qty;
                    _totalLastPrice = _lastPrice * _qty;
                }
            } else {
                _discountPrice = 0;
                _lastPrice = product.price_new;
                _totalLastPrice =  _lastPrice * _qty;
            }

            String namePrice = product.product_price_name;
            String status_ = "";

            if (_discountPrice > 0) {
                status_ = "(-" + com.ixbemex.outletpartner.utils.Utils.formatCurrency(_discountPrice) + ")";
            }

            LogUtils.d(status_, "", "");
            // The label is the product name, then the price-level name in brackets when it
            // differs, then the discount note on the next line.
            String label = product.product_name + (!namePrice.isEmpty() ?
                    (namePrice.equals(product.product_name) ? "" : " (" + namePrice + ")") : "") +
                    (status_.isEmpty() ? "" : "\n " + status_ + "");
            String price = com.ixbemex.outletpartner.utils.Utils.formatCurrency(_totalLastPrice);

            List<String> name = new ArrayList<>();
            name = cutStringInSize_(name, "" + ConvertStringVNtoEN.convertString(label) + " ", product_size);

            for (int j = 0; j < name.size(); j++) {
                if (j == 0) {
                    // The first wrapped line carries the count and the line total; a count below
                    // 10 gets a trailing space.
                    String s = product.count >= 10 ? Utils.formatterNumber(product.count) : Utils.formatterNumber(product.count) + " ";
                    msg = msg + String.format(space_first_product + s + space_last_product, name.get(0), price + "") + "\n";
                } else {
                    msg = msg + ConvertStringVNtoEN.convertString(name.get(j)) + "\n";
                }
            }
        }
        String stSurcharge = com.ixbemex.outletpartner.utils.Utils.formatCurrency(posOrderReport.getSurcharge_amount());
        String stTax = com.ixbemex.outletpartner.utils.Utils.formatCurrency(posOrderReport.getTax_amount());
        String stDiscount = com.ixbemex.outletpartner.utils.Utils.formatCurrency(posOrderReport.getDiscount_amount());
        String stTotal_ = com.ixbemex.outletpartner.utils.Utils.formatCurrency(posOrderReport.getAmount());
        String stTotal = com.ixbemex.outletpartner.utils.Utils.formatCurrency(posOrderReport.getSubtotal());

        msg = msg + LINE;

        // Tong so always shows getAmount; the tax, discount and surcharge lines appear only when
        // their formatted value is neither empty nor "0".
        msg = msg + String.format(space_first + "  " + space_last, "Tong so", stTotal_ + "") + "\n";

        int d = 0;
        if (!stTax.isEmpty() && !stTax.equals("0")) {
            d++;
            msg = msg + String.format(space_first + "  " + space_last, "Thue", stTax + "") + "\n";
        }

        if (!stDiscount.isEmpty() && !stDiscount.equals("0")) {
            d++;
            msg = msg + String.format(space_first + "  " + space_last, "Giam gia", stDiscount) + "\n";
        }

        if (!stSurcharge.isEmpty() && !stSurcharge.equals("0")) {
            d++;
            msg = msg + String.format(space_first + "  " + space_last, "Phu thu", stSurcharge) + "\n";
        }

        // Tong cong, from getSubtotal, is printed only when at least one of those lines was
        // printed.
        if (d > 0) {
            d++;
            msg = msg + String.format(space_first + "  " + space_last, "Tong cong", stTotal + "") + "\n" + "\n";
        }

        msg = msg + "\nCam on! Hen gap lai quy khach.\n\n\n\n\n";

        mdPrintString.setString(msg);
        mdPrintStrings.add(mdPrintString);

        return mdPrintStrings;
    }

    /**
     * Sums count times per-unit discount over products that are neither deleted nor repriced with
     * price_new. The per-unit value is price - discount_amount + discount when discount_amount is
     * positive, else discount. The running total is truncated to int at each step; price 50000,
     * discount_amount 40000, discount 5000, count 2 gives 2 * 15000 = 30000.
     */
    private double getPriceDiscount(List<PosProduct> posProducts) {
        int priceDiscount = 0;
        double price = 0;

        for (PosProduct posProduct : posProducts) {
            price = 0;
            if (posProduct.is_delete || posProduct.price_new != 0) {

            } else {
                if (posProduct.discount_amount > 0) {
                    price = posProduct.price - posProduct.discount_amount;
                    if (posProduct.discount > 0) {
                        price = price + posProduct.discount;
                    }
                } else if (posProduct.discount > 0) {
                    price = posProduct.discount;
                }
                priceDiscount = (int) (priceDiscount + (posProduct.count * price));
            }
        }
        return priceDiscount;
    }

    /**
     * Merges duplicate rows in place and returns the same list. Walking from the end, deleted rows
     * are removed, and each other row is folded into the nearest earlier non-deleted row with the
     * same product_price_id (or the same id when product_price_id is 0) by adding its count.
     * Walking backwards keeps the indices j < i valid after remove(i). E.g. [A count 1, B, A count
     * 2] becomes [A count 3, B].
     */
    private List<PosProduct> conventProductSyns(List<PosProduct> posProducts) {
        int size = posProducts.size();
        PosProduct product;

        for (int i = size - 1; i >= 0; i--) {
            product = posProducts.get(i);

            if (!product.is_delete) {
                if (product.product_price_id == 0) {
                    for (int j = i - 1; j >= 0; j--) {
                        PosProduct product2 = posProducts.get(j);
                        if (product.id == product2.id) {
                            if (!product2.is_delete) {
                                posProducts.get(j).count += product.count;
                                posProducts.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    for (int j = i - 1; j >= 0; j--) {
                        PosProduct product2 = posProducts.get(j);
                        if (product.product_price_id == product2.product_price_id) {
                            if (!product2.is_delete) {
                                posProducts.get(j).count += product.count;
                                posProducts.remove(i);
                                break;
                            }
                        }
                    }
                }
            } else {
                posProducts.remove(i);
            }
        }
        return posProducts;
    }

    /**
     * Kitchen ticket: a double-height header with the table, optional area and creation time, then
     * a wrapped name for each product with is_select set, with the count in a right-hand column. A
     * non-empty product note follows as its own normal-font segment. Products are not merged here,
     * unlike on the receipt.
     */
    private List<MdPrintString> printProductCook(PosOrderReport posOrderReport) {
        List<MdPrintString> mdPrintStrings = new ArrayList<>();

        MdPrintString mdPrintString = new MdPrintString();

        mdPrintString.setFont(getFont(2));

        // The newline sits inside the right-aligned argument, so it counts toward the %20s width.
        String msg = String.format(space_first_if + " " + space_last_if, "VI TRI:", ConvertStringVNtoEN.convertString(posOrderReport.getTable_name()) + "\n");

        if (!posOrderReport.getGroup_name().isEmpty()) {
            msg = msg + String.format(space_first_if + " " + space_last_if, "Khu vuc", ConvertStringVNtoEN.convertString(posOrderReport.getGroup_name()) + "\n");
        }

        msg = msg + posOrderReport.getCreate_date() + "\n";
        msg = msg + LINE;

        mdPrintString.setString(msg);
        mdPrintStrings.add(mdPrintString);

        List<PosProduct> posProducts1 = posOrderReport.getProduct_list();

        for (PosProduct product : posProducts1) {
            msg = "";
            if (product.is_select) {
                String namePrice = product.product_price_name;
                String label = product.product_name + ((!namePrice.isEmpty()) ?
                        ((namePrice.equals(product.product_name)) ? "" : " (" + namePrice + ")") : "");

                double price;
                if (product.discount_amount > 0) {
                    price = product.discount_amount;
                } else {
                    price = product.price;
                }

                double price_split = 0;
                if (product.discount > 0) {
                    price_split = price - ((price * product.discount) / 100);
                }

                List<String> name = new ArrayList<>();
                name = cutStringInSize_(name, ConvertStringVNtoEN.convertString(label) + " ", product_cook_size);

                for (int j = 0; j < name.size(); j++) {
                    LogUtils.d("name", "", "" + name.get(j));
                    if (j == 0) {
                        String s = product.count >= 10 ? Utils.formatterNumber(product.count) : Utils.formatterNumber(product.count) + " ";
                        msg = msg + String.format(space_first_cook + " " + space_last_cook, name.get(0), "" + s + "") + "\n";
                    } else {
                        msg = msg + ConvertStringVNtoEN.convertString(name.get(j)) + "\n";
                    }
                }

                MdPrintString mdPrintString1 = new MdPrintString();
                mdPrintString1.setString(msg);
                mdPrintString1.setFont(getFont(2));
                mdPrintStrings.add(mdPrintString1);

                if (!product.note.isEmpty()) {
                    MdPrintString mdPrintString2 = new MdPrintString();
                    mdPrintString2.setString(product.note);
                    mdPrintString2.setFont(getFont(1));
                    mdPrintStrings.add(mdPrintString2);
                }
            }
        }
        msg = "\n" + "\n";

        MdPrintString mdPrintString1 = new MdPrintString();
        mdPrintString1.setString(msg);
        mdPrintString1.setFont(getFont(2));
        mdPrintStrings.add(mdPrintString1);
        // The toast and the progress dismissal happen when the ticket is built, before printString
        // sends it.
        Toast.makeText(getApplicationContext(), "In thành công", Toast.LENGTH_LONG).show();
        Utils.hideProgressDialog();

        return mdPrintStrings;
    }

    /**
     * Report receipt: name and address, then the employee from USER_NAME, the date range, and for
     * each result section its upper-cased title followed by detail rows of name, quantity and
     * value.
     */
    private List<MdPrintString> printReport(List<PosResultReport> posResultReports, String dateFrom, String dateTo) {
        List<MdPrintString> mdPrintStrings = new ArrayList<>();

        mdPrintStrings.add(getNameOutlet());
        mdPrintStrings.add(getAddress());

        MdPrintString mdPrintString = new MdPrintString();
        mdPrintString.setFont(getFont(1));

        String msg = "";
        String userName = new Preferences(getApplicationContext()).getStringValue("USER_NAME", "");
        msg = msg + String.format(space_first_if + " " + space_last_if, "Nhan vien:", "" + ConvertStringVNtoEN.convertString(userName)) + "\n";
        msg = msg + "Tu " + convertDataDDToMM(dateFrom) + " den " + convertDataDDToMM(dateTo) + "\n";
        msg = msg + LINE;
        for (PosResultReport posResultReport : posResultReports) {
            msg = msg + "\n" + ConvertStringVNtoEN.convertString(posResultReport.getTitle().toString().toUpperCase().replace("Ỷ", "Y")) + "\n";
            msg = msg + LINE;
            for (PosDetailReport posDetailReport : posResultReport.getDetail()) {
                List<String> name = new ArrayList<>();
                // An empty name becomes "  ", which wraps to a single " ", so the row still prints
                // its quantity and value.
                name = cutStringInSize_(name, "" + ConvertStringVNtoEN.convertString((posDetailReport.getName().isEmpty() ? " " : posDetailReport.getName())) + " ", product_size);
                for (int j = 0; j < name.size(); j++) {
                    if (j == 0) {
                        // A quantity of 0 prints as two spaces instead of a number; below 10 the
                        // number gets a trailing space, e.g. 5 gives "5 ".
                        String s = posDetailReport.getQty() >= 10 ? (posDetailReport.getQty() != 0 ? Utils.formatterNumber(posDetailReport.getQty()) : " ") : (posDetailReport.getQty() != 0 ? Utils.formatterNumber(posDetailReport.getQty()) : " ") + " ";
                        msg = msg + String.format(space_first_product + s + space_last_product, name.get(0), "" + posDetailReport.getValue()) + "\n";
                    } else {
                        msg = msg + ConvertStringVNtoEN.convertString(name.get(j)) + "\n";
                    }
                }
            }
        }
        msg = msg + "\n" + "\n" + "\n";
        Utils.hideProgressDialog();

        mdPrintString.setString(msg);
        mdPrintStrings.add(mdPrintString);

        return mdPrintStrings;
    }

    /**
     * Swaps the first two slash-separated fields, so a/b/c becomes b/a/c; input with fewer than
     * three fields throws ArrayIndexOutOfBoundsException.
     */
    private String convertDataDDToMM(String dateConvert) {
        String[] arrDate = dateConvert.split("/");
        return arrDate[1] + "/" + arrDate[0] + "/" + arrDate[2];
    }

    /**
     * Detaches the handler so driver events no longer reach this activity. In ask mode the
     * connection belonged to this activity and is stopped; otherwise it keeps running as
     * MainActivity's shared driver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("", "", "onDestroy");
        HsBluetoothPrintDriver.getInstance().setHandler(null);
        if (mdPrint.isAsk_print()) {
            if (hsBluetoothPrintDriver != null)
                hsBluetoothPrintDriver.stop();
            hsBluetoothPrintDriver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // On success, waits one second and then retries printString with the segments
                // already built.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            printString(strings);
                        }
                    }, 1000);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Formats date1 minus date2, both parsed as MM/dd/yyyy HH:mm, as days, hours and minutes with
     * localized unit words. If parsing fails, any value not yet parsed stays 0. E.g. a difference
     * of 90061000 ms gives 1 day, 1 hour, 1 minute; if date1 is earlier, every part is negative.
     */
    public String getTimeBetween(String date2, String date1) {
        SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy HH:mm");

        long d1 = 0, d2 = 0;
        try {
            d2 = formater.parse(date2).getTime();
            d1 = formater.parse(date1).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = d1 - d2;

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        return diffDays + " " + getString(R.string.date) + " " + diffHours + " " + getString(R.string.hours) + " " + diffMinutes + " " + getString(R.string.minutes);
    }
}
