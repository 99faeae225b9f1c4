/*
 * Dialog listing the paired Bluetooth devices. When the view is built, it reads the bonded devices
 * of the default BluetoothAdapter into two lists with matching indexes. labels holds what is
 * shown, the name and the address on two lines. values holds what is returned, the name joined
 * directly to the address. A tapped position therefore picks the matching value for
 * IDialogStringValueCallback.positive, and then the dialog closes.
 */
package com.ixbemex.outletpartner.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. Tapping one hands back the device name followed directly by
 * its 17-character MAC address (the callers cut the last 17 characters off as the address) and
 * closes the dialog.
 */
public class DialogListDeviceFragment extends BaseDialogFragment {

    private IDialogStringValueCallback mCallback;
    /**
     * Filled in onCreateView in step with labels; index i in both lists is the same device.
     */
    private final List<String> values = new ArrayList<>();

    public static DialogListDeviceFragment newInstance(IDialogStringValueCallback callback) {
        DialogListDeviceFragment f = new DialogListDeviceFragment();
        f.mCallback = callback;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.fragment_dialog_list_device, container, false);
        ListView lvDevice = (ListView) view.findViewById(R.id.lvDevice);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);

        List<String> labels = new ArrayList<>();
        // getDefaultAdapter returns null on hardware without Bluetooth, which leaves the list
        // empty and shows the empty text.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // A null name becomes "", so the value is then only the address. Example: name
                // Printer and address 00:11:22:33:44:55 give the value Printer00:11:22:33:44:55.
                // The label shows the name and address on two lines.
                String name = device.getName() == null ? "" : device.getName();
                values.add(name + device.getAddress());
                labels.add(name + "\n" + device.getAddress());
            }
        }
        // The empty message shows only when no paired device was found.
        tvEmpty.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);

        lvDevice.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The value is handed over before dismissing, the reverse of the order the other
                // dialogs use.
                if (mCallback != null) {
                    mCallback.positive(values.get(position));
                }
                dismiss();
            }
        });
        return view;
    }
}
