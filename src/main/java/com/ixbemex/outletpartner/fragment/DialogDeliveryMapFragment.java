/*
 * Shows a delivery's details and location in a dialog with no title bar. When the view is built,
 * the name, phone, address, estimated cost and estimated time are read from mData, and the
 * position is kept in mPosition. The map is requested asynchronously. Once onMapReady hands over
 * the GoogleMap, it places a fixed marker at that position and centres the camera on it. The map
 * fragment belongs to the host activity's fragment manager, so both the close icon and a cancel go
 * through onClose to remove it before the dialog goes away.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Constants;

public class DialogDeliveryMapFragment extends BaseDialogFragment implements OnMapReadyCallback, View.OnClickListener {
    private MapFragment mapFragment;
    private GoogleMap mGoogleMap;
    private LatLng mPosition;

    public static DialogDeliveryMapFragment newInstance() {
        DialogDeliveryMapFragment fragment = new DialogDeliveryMapFragment();
        return fragment;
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
        View rootView = inflater.inflate(R.layout.fragment_dialog_delivery_map, container, false);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.title_delivery_map));

        ImageView ivClose = (ImageView) rootView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        TextView tvName = (TextView) rootView.findViewById(R.id.tvName);
        TextView tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        TextView tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
        TextView tvCost = (TextView) rootView.findViewById(R.id.tvCost);
        TextView tvEstimatedTime = (TextView) rootView.findViewById(R.id.tvEstimatedTime);

        // The map fragment is looked up by id in the activity's fragment manager, not this
        // dialog's own. The map arrives later through onMapReady rather than from this call.
        mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // If mData is absent, the text views keep their layout text and mPosition stays null, so
        // no marker is drawn. Missing keys fall back to empty text, "---" for cost and time, and 0
        // for each coordinate. Data without coordinates therefore still puts a marker at latitude
        // 0, longitude 0.
        if (mData != null) {
            tvName.setText(mData.getString("DELIVERY_NAME", ""));
            tvPhone.setText(mData.getString("DELIVERY_PHONE", ""));
            tvAddress.setText(mData.getString("DELIVERY_ADDRESS", ""));
            tvCost.setText(mData.getString("DELIVERY_ESTIMATED_COST", "---"));
            tvEstimatedTime.setText(mData.getString("DELIVERY_ESTIMATED_TIME", "---"));
            mPosition = new LatLng(mData.getDouble("DELIVERY_LATITUDE", 0), mData.getDouble("DELIVERY_LONGITUDE", 0));
        }


        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        mGoogleMap = gMap;
        // Switches off the my-location layer, so only the delivery marker is drawn by this code.
        mGoogleMap.setMyLocationEnabled(false);

        if (mPosition != null) {
            mGoogleMap.addMarker(new MarkerOptions().position(mPosition).draggable(false));
            // Jumps the camera to the delivery point in one step, without animation, at the
            // Constants.MAP_ZOOM level.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, Constants.MAP_ZOOM));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onClose runs before the framework's cancel handling, so a cancelled dialog also removes
        // the map fragment from the activity.
        onClose();
        super.onCancel(dialog);
    }

    protected void onClose() {

        // The map fragment lives in the activity's fragment manager, so it has to be removed there
        MapFragment f = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.remove(f);
        ft.commit();

        // commit() only schedules the removal. The dialog is dismissed right after it is queued.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                onClose();
                dismiss();
                break;
        }
    }
}
