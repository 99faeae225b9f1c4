/*
 * Robolectric tests for DialogConnectPrinterFragment, opened as the order flow does: no live
 * driver and the default Bluetooth adapter. Before each test the singleton print driver is stopped
 * and one named printer is bonded on an enabled shadow adapter. The tests then work the dialog's
 * controls and check several things: the status and button texts, the name and MAC saved in
 * Preferences, the device picker fragment, and the driver handed to the done callback.
 */
package com.ixbemex.outletpartner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J64: connecting a Bluetooth receipt printer from the order flow. MainActivity.write / printString /
 * getHsBluetoothPrintDriver open DialogConnectPrinterFragment this way when no printer is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPrinterDialogTest {

    private static final String MAC = "00:11:22:33:44:55";

    /**
     * The dialog persists its settings here under ASK_BT, NAME_BT and MAC_BT, which the tests read
     * back.
     */
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
    private FragmentActivity host;
    /**
     * Holds what the done callback receives: the driver, or "none" when it gets null.
     */
    private final AtomicReference<Object> done = new AtomicReference<>();

    @Before
    public void pairedPrinter() {
        // The driver is a shared singleton, so its handler is cleared and it is stopped before
        // each test, keeping a connection from an earlier test from carrying over.
        HsBluetoothPrintDriver driver = HsBluetoothPrintDriver.getInstance();
        driver.setHandler(null);
        driver.stop();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("RPP02N");
        // Exactly one bonded device, so the picker must list a single entry.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As MainActivity opens it: no driver yet, the default Bluetooth adapter. */
    private DialogConnectPrinterFragment open() {
        DialogConnectPrinterFragment f = DialogConnectPrinterFragment.newInstance(driver -> done.set(driver == null ? "none" : driver));
        // A null driver is the state the order flow passes when no printer is connected.
        f.setData(null, BluetoothAdapter.getDefaultAdapter());
        f.show(host.getSupportFragmentManager(), "");
        idle();
        return f;
    }

    /**
     * Finds the device picker among the host's fragments by type, or returns null once it has
     * closed.
     */
    private DialogListDeviceFragment deviceList() {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogListDeviceFragment) return (DialogListDeviceFragment) f;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void j64_connectBluetoothPrinterFromOrderFlow() {
        DialogConnectPrinterFragment f = open();
        View v = f.getView();
        assertEquals("Không có kết nối", text(v, R.id.tvStatus));

        // untick "ask each time", pick the paired printer, connect
        v.findViewById(R.id.checkBox3).performClick();
        assertFalse(prefs.getBooleanValue("ASK_BT", true));
        v.findViewById(R.id.tvDevice).performClick();
        idle();
        ListView devices = deviceList().getView().findViewById(R.id.lvDevice);
        assertEquals(1, devices.getAdapter().getCount());
        // Choosing the device closes the picker, shows the device name, and saves both its name
        // and MAC.
        devices.performItemClick(null, 0, 0);
        idle();
        assertNull(deviceList());
        assertEquals("RPP02N", text(v, R.id.tvDevice));
        assertEquals("RPP02N", prefs.getStringValue("NAME_BT", ""));
        assertEquals(MAC, prefs.getStringValue("MAC_BT", ""));

        // After a successful connect, the status and button texts change and the connecting dialog
        // is closed.
        v.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Đã kết nối", text(v, R.id.tvStatus));
        assertEquals("Ngắt kết nối", text(v, R.id.btConnect));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // done hands the connected driver back to the order flow, which prints through it
        v.findViewById(R.id.btnYes).performClick();
        idle();
        assertSame(HsBluetoothPrintDriver.getInstance(), done.get());
        assertFalse(f.isAdded());
        // Clears the driver's captured output first, so getSentBytes holds only what this
        // printString sent.
        HsBluetoothPrintDriver.clearSentBytes();
        ((HsBluetoothPrintDriver) done.get()).printString("Table 3\n");
        assertEquals("Table 3\n", new String(HsBluetoothPrintDriver.getSentBytes()));
    }

    @Test
    public void askEachTimeLocksThePickerAndConnectNeedsADevice() {
        // Stale printer settings that opening without a live driver must clear.
        prefs.putStringValue("NAME_BT", "Old printer");
        prefs.putStringValue("MAC_BT", "AA:BB:CC:DD:EE:FF");
        DialogConnectPrinterFragment f = open();
        View v = f.getView();
        // no live driver: the remembered printer is forgotten
        assertEquals("", prefs.getStringValue("NAME_BT", "x"));
        assertEquals("", prefs.getStringValue("MAC_BT", "x"));

        // "ask each time" (the default): neither the picker nor connect does anything
        assertTrue(((android.widget.CheckBox) v.findViewById(R.id.checkBox3)).isChecked());
        v.findViewById(R.id.tvDevice).performClick();
        v.findViewById(R.id.btConnect).performClick();
        idle();
        assertNull(deviceList());
        assertEquals("Không có kết nối", text(v, R.id.tvStatus));

        // saved-printer mode, but connect before choosing a device: the connection fails, the dialog closes
        v.findViewById(R.id.checkBox3).performClick();
        v.findViewById(R.id.btConnect).performClick();
        idle();
        assertEquals("Không có kết nối", text(v, R.id.tvStatus));
        assertEquals("Kết nối", text(v, R.id.btConnect));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
