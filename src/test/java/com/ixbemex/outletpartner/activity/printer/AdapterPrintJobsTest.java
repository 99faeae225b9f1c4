/*
 * Drives AdapterPrintActivity with the intents the app builds for order receipts, kitchen tickets
 * and sales reports, and checks the bytes each test printer driver recorded. Before each test,
 * printers() resets the Bluetooth driver singleton and both drivers' byte buffers, and clears the
 * connection cached in MainActivity. It also pairs one Bluetooth device. Printer choice and paper
 * width come from Preferences, written before the activity starts. sent() strips the printer
 * control sequences from the recorded bytes and decodes the text, and assertLine and widest then
 * check content and line width.
 */
package com.ixbemex.outletpartner.activity.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.MainActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListDeviceFragment;
import com.ixbemex.outletpartner.model.PosOrderReport;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosResultReport;
import com.ixbemex.outletpartner.testing.ApiTestSupport;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.mocoo.hang.rtprinter.driver.HsWifiPrintDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * J45 (order receipt, kitchen ticket) and J76 (sales report): AdapterPrintActivity started with the intents
 * DialogDetailOrderFragment (type 0) and ViewReportActivity / ViewUserReportActivity (type 2) build.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterPrintJobsTest extends ApiTestSupport {

    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Preferences is backed by the application context, so values written here are the ones the
     * activity reads when it starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(context);

    @Before
    public void printers() {
        loginAs(Who.ADMIN);
        // The driver is a singleton shared across tests. Dropping its handler and stopping it
        // keeps a previous test's connection or callbacks from reaching this one.
        HsBluetoothPrintDriver driver = HsBluetoothPrintDriver.getInstance();
        driver.setHandler(null);
        driver.stop();
        HsBluetoothPrintDriver.clearSentBytes();
        HsWifiPrintDriver.clearSentBytes();
        // A cached connection left here would let a test skip the connect path under test.
        MainActivity.hsBluetoothPrintDriver = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("RPP02N");
        // Exactly one bonded device, so the device list in j76 has it at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /**
     * Print type 0 is the network printer. Paper is 58 or 80 and sets the line width: 32 or 48
     * characters in these tests.
     */
    private void networkPrinter(int paper) {
        prefs.putIntValue("TYPE_PRINT", 0);
        prefs.putStringValue("IP_WF", "127.0.0.1");
        prefs.putStringValue("PORT_WF", "9100");
        prefs.putIntValue("PAPER_SIZE", paper);
    }

    /**
     * Only the fields the print layout reads are set; the rest keep their defaults.
     */
    private static PosProduct product(int id, int priceId, String name, String priceName, double count, double price) {
        PosProduct p = new PosProduct();
        p.id = id;
        p.product_price_id = priceId;
        p.product_name = name;
        p.product_price_name = priceName;
        p.count = count;
        p.price = price;
        return p;
    }

    /** An order at table "Bàn 5": two single coffees (one line on paper), a discounted tea, a removed cake. */
    private static PosOrderReport order() {
        // Two coffees with the same id and price id go on separate list entries, so merging them
        // into one printed line is the layout's work.
        PosOrderReport o = new PosOrderReport();
        o.setTable_name("Bàn 5");
        o.setGroup_name("Tầng 1");
        o.setOrder_no(12);
        o.setUser_name("Nguyễn An");
        o.setClient_name("Trần Bình");
        o.setCreate_date("18/12/2026 12:00");
        // The tea's net price is 20,000 − 5,000 = 15,000. Its note is used by the kitchen ticket.
        PosProduct tea = product(2, 21, "Trà đá", "Trà đá", 1, 20000);
        tea.discount = 5000;
        tea.note = "ít đá";
        PosProduct cake = product(3, 31, "Bánh", "Bánh", 1, 30000);
        // A product marked deleted must be left off the printout.
        cake.is_delete = true;
        o.setProduct_list(new ArrayList<>(Arrays.asList(product(1, 11, "Cà phê", "S", 1, 25000), tea,
                product(1, 11, "Cà phê", "S", 1, 25000), cake)));
        // The totals agree with the items: 25,000 × 2 + 20,000 = 70,000 before the 5,000 discount,
        // 65,000 after.
        o.setAmount(70000);
        o.setDiscount_amount(5000);
        o.setSubtotal(65000);
        return o;
    }

    /** As DialogDetailOrderFragment.printPayment builds it. */
    private Intent orderIntent(int type, PosOrderReport o) {
        // PRINT_TYPE 0 prints a receipt and 1 a kitchen ticket. The order travels as a
        // serializable extra.
        Intent intent = new Intent(context, AdapterPrintActivity.class);
        intent.putExtra("PRINT_TYPE", type);
        intent.putExtra("PosOrderReport", o);
        return intent;
    }

    private static String sent(byte[] bytes) {
        // the text without the ESC/POS commands (ESC ! n, ESC M n, GS V 1)
        StringBuilder s = new StringBuilder();
        // Every command here is three bytes, for example ESC ! n. Jumping 2 on the lead byte, plus
        // the loop's own increment, skips the whole command.
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0x1B || bytes[i] == 0x1D) {
                i += 2;
            } else {
                // Masking with 0xFF keeps each byte as one char in 0–255, so no byte is lost
                // before re-encoding.
                s.append((char) (bytes[i] & 0xFF));
            }
        }
        // Turning those chars back into the raw bytes and decoding them as UTF-8 restores
        // multi-byte text such as accented notes. Plain ASCII passes through unchanged.
        return new String(s.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static List<String> lines(String text) {
        return Arrays.asList(text.split("\n"));
    }

    /**
     * Passes when some single line holds every part in the given order. Each search starts where
     * the last match ended, so for "Tong so" then "70,000" the amount must come after the label on
     * that line. On failure the message lists the whole printout.
     */
    private static void assertLine(List<String> lines, String... parts) {
        for (String l : lines) {
            boolean all = true;
            int at = 0;
            for (String p : parts) {
                int i = l.indexOf(p, at);
                if (i < 0) {
                    all = false;
                    break;
                }
                at = i + p.length();
            }
            if (all) return;
        }
        throw new AssertionError("no line with " + Arrays.toString(parts) + " in\n" + String.join("\n", lines));
    }

    private static int widest(List<String> lines) {
        int w = 0;
        for (String l : lines) w = Math.max(w, l.length());
        return w;
    }

    private AdapterPrintActivity start(Intent intent) {
        return Robolectric.buildActivity(AdapterPrintActivity.class, intent).setup().get();
    }

    @Test
    public void j45_printOrderReceipt() {
        // A 58 paper size gives 32-character lines on the network printer.
        networkPrinter(58);
        AdapterPrintActivity a = start(orderIntent(0, order()));
        // The activity finishes once it has printed, so this wait marks the end of the job.
        waitUntil(a::isFinishing);

        List<String> receipt = lines(sent(HsWifiPrintDriver.getSentBytes()));
        assertEquals(prefs.getStringValue("OUTLET_NAME", ""), receipt.get(0));
        assertLine(receipt, "Vi tri:", "Ban 5");
        assertLine(receipt, "Hoa don:", "12");
        assertLine(receipt, "Nhan vien:", "Nguyen An");
        assertLine(receipt, "Khach hang:", "Tran Binh");
        // the two coffees on one line; the tea at its discounted price, the discount below
        assertTrue(receipt.contains(String.format("%-15s%s%12s", "Ca phe (S)", "2 ", "50,000")));
        // The item name has its own line, with count and net price on the next line and the
        // discount on the one after that.
        int tea = receipt.indexOf("Tra da");
        // A line of spaces, then count 1, then 15,000, the tea's price after its discount.
        assertTrue(receipt.get(tea + 1).matches(" +1 +15,000"));
        assertEquals("(-5,000)", receipt.get(tea + 2));
        // No line mentions the deleted cake.
        assertFalse(String.join("\n", receipt).contains("Banh"));
        assertLine(receipt, "Tong so", "70,000");
        assertLine(receipt, "Giam gia", "5,000");
        assertLine(receipt, "Tong cong", "65,000");
        assertLine(receipt, "Cam on! Hen gap lai quy khach.");
        assertTrue(receipt.contains("--------------------------------"));
        // No line is wider than the 32-character paper width.
        assertTrue(widest(receipt) <= 32);
    }

    @Test
    public void paperSizeSetsTheLineWidth() {
        networkPrinter(80);
        AdapterPrintActivity a = start(orderIntent(0, order()));
        waitUntil(a::isFinishing);

        List<String> receipt = lines(sent(HsWifiPrintDriver.getSentBytes()));
        assertTrue(receipt.contains("------------------------------------------------"));
        assertFalse(receipt.contains("--------------------------------"));
        assertTrue(widest(receipt) <= 48);
        // Widths 23 + 2 + 23 fill exactly the 48 characters of 80 paper, against 15 + 2 + 12 on 58
        // paper.
        assertTrue(receipt.contains(String.format("%-23s%s%23s", "Ca phe (S)", "2 ", "50,000")));
    }

    @Test
    public void kitchenTicketOnSavedBluetoothPrinter() {
        // Print type 1 is Bluetooth. ASK_BT false with a saved MAC makes the activity connect to
        // that device without offering the device list.
        prefs.putIntValue("TYPE_PRINT", 1);
        prefs.putBooleanValue("ASK_BT", false);
        prefs.putStringValue("MAC_BT", MAC);
        PosOrderReport o = order();
        // Only selected products go on the kitchen ticket; here that is just the tea, id 2.
        for (PosProduct p : o.getProduct_list()) p.is_select = p.id == 2;
        AdapterPrintActivity a = start(orderIntent(1, o));
        // connected to the saved printer, it prints a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The print is posted about a second after connecting. The two-second idle above lets it
        // run before the wait for finish.
        waitUntil(a::isFinishing);

        List<String> ticket = lines(sent(HsBluetoothPrintDriver.getSentBytes()));
        assertLine(ticket, "VI TRI:", "Ban 5");
        assertLine(ticket, "Khu vuc", "Tang 1");
        // The ticket layout is a 25-wide name, a space, then a 5-wide count.
        assertTrue(ticket.contains(String.format("%-25s %5s", "Tra da", "1 ")));
        // The note keeps its diacritics, unlike names and labels, so sent() must decode the bytes
        // as UTF-8 for this to match.
        assertLine(ticket, "ít đá");
        assertFalse(String.join("\n", ticket).contains("Ca phe"));
        // the connection is kept for the next print
        assertEquals(HsBluetoothPrintDriver.getInstance(), MainActivity.hsBluetoothPrintDriver);
    }

    @Test
    public void j76_printSalesReport() {
        // Bluetooth, ask for the printer each time (the defaults)
        List<PosResultReport> report = Arrays.asList(new Gson().fromJson("[{\"title\":\"Doanh thu\",\"detail\":["
                + "{\"name\":\"Tiền mặt\",\"qty\":3,\"value\":\"150,000\"},{\"name\":\"Thẻ\",\"qty\":1,\"value\":\"45,000\"}]},"
                + "{\"title\":\"Sản phẩm\",\"detail\":[{\"name\":\"Cà phê sữa đá\",\"qty\":12,\"value\":\"300,000\"}]}]",
                PosResultReport[].class));
        // as ViewReportActivity.printReport builds it
        Intent intent = new Intent(context, AdapterPrintActivity.class);
        // Type 2 is the sales report. It takes a serializable list of sections and the two dates
        // as extras.
        intent.putExtra("PRINT_TYPE", 2);
        intent.putExtra("PosResultReport", (Serializable) new ArrayList<>(report));
        intent.putExtra("dateFrom", "01/12/2026");
        intent.putExtra("dateTo", "18/12/2026");
        // With the default preferences the activity opens the paired-device list instead of
        // printing at once.
        AdapterPrintActivity a = start(intent);

        // the printer is chosen from the paired devices, then the report prints
        DialogListDeviceFragment list = null;
        // The last device-list dialog found is used. It is shown through the activity's fragment
        // manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogListDeviceFragment) list = (DialogListDeviceFragment) f;
        }
        ListView devices = list.getView().findViewById(R.id.lvDevice);
        // Position 0 is the single device bonded in printers().
        devices.performItemClick(null, 0, 0);
        // As with the kitchen ticket, the print runs a moment after the connection, so the clock
        // is advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(a::isFinishing);

        List<String> printed = lines(sent(HsBluetoothPrintDriver.getSentBytes()));
        assertLine(printed, "Nhan vien:", prefs.getStringValue("USER_NAME", ""));
        // The printed range shows the dates as month/day, the reverse order of the extras passed
        // in.
        assertLine(printed, "Tu 12/01/2026 den 12/18/2026");
        assertLine(printed, "DOANH THU");
        assertLine(printed, "Tien mat", "3", "150,000");
        assertLine(printed, "The", "1", "45,000");
        assertLine(printed, "SAN PHAM");
        assertLine(printed, "Ca phe sua da", "12", "300,000");
        // Section titles print in capitals and without diacritics, and all lines fit the
        // 32-character width.
        assertTrue(widest(printed) <= 32);
    }

    @Test
    public void unusablePrinterSettingsPrintNothing() {
        // PC-USB is not supported: a message, and the screen closes
        prefs.putIntValue("TYPE_PRINT", 2);
        // Print type 2 is refused at once: a toast is shown and the activity finishes without any
        // waiting.
        AdapterPrintActivity a = start(orderIntent(0, order()));
        // The toast text is compared verbatim with the app's message.
        assertEquals("Thiết bị không hổ trợ", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // a network printer without a port: nothing reaches a printer
        networkPrinter(58);
        // An empty port makes the network job print nothing while the activity still finishes.
        prefs.putStringValue("PORT_WF", "");
        AdapterPrintActivity b = start(orderIntent(0, order()));
        waitUntil(b::isFinishing);
        // The wifi buffer was cleared in printers() and the first half of this test never used it,
        // so zero bytes means the portless job sent nothing.
        assertEquals(0, HsWifiPrintDriver.getSentBytes().length);
    }
}
