/*
 * Stand-in (stubs/): the vendor's Bluetooth receipt-printer driver is in no registry, and a printer
 * is a device this machine does not have. This plain stand-in plays a printer that accepts any
 * paired device: connect() reports to the handler the way the callers read it (a message whose
 * data has "flag" 32 with "state" 17 = connected or 16 = not connected, 33 = connection failed,
 * 34 = connected), and every byte written while connected is kept, so that a test can read the
 * receipt back with getSentBytes().
 */
package com.mocoo.hang.rtprinter.driver;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class HsBluetoothPrintDriver {
    private static final int FLAG_STATE_CHANGE = 32;
    private static final int FLAG_FAIL_CONNECT = 33;
    private static final int FLAG_SUCCESS_CONNECT = 34;
    private static final int STATE_NONE = 16;
    private static final int STATE_CONNECTED = 17;
    private static final byte[] CUT_PAPER = {0x1D, 0x56, 0x01};

    private static HsBluetoothPrintDriver instance;
    private static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    private Handler handler;
    private int state = STATE_NONE;

    private HsBluetoothPrintDriver() {
    }

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) instance = new HsBluetoothPrintDriver();
        return instance;
    }

    /** Everything the printer has received so far. */
    public static byte[] getSentBytes() {
        synchronized (sent) {
            return sent.toByteArray();
        }
    }

    /** Forgets what was received (a new roll of paper). */
    public static void clearSentBytes() {
        synchronized (sent) {
            sent.reset();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts the driver's service; no connection yet. */
    public synchronized void start() {
        state = STATE_NONE;
    }

    public synchronized void connect(BluetoothDevice device) {
        if (device == null) {
            state = STATE_NONE;
            report(FLAG_FAIL_CONNECT, state);
            return;
        }
        state = STATE_CONNECTED;
        report(FLAG_STATE_CHANGE, state);
        report(FLAG_SUCCESS_CONNECT, state);
    }

    public synchronized void stop() {
        boolean wasConnected = state == STATE_CONNECTED;
        state = STATE_NONE;
        if (wasConnected) report(FLAG_STATE_CHANGE, state);
    }

    /** Sent to the printer only while connected, like a real link. */
    public synchronized void write(byte[] bytes) {
        if (state != STATE_CONNECTED || bytes == null) return;
        synchronized (sent) {
            sent.write(bytes, 0, bytes.length);
        }
    }

    public void printString(String text) {
        if (text != null) write(text.getBytes(Charset.forName("UTF-8")));
    }

    public void CutPaper() {
        write(CUT_PAPER);
    }

    private void report(int flag, int state) {
        if (handler == null) return;
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("flag", flag);
        data.putInt("state", state);
        message.setData(data);
        handler.sendMessage(message);
    }
}
