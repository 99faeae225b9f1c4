/*
 * Stand-in (stubs/): the vendor's Wi-Fi receipt-printer driver is in no registry, and a printer is
 * a device this machine does not have. This plain stand-in plays a network printer: WIFISocket()
 * "connects" to any address with a valid port, and every byte sent while connected (text, the ESC/POS
 * print-mode, font and cut commands) is kept, so that a test can read the receipt back with
 * getSentBytes().
 */
package com.mocoo.hang.rtprinter.driver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class HsWifiPrintDriver {
    private static HsWifiPrintDriver instance;
    private static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

    private boolean connected;

    private HsWifiPrintDriver() {
    }

    public static synchronized HsWifiPrintDriver getInstance() {
        if (instance == null) instance = new HsWifiPrintDriver();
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

    public synchronized void WIFISocket(String ip, int port) {
        connected = ip != null && !ip.trim().isEmpty() && port > 0 && port <= 65535;
    }

    /** ESC ! n */
    public void SetCharacterPrintMode(byte mode) {
        send(new byte[]{0x1B, 0x21, mode});
    }

    /** ESC M n */
    public void SetCharacterFont(byte font) {
        send(new byte[]{0x1B, 0x4D, font});
    }

    public void printString(String text) {
        if (text != null) send(text.getBytes(Charset.forName("UTF-8")));
    }

    /** GS V 1 */
    public void CutPaper() {
        send(new byte[]{0x1D, 0x56, 0x01});
    }

    private synchronized void send(byte[] bytes) {
        if (!connected) return;
        synchronized (sent) {
            sent.write(bytes, 0, bytes.length);
        }
    }
}
