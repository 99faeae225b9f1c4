/*
 * Lets the user choose and store ESC/POS printer settings: connection type, paper width, network
 * name, address and port, and a Bluetooth printer that is either asked for at each print or saved
 * once. onCreate loads eight stored values from Preferences into the MdPrint model, fills the two
 * spinners, and shows the network or Bluetooth block through setWifi and setBt. Bluetooth connects
 * go through the shared HsBluetoothPrintDriver singleton, and its events come back on
 * ConnStateHandler, which relabels btConnect and keeps is_connect in step. Save and test both copy
 * the form back into MdPrint and write it to Preferences. In saved-printer mode a connected driver
 * is published to MainActivity and outlives this screen.
 */
package com.ixbemex.outletpartner.activity.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.BaseIdentityActivity;
import com.ixbemex.outletpartner.activity.MainActivity;
import com.ixbemex.outletpartner.activity.printer.AdapterPrintActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogListDeviceFragment;
import com.ixbemex.outletpartner.interfaces.IDialogPrint;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.model.MdPrint;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the clicks of spDevice, btConnect, btSavePrint and btTest itself through onClick.
 */
public class PrintActivity extends BaseIdentityActivity implements View.OnClickListener {

    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Tags the system Bluetooth-enable prompt so onActivityResult can recognise its answer.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    @Bind(R.id.spDevice)
    TextView spDevice;
    @Bind(R.id.spTypePrint)
    Spinner spTypePrint;
    @Bind(R.id.spinner4)
    Spinner spPagePrint;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.etPort)
    EditText etPort;
    @Bind(R.id.etIP)
    EditText etIP;
    @Bind(R.id.rbAsk)
    RadioButton rbAsk;
    @Bind(R.id.rbSave)
    RadioButton rbSave;
    @Bind(R.id.layout_bt_ask)
    RelativeLayout layout_bt_ask;
    @Bind(R.id.layout_bt)
    RelativeLayout layout_bt;
    @Bind(R.id.layout_wf)
    RelativeLayout layout_wf;
    @Bind(R.id.btConnect)
    Button btConnect;
    @Bind(R.id.btSavePrint)
    Button btSavePrint;
    @Bind(R.id.btTest)
    Button btTest;

    private IDialogPrint mCallback;
    Preferences prefs;

    /**
     * Driver this screen connects and stops. It is set by connectBluetooth, and onDestroy clears
     * it in ask mode.
     */
    HsBluetoothPrintDriver hsBluetoothPrintDriver;
    /**
     * Created with the field initialisers on the main thread, so it exists before setData hands it
     * to the driver and it delivers on the main looper.
     */
    ConnStateHandler connStateHandler = new ConnStateHandler(this);
    /**
     * Fetched once when the activity is built. onClick checks isEnabled before each Bluetooth
     * action.
     */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Printer last picked or connected. The handler reads its address after a success event, so a
     * null here lands in that handler's catch.
     */
    BluetoothDevice con_dev = null;

    /**
     * True between a success event and a disconnect or failure event. It decides whether btConnect
     * connects or stops.
     */
    boolean is_connect = false;
    List<String> arrItem = new ArrayList<>();
    List<String> arrItemPage = new ArrayList<>();
    /**
     * Working copy of the settings. Form edits reach Preferences only on save or test, except the
     * ask/save radio choice, which setBt's listeners write at once.
     */
    MdPrint mdPrint = new MdPrint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        prefs = new Preferences(getApplicationContext());

        // Defaults when nothing is stored: ask each time, empty text fields, type 1 (the Bluetooth
        // entry of arrItem) and width 58.
        mdPrint.setAsk_print(prefs.getBooleanValue("ASK_BT", true));
        mdPrint.setIp(prefs.getStringValue("IP_WF", ""));
        mdPrint.setMac(prefs.getStringValue("MAC_BT", ""));
        mdPrint.setName_bt(prefs.getStringValue("NAME_BT", ""));
        mdPrint.setName_wf(prefs.getStringValue("NAME_WF", ""));
        mdPrint.setPort(prefs.getStringValue("PORT_WF", ""));
        mdPrint.setType_print(prefs.getIntValue("TYPE_PRINT", 1));
        mdPrint.setPaper_size(prefs.getIntValue("PAPER_SIZE", 58));

        spDevice.setOnClickListener(this);
        btConnect.setOnClickListener(this);
        btSavePrint.setOnClickListener(this);
        btTest.setOnClickListener(this);


        // Spinner positions double as the stored TYPE_PRINT value: 0 network, 1 Bluetooth, 2 USB.
        // Only 0 shows the network block, and every other position shows the Bluetooth one.
        arrItem.add("ESC/ POS Wifi/ Lan");
        arrItem.add("ESC/ POS Bluetooth");
        arrItem.add("ESC/ POS PC - USB");

        arrItemPage.add("58");
        arrItemPage.add("80");

        // Runs before any connect, so the driver singleton already reports to connStateHandler
        // when connectBluetooth starts it.
        setData(hsBluetoothPrintDriver, mBluetoothAdapter);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrItem);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrItemPage);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spTypePrint.setAdapter(dataAdapter);
        spPagePrint.setAdapter(dataAdapter2);

        spTypePrint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the raw position as the type, so reordering arrItem would change the
                // meaning of already saved values.
                mdPrint.setType_print(position);
                if (mdPrint.getType_print() == 0) {
                    setWifi();
                } else {
                    setBt();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spPagePrint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 is treated as 80.
                if (position == 0) {
                    mdPrint.setPaper_size(58);
                } else {
                    mdPrint.setPaper_size(80);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the stored choices. A width of 58 selects position 0, and any other value, such
        // as 80, selects position 1.
        spTypePrint.setSelection(mdPrint.getType_print());
        spPagePrint.setSelection(mdPrint.getPaper_size() == 58 ? 0 : 1);

        // With type 0 the network block is shown and the radio and device-name state is also
        // restored. Otherwise setBt runs and the network fields are filled as well, so both sets
        // of fields start from the stored values.
        if (mdPrint.getType_print() == 0) {
            setWifi();
            etName.setText(mdPrint.getName_wf());
            // A driver already held by MainActivity comes from an earlier saved-printer connect,
            // so the button starts with the connected label.
            if (MainActivity.hsBluetoothPrintDriver != null) {
                btConnect.setText("Ngắt kết nối");
                btConnect.setTextColor(getResources().getColor(R.color.green));
            }
            if (mdPrint.isAsk_print()) {
                rbAsk.setChecked(true);
            } else {
                rbSave.setChecked(true);
                spDevice.setText(mdPrint.getName_bt());
                layout_bt_ask.setVisibility(View.VISIBLE);
            }
        } else {
            setBt();
            etIP.setText(mdPrint.getIp());
            etName.setText(mdPrint.getName_wf());
            etPort.setText(mdPrint.getPort());
        }
    }

    /**
     * Shows the network block and hides the Bluetooth block, then refills IP, name and port from
     * mdPrint. Typed but unsaved text is replaced whenever the type spinner selects position 0.
     */
    private void setWifi() {
        layout_wf.setVisibility(View.VISIBLE);
        layout_bt.setVisibility(View.GONE);
        etIP.setText(mdPrint.getIp());
        etName.setText(mdPrint.getName_wf());
        etPort.setText(mdPrint.getPort());
    }

    /**
     * Shows the Bluetooth block, restores the connected label when MainActivity holds a driver,
     * and restores the ask/save radio. layout_bt_ask is made visible only in saved-printer mode.
     */
    private void setBt() {
        layout_bt.setVisibility(View.VISIBLE);
        layout_wf.setVisibility(View.GONE);
        etName.setText(mdPrint.getName_wf());
        if (MainActivity.hsBluetoothPrintDriver != null) {
            btConnect.setText("Ngắt kết nối");
            btConnect.setTextColor(getResources().getColor(R.color.green));
        }

        if (mdPrint.isAsk_print()) {
            rbAsk.setChecked(true);
        } else {
            rbSave.setChecked(true);
            spDevice.setText(mdPrint.getName_bt());
            layout_bt_ask.setVisibility(View.VISIBLE);
        }
        // The listeners are attached after the setChecked calls above, so the first restore does
        // not write Preferences. Each later setBt call replaces them. Choosing ask writes ASK_BT
        // at once and hides layout_bt_ask.
        rbAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.putBooleanValue("ASK_BT", true);
                    layout_bt_ask.setVisibility(View.GONE);
                    mdPrint.setAsk_print(true);
                }
            }
        });
        // Choosing save writes ASK_BT at once, shows layout_bt_ask and stops any driver this
        // screen holds, so a connection made in ask mode is not kept.
        rbSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    prefs.putBooleanValue("ASK_BT", false);
                    mdPrint.setAsk_print(false);
                    layout_bt_ask.setVisibility(View.VISIBLE);
                    if (hsBluetoothPrintDriver != null) {
                        hsBluetoothPrintDriver.stop();
                    }
                }
            }
        });
    }

    /**
     * Stores both arguments in the fields, then attaches connStateHandler to the driver singleton.
     * Only the parameter is switched to the singleton, so the hsBluetoothPrintDriver field keeps
     * the argument, which is null when called from onCreate.
     */
    public void setData(HsBluetoothPrintDriver hsBluetoothPrintDriver, BluetoothAdapter mBluetoothAdapter) {
        this.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
        this.mBluetoothAdapter = mBluetoothAdapter;
        hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
        hsBluetoothPrintDriver.setHandler(connStateHandler);
    }

    /**
     * Starts and connects the singleton driver, and the outcome arrives later on connStateHandler.
     * If a call throws, no event follows, so the progress dialog is hidden here instead.
     */
    private void connectBluetooth(BluetoothDevice device) {
        try {
            hsBluetoothPrintDriver = HsBluetoothPrintDriver.getInstance();
            hsBluetoothPrintDriver.start();
            hsBluetoothPrintDriver.connect(device);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            Utils.hideProgressDialog();
        }
    }


    /**
     * Receives the driver's connection events and keeps btConnect's label and is_connect in step
     * with them. Every message first hides the progress dialog that onClick shows before
     * connecting.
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
            new Preferences(getApplicationContext());
            Utils.hideProgressDialog();
            // The bundle's flag picks the branch. Flags other than 32, 33 and 34 only hide the
            // dialog.
            switch (bundle.getInt("flag")) {
                case 32:
                    // This path relabels the button as connected and sets is_connect, so the next
                    // btConnect press stops the connection.
                    if (bundle.getInt("state") == 17) {
                        LogUtils.d("FLAG_SUCCESS_CONNECT", "", bundle.toString());
                        try {
                            mdPrint.setName_bt(etName.getText().toString());
                            mdPrint.setMac(con_dev.getAddress());
                            btConnect.setText("Ngắt kết nối");
                            btConnect.setTextColor(getResources().getColor(R.color.green));
                            is_connect = true;
                        } catch (Exception e) {
                            // Reached when con_dev is null, for example when no device was picked
                            // or connected on this screen. getAddress then throws, and the button
                            // falls back to the connect label.
                            try {
                                btConnect.setText("Kết nối");
                                btConnect.setTextColor(getResources().getColor(R.color.text_dark_1));
                                is_connect = false;
                            } catch (Exception e1) {
                            }
                        }
                    }
                    if (bundle.getInt("state") == 16) {
                        // Disconnected: the button offers to connect again.
                        btConnect.setText("Kết nối");
                        btConnect.setTextColor(getResources().getColor(R.color.text_dark_1));
                        is_connect = false;
                    }
                    break;
                // Failed connect: the button returns to the connect label, so the next press tries
                // again.
                case 33:
                    LogUtils.d("FLAG_FAIL_CONNECT", "", bundle.toString());
                    try {
                        btConnect.setText("Kết nối");
                        btConnect.setTextColor(getResources().getColor(R.color.text_dark_1));
                        is_connect = false;
                    } catch (Exception e) {
                    }
                    break;
                // Same handling as flag 32 with state 17. In saved-printer mode it also hands the
                // driver to MainActivity so it stays usable after this screen closes.
                case 34:
                    LogUtils.d("FLAG_SUCCESS_CONNECT", "", bundle.toString());
                    try {
                        // con_dev being null makes getAddress throw, and the catch then leaves the
                        // label and is_connect unchanged.
                        mdPrint.setName_bt(etName.getText().toString());
                        mdPrint.setMac(con_dev.getAddress());
                        btConnect.setText("Ngắt kết nối");
                        btConnect.setTextColor(getResources().getColor(R.color.green));
                        is_connect = true;
                        if (!mdPrint.isAsk_print()) {
                            MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spDevice:
                // With Bluetooth off, the system enable prompt opens instead. Declining it
                // finishes the screen in onActivityResult.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    // The device list opens only in saved-printer mode. In ask mode a press does
                    // nothing.
                    if (!mdPrint.isAsk_print()) {
                        DialogListDeviceFragment dialog = DialogListDeviceFragment.newInstance(new IDialogStringValueCallback() {
                            @Override
                            public void positive(String value) {
                                // The chosen value is the device name followed by its 17-character
                                // address. For example, "Printer AA:BB:CC:DD:EE:FF" gives mac
                                // "AA:BB:CC:DD:EE:FF" and name "Printer ". A value shorter than 17
                                // characters makes substring throw.
                                mdPrint.setMac(value.substring(value.length() - 17));
                                mdPrint.setName_bt(value.substring(0, value.length() - 17));
                                // con_dev is set here too, so a later success event can read its
                                // address.
                                con_dev = mBluetoothAdapter.getRemoteDevice(mdPrint.getMac());
                                spDevice.setText(mdPrint.getName_bt());
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "");
                    }
                }
                break;
            case R.id.btConnect:
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    if (!mdPrint.isAsk_print()) {
                        if (!is_connect) {
                            // The progress dialog is hidden only by ConnStateHandler, so it is
                            // shown only when a connect (and so a driver event) follows.
                            if (mdPrint.getMac().isEmpty()) {
                                Toast.makeText(getApplicationContext(), "Vui lòng chọn máy in!", Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.showProgressDialog(PrintActivity.this);
                                con_dev = mBluetoothAdapter.getRemoteDevice(mdPrint.getMac());
                                connectBluetooth(con_dev);
                            }
                        } else {
                            // is_connect is not cleared here. Only a later handler event resets it
                            // and the label.
                            if (hsBluetoothPrintDriver != null) {
                                hsBluetoothPrintDriver.stop();
                            }
                        }

                    }
                }
                break;
            case R.id.btSavePrint:
                // Copies the form into mdPrint before writing. The Bluetooth name comes from
                // spDevice's label, and the MAC from the last pick or connect, not from a text
                // field.
                mdPrint.setIp(etIP.getText().toString());
                mdPrint.setName_wf(etName.getText().toString());
                mdPrint.setName_bt(spDevice.getText().toString());
                mdPrint.setPort(etPort.getText().toString());
                // All eight keys are rewritten each time, matching the keys read in onCreate.
                prefs = new Preferences(getApplicationContext());
                prefs.putBooleanValue("ASK_BT", mdPrint.isAsk_print());
                prefs.putStringValue("IP_WF", mdPrint.getIp());
                prefs.putStringValue("MAC_BT", mdPrint.getMac());
                prefs.putStringValue("NAME_BT", mdPrint.getName_bt());
                prefs.putStringValue("NAME_WF", mdPrint.getName_wf());
                prefs.putStringValue("PORT_WF", mdPrint.getPort());
                prefs.putIntValue("TYPE_PRINT", mdPrint.getType_print());
                prefs.putIntValue("PAPER_SIZE", mdPrint.getPaper_size());
                Toast.makeText(this, "Cập nhật thành công!", Toast.LENGTH_LONG).show();
                break;
            case R.id.btTest:
                // Saves exactly as btSavePrint does, minus the toast, so the test print uses the
                // form's current values.
                mdPrint.setIp(etIP.getText().toString());
                mdPrint.setName_wf(etName.getText().toString());
                mdPrint.setName_bt(spDevice.getText().toString());
                mdPrint.setPort(etPort.getText().toString());
                prefs = new Preferences(getApplicationContext());
                prefs.putBooleanValue("ASK_BT", mdPrint.isAsk_print());
                prefs.putStringValue("IP_WF", mdPrint.getIp());
                prefs.putStringValue("MAC_BT", mdPrint.getMac());
                prefs.putStringValue("NAME_BT", mdPrint.getName_bt());
                prefs.putStringValue("NAME_WF", mdPrint.getName_wf());
                prefs.putStringValue("PORT_WF", mdPrint.getPort());
                prefs.putIntValue("TYPE_PRINT", mdPrint.getType_print());
                prefs.putIntValue("PAPER_SIZE", mdPrint.getPaper_size());
                // Opens AdapterPrintActivity with PRINT_TYPE set to 3, and the printing happens
                // there.
                Intent intent = new Intent(this, AdapterPrintActivity.class);
                intent.putExtra("PRINT_TYPE", 3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Bluetooth-enable prompt is handled. Refusing it closes the screen.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes the screen, and onDestroy then decides whether the driver
            // survives.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_settings:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // getCurrentFocus can return null when nothing has focus. The resulting exception is
        // swallowed so that onStop still reaches super.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        } // ignore
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("", "", "onDestroy");
        // Detaches the handler so driver events stop reaching this destroyed activity's views.
        HsBluetoothPrintDriver.getInstance().setHandler(null);
        // In ask mode the connection lasts only for this screen, so the driver is stopped and
        // MainActivity's shared reference is cleared. In saved-printer mode both are left for
        // other screens.
        if (mdPrint.isAsk_print()) {
            if (hsBluetoothPrintDriver != null) {
                hsBluetoothPrintDriver.stop();
            }
            hsBluetoothPrintDriver = null;

            MainActivity.hsBluetoothPrintDriver = hsBluetoothPrintDriver;
        }
    }
}
