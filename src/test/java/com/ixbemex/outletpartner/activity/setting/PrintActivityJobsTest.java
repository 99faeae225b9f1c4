/*
 * Drives the printer settings screen with the fake Bluetooth and network print drivers: the type
 * spinner shows its layout, picking a paired device and connecting puts the shared driver on
 * MainActivity, saving writes the choices to Preferences, and the test button starts
 * AdapterPrintActivity, whose bytes are read back from the network driver. The @Before step resets
 * driver state and sent bytes held in static fields shared between tests, and pairs one named
 * device, so every test starts with one paired printer and nothing connected. This class does not
 * extend ApiTestSupport and uses only its static waitUntil.
 */
package com.ixbemex.outletpartner.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.MainActivity;
import com.ixbemex.outletpartner.activity.printer.AdapterPrintActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListDeviceFragment;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.mocoo.hang.rtprinter.driver.HsWifiPrintDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.ixbemex.outletpartner.testing.ApiTestSupport.waitUntil;

/** J43 (configure the receipt printer and connect) and J44 (print a test page), from Main → tvPrint. */
@RunWith(RobolectricTestRunner.class)
public class PrintActivityJobsTest {

    /**
     * Address of the one paired device; saved-printer mode stores it as MAC_BT.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Expected final bytes of the test print; the check is only that the sent data ends with them.
     */
    private static final byte[] CUT = {0x1D, 0x56, 0x01};

    private final Context context = RuntimeEnvironment.getApplication();
    private final Preferences prefs = new Preferences(context);

    @Before
    public void pairedPrinter() {
        HsBluetoothPrintDriver driver = HsBluetoothPrintDriver.getInstance();
        // The driver is a shared instance, so the handler and connection left by an earlier test
        // are cleared first.
        driver.setHandler(null);
        driver.stop();
        HsBluetoothPrintDriver.clearSentBytes();
        HsWifiPrintDriver.clearSentBytes();
        MainActivity.hsBluetoothPrintDriver = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts enabled; the test that needs it off turns it off itself after opening
        // the screen.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("RPP02N");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /**
     * Runs posted main-thread work, such as spinner selection callbacks and dialog changes, before
     * the test reads the screen.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PrintActivity open() {
        PrintActivity a = Robolectric.buildActivity(PrintActivity.class, new Intent(context, PrintActivity.class))
                .setup().get();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Tapping the device field adds a DialogListDeviceFragment; the last such fragment is used,
     * and its first row is the one paired printer.
     */
    private static void pickPairedPrinter(PrintActivity a) {
        a.findViewById(R.id.spDevice).performClick();
        idle();
        DialogListDeviceFragment list = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogListDeviceFragment) list = (DialogListDeviceFragment) f;
        }
        ListView devices = list.getView().findViewById(R.id.lvDevice);
        devices.performItemClick(null, 0, 0);
        idle();
    }

    /** A driver event, as the driver hands it to the screen's handler. */
    private static void report(PrintActivity a, int flag, int state) {
        Bundle data = new Bundle();
        data.putInt("flag", flag);
        data.putInt("state", state);
        // The message is obtained from the screen's own handler, so it is delivered there, and
        // idle runs it before returning.
        Message m = a.connStateHandler.obtainMessage();
        m.setData(data);
        a.connStateHandler.sendMessage(m);
        idle();
    }

    /**
     * Compares the last tail.length bytes: for a 10-byte array and a 3-byte tail, indexes 7, 8 and
     * 9 are checked against tail 0, 1 and 2.
     */
    private static boolean endsWith(byte[] bytes, byte[] tail) {
        if (bytes.length < tail.length) return false;
        for (int i = 0; i < tail.length; i++) {
            if (bytes[bytes.length - tail.length + i] != tail[i]) return false;
        }
        return true;
    }

