/*
 * Shows a dialog for choosing a Bluetooth printer and for connecting or disconnecting it through
 * the shared HsBluetoothPrintDriver instance, then hands the driver to an IDialogPrint callback.
 * setData must be called before the dialog is used so that the driver reports connection changes
 * to ConnStateHandler. That handler updates the status views and the is_connect flag, and
 * is_connect decides what the connect button does. The chosen device name and MAC are kept in
 * Preferences under NAME_BT and MAC_BT. The ASK_BT preference, mirrored in is_ask_bt, blocks
 * device selection and connecting while it is true.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IDialogPrint;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

/**
 * Fragment Dialog
 * {@link IDialogPrint}.
 */
public class DialogConnectPrinterFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by newInstance, so it is null if the system recreates the fragment; the Done button
     * checks it before use.
     */
    private IDialogPrint mCallback;
    private TextView tvDevice, tvStatus;
    /**
     * When the view is built, a non-null value is shown as connected; this is also what the Done
     * button passes to the callback.
     */
    HsBluetoothPrintDriver hsBluetoothPrintDriver;
    BluetoothAdapter mBluetoothAdapter;
    private Button btConnect, btDone;
    /**
     * Built when the fragment object is created, before it is attached, and registered with the
     * driver only by setData.
     */
    ConnStateHandler connStateHandler = new ConnStateHandler(getActivity());
    /**
     * Device picked from the list dialog; it stays null until a selection is made, and it is what
     * the connect button passes to connectBluetooth.
     */
    BluetoothDevice con_dev = null;
    /**
     * Decides whether the connect button connects or stops; it is set from the initial view state
     * and from handler messages.
     */
    boolean is_connect = false;
    private CheckBox checkBox;
    /**
     * While true, both device selection and the connect button do nothing; it is loaded from
     * ASK_BT and updated by the checkbox.
     */
    boolean is_ask_bt = true;

    public DialogConnectPrinterFragment() {

    }

    public static DialogConnectPrinterFragment newInstance(IDialogPrint callBack) {
        DialogConnectPrinterFragment f = new DialogConnectPrinterFragment();
        f.mCallback = callBack;
        return f;
    }

    /**
     * Must run before connecting so that state messages from the shared driver reach
     * connStateHandler; onDestroy removes the handler again.
     */
    public void setData(HsBluetoothPrintDriver hsBluetoothPrintDriver, BluetoothAdapter mBluetoothAdapter) {
        this.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
        this.mBluetoothAdapter = mBluetoothAdapter;
        HsBluetoothPrintDriver.getInstance().setHandler(connStateHandler);
    }

    /**
     * Always uses the shared driver instance and replaces the field with it, so after a connect
     * attempt the field is non-null even if the attempt fails; an error is printed and closes the
     * progress dialog that the connect button opened.
     */
    private void connectBluetooth(BluetoothDevice bluetoothDevice) {
        try {
            hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            hsBluetoothPrintDriver.start();
            hsBluetoothPrintDriver.connect(bluetoothDevice);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.hideProgressDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        View view = inflater.inflate(
                R.layout.fragment_dialog_connect_printer, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvStatus = (TextView) view.findViewById(R.id.tvStatus);
        tvDevice = (TextView) view.findViewById(R.id.tvDevice);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox3);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        Button btnYes = (Button) view.findViewById(R.id.btnYes);
        btConnect = (Button) view.findViewById(R.id.btConnect);
        final Preferences prefs = new Preferences(getActivity());
        // Defaults to true when ASK_BT has never been stored, so on first use the box must be
        // unchecked before a device can be chosen.
        is_ask_bt = prefs.getBooleanValue("ASK_BT", true);
        checkBox.setChecked(is_ask_bt);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saved at once so the choice outlives the dialog; checking the box also stops a
                // running driver, while unchecking leaves the connection as it is.
                prefs.putBooleanValue("ASK_BT", b);
                DialogConnectPrinterFragment.this.is_ask_bt = b;
                if (b) {
                    if (hsBluetoothPrintDriver != null) {
                        hsBluetoothPrintDriver.stop();
                    }
                }
            }
        });

        // The connected look here depends only on a driver having been handed in, not on any
        // message from it; without a driver the stored device is cleared so a stale name is not
        // shown later.
        if (hsBluetoothPrintDriver != null) {
            btConnect.setText("Ngắt kết nối");
            tvStatus.setText("Đã kết nối");
            tvStatus.setTextColor(getResources().getColor(R.color.green));
            tvDevice.setText(prefs.getStringValue("NAME_BT", ""));
            is_connect = true;
        } else {
            try {
                prefs.putStringValue("NAME_BT", "");
                prefs.putStringValue("MAC_BT", "");
                btConnect.setText("Kết nối");
                tvStatus.setText("Không có kết nối");
                tvStatus.setTextColor(getResources().getColor(R.color.red));
                is_connect = false;
            } catch (Exception ex) {

            }

        }
        tvTitle.setText("Thiết lập máy in");

        tvDevice.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        btConnect.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btnYes:
                if (mCallback != null) {
                    // Passes the driver even when it is null or disconnected, so the receiver must
                    // check it.
                    mCallback.onDone(hsBluetoothPrintDriver);
                }
                dismiss();
                break;
            case R.id.tvDevice:
                if (is_ask_bt) {
                    break;
                }
                // When Bluetooth is off, the user is sent to the system enable screen and must tap
                // the device field again afterwards; the list dialog opens only when the adapter
                // is already on.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableIntent);
                } else {
                    DialogListDeviceFragment dialogListDeviceFragment = DialogListDeviceFragment.newInstance(new IDialogStringValueCallback() {
                        @Override
                        public void positive(String value) {
                            // The value ends with the 17-character MAC address, preceded by the device name
                            String address = value.substring(value.length() - 17);

                            // For a value of 25 characters, the name is the first 8 and the
                            // address is the last 17; a value shorter than 17 characters throws.
                            // The MAC is turned into a device here, but nothing connects until the
                            // connect button is pressed.
                            String name = value.substring(0, value.length() - 17);
                            final Preferences prefs = new Preferences(getActivity());
                            prefs.putStringValue("NAME_BT", name);
                            prefs.putStringValue("MAC_BT", address);
                            con_dev = mBluetoothAdapter.getRemoteDevice(address);
                            tvDevice.setText(name);

                        }
                    });
                    dialogListDeviceFragment.show(getFragmentManager(), "");

                }
                break;
            case R.id.btConnect:
                // The progress dialog opened here is closed by the next handler message, or by an
                // exception inside connectBluetooth.
                if (!is_ask_bt) {
                    if (!is_connect) {
                        Utils.showProgressDialog(getActivity());
                        connectBluetooth(con_dev);
                    } else {
                        if (hsBluetoothPrintDriver != null) {
                            hsBluetoothPrintDriver.stop();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Runs on the thread whose looper it was built on, so it can update views; every message reads
     * the flag and state ints from the message's data bundle.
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
            final Preferences prefs = new Preferences(getActivity());
            // Closes the progress dialog on any message, whatever its flag, so the spinner from a
            // connect attempt ends at the first report.
            Utils.hideProgressDialog();
            switch (bundle.getInt("flag")) {
                case 32:
                    // State change that leaves the printer without a connection
                    if ((bundle.getInt("state") == 16)) {
                        // Only state 16 resets the view; any other state under this flag changes
                        // nothing but the progress dialog.
                        LogUtils.d("FLAG_SUCCESS_CONNECT", "", bundle.toString());
                        // These try blocks swallow failures from view or resource access, such as
                        // getResources on a detached fragment; is_connect is set last, so it keeps
                        // its old value when that happens.
                        try {
                            prefs.putStringValue("NAME_BT", "");
                            prefs.putStringValue("MAC_BT", "");
                            btConnect.setText("Kết nối");
                            tvStatus.setText("Không có kết nối");
                            tvStatus.setTextColor(getResources().getColor(R.color.red));
                            is_connect = false;
                        } catch (Exception ex) {

                        }
                    }
                    break;
                case 33:
                    // Connection failed
                    LogUtils.d("FLAG_FAIL_CONNECT", "", bundle.toString());
                    try {
                        prefs.putStringValue("NAME_BT", "");
                        prefs.putStringValue("MAC_BT", "");
                        btConnect.setText("Kết nối");
                        tvStatus.setText("Không có kết nối");
                        tvStatus.setTextColor(getResources().getColor(R.color.red));
                        is_connect = false;
                    } catch (Exception ex) {

                    }
                    break;
                case 34:
                    // Connected
                    LogUtils.d("FLAG_SUCCESS_CONNECT", "", bundle.toString());
                    // Unlike the failure cases, NAME_BT and MAC_BT are kept here, so the next time
                    // the dialog opens it can show the device name.
                    try {
                        btConnect.setText("Ngắt kết nối");
                        tvStatus.setText("Đã kết nối");
                        tvStatus.setTextColor(getResources().getColor(R.color.green));
                        is_connect = true;
                    } catch (Exception ex) {

                    }
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        // The catch covers a missing focused view, for which getCurrentFocus returns null, and a
        // detached activity.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from the shared driver so that later state messages are not delivered to a
        // handler whose views are gone.
        HsBluetoothPrintDriver.getInstance().setHandler(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Same keyboard hiding as in onStop, because dismiss can run while the activity stays in
        // front.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }
}