    @Test
    public void j43_configureBluetoothPrinterAndConnect() {
        PrintActivity a = open();
        ((Spinner) a.findViewById(R.id.spTypePrint)).setSelection(1);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_wf).getVisibility());

        // a saved printer instead of asking each time: pick the paired one and connect
        a.findViewById(R.id.rbSave).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bt_ask).getVisibility());
        pickPairedPrinter(a);
        assertEquals("RPP02N", text(a, R.id.spDevice));
        // Connecting turns the button into its disconnect label and leaves no connecting dialog
        // up.
        a.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Ngắt kết nối", text(a, R.id.btConnect));
        assertSame(HsBluetoothPrintDriver.getInstance(), MainActivity.hsBluetoothPrintDriver);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The paper spinner was left untouched, which saves 58; in the network test its position 1
        // saves 80.
        a.findViewById(R.id.btSavePrint).performClick();
        assertEquals(1, prefs.getIntValue("TYPE_PRINT", -1));
        assertFalse(prefs.getBooleanValue("ASK_BT", true));
        assertEquals(MAC, prefs.getStringValue("MAC_BT", ""));
        assertEquals("RPP02N", prefs.getStringValue("NAME_BT", ""));
        assertEquals(58, prefs.getIntValue("PAPER_SIZE", -1));

        // opened again, the screen shows the saved printer
        PrintActivity b = open();
        assertEquals(1, ((Spinner) b.findViewById(R.id.spTypePrint)).getSelectedItemPosition());
        assertTrue(((RadioButton) b.findViewById(R.id.rbSave)).isChecked());
        assertEquals("RPP02N", text(b, R.id.spDevice));
        assertEquals("Ngắt kết nối", text(b, R.id.btConnect));
    }

    @Test
    public void networkSettingsAndConnectRules() {
        PrintActivity a = open();
        ((Spinner) a.findViewById(R.id.spTypePrint)).setSelection(0);
        ((Spinner) a.findViewById(R.id.spinner4)).setSelection(1);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_wf).getVisibility());
        ((EditText) a.findViewById(R.id.etIP)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.etPort)).setText("9100");
        ((EditText) a.findViewById(R.id.etName)).setText("Counter");
        a.findViewById(R.id.btSavePrint).performClick();
        assertEquals(0, prefs.getIntValue("TYPE_PRINT", -1));
        assertEquals(80, prefs.getIntValue("PAPER_SIZE", -1));

        // opened again: the network layout with the saved address, port, name and 80 mm paper
        PrintActivity b = open();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layout_wf).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.layout_bt).getVisibility());
        assertEquals("127.0.0.1", text(b, R.id.etIP));
        assertEquals("9100", text(b, R.id.etPort));
        assertEquals("Counter", text(b, R.id.etName));
        assertEquals(1, ((Spinner) b.findViewById(R.id.spinner4)).getSelectedItemPosition());

        // Bluetooth, saved-printer mode, connect before choosing a printer: a message, no dialog left up
        ((Spinner) b.findViewById(R.id.spTypePrint)).setSelection(1);
        idle();
        b.findViewById(R.id.rbSave).performClick();
        b.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Vui lòng chọn máy in!", ShadowToast.getTextOfLatestToast());
        // Either no dialog was ever shown, or it was closed again.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // connect, then disconnect: the button offers to connect again
        pickPairedPrinter(b);
        b.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Ngắt kết nối", text(b, R.id.btConnect));
        // Each press toggles the connection, and the label follows: connected offers to
        // disconnect, disconnected offers to connect again.
        b.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Kết nối", text(b, R.id.btConnect));
        b.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Ngắt kết nối", text(b, R.id.btConnect));

        // the link drops and comes back, told by state changes alone: the next press disconnects
        report(b, 32, 16);
        report(b, 32, 17);
        assertEquals("Ngắt kết nối", text(b, R.id.btConnect));
        b.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Kết nối", text(b, R.id.btConnect));
    }

    @Test
    public void refusingToTurnBluetoothOnClosesTheScreen() {
        PrintActivity a = open();
        // Turned off after the screen has opened, so only the connect press meets a disabled
        // adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.findViewById(R.id.btConnect).performClick();
        // The screen asks the system to enable Bluetooth and waits for the answer as an activity
        // result.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // A cancelled answer closes the whole screen.
        shadowOf(a).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void j44_printTestPage() {
        PrintActivity a = open();
        ((Spinner) a.findViewById(R.id.spTypePrint)).setSelection(0);
        idle();
        ((EditText) a.findViewById(R.id.etIP)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.etPort)).setText("9100");
        a.findViewById(R.id.btTest).performClick();

        // the settings on screen are saved first, then the print screen prints the test page
        assertEquals("127.0.0.1", prefs.getStringValue("IP_WF", ""));
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(AdapterPrintActivity.class.getName(), test.getComponent().getClassName());
        // The test page is requested with PRINT_TYPE 3.
        assertEquals(3, test.getIntExtra("PRINT_TYPE", -1));
        AdapterPrintActivity p = Robolectric.buildActivity(AdapterPrintActivity.class, test).setup().get();
        // The print screen closes itself when printing ends, so waiting on isFinishing also waits
        // for the bytes to be sent.
        waitUntil(p::isFinishing);
        // The network driver's record is cleared before each test, so it holds only this print.
        byte[] sent = HsWifiPrintDriver.getSentBytes();
        assertTrue(sent.length > 0);
        assertTrue(endsWith(sent, CUT));
    }
}
