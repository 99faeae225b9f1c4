/*
 * A dialog lists queued products, and tapping one asks for confirmation. On yes, the product is
 * marked with is_cooker and sent through POSService.confirmProduct, and on a successful status it
 * is removed from the list and the adapter redrawn. newInstance keeps the callback and the
 * caller's list in fields, so a system-recreated instance closes itself. Done and the text view
 * both call the callback's confirm and then dismiss. onStart and onConfigurationChanged set the
 * window width to the screen width minus 24dp.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSProductQueueAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.interfaces.IDialogConfirmCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class DialogSelectProductQueueFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSelectPriceFragment.class.getSimpleName();


    private IDialogCallback mCallback;
    /**
     * This is the caller's own list object, and confirmed products are removed from it in place.
     */
    private List<PosProduct> posProducts;

    @Bind(R.id.btDone)
    Button btDone;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    POSProductQueueAdapter posProductQueueAdapter;

    /**
     * References are stored directly, not in arguments, so they are lost if the fragment is
     * recreated.
     */
    public static DialogSelectProductQueueFragment newInstance(IDialogCallback callback, List<PosProduct> posProducts) {
        DialogSelectProductQueueFragment f = new DialogSelectProductQueueFragment();
        f.mCallback = callback;
        f.posProducts = posProducts;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recreated by the system: callback and list are gone, so the dialog closes at once.
        if (mCallback == null) {
            dismiss();
            return null;
        }
        // getDialog is null unless the fragment runs as a dialog. The title feature has to be
        // requested before the dialog's content is set.
        if (this.getDialog() != null) {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_select_product_queue, container, false);
        ButterKnife.bind(this, view);
        btDone.setOnClickListener(this);
        textView.setOnClickListener(this);

        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // A span count of 1 in vertical orientation makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the same list that confirmProduct later shrinks.
        posProductQueueAdapter = new POSProductQueueAdapter(getActivity(), getActivity().getSupportFragmentManager(), posProducts);
        recyclerView.setAdapter(posProductQueueAdapter);


        // A tap does not change the list directly. It only opens the confirmation dialog for that
        // position.
        posProductQueueAdapter.SetOnItemClickListener(new POSProductQueueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                confirmProduct(position);
            }
        });


        return view;
    }

    /**
     * Screen width comes from getSize on API 13 and up, and from getWidth below that, less 24dp
     * converted to pixels (72px at density 3). The height is kept as it is.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;
            int w;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                w = size.x;
            } else {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                w = display.getWidth();  // deprecated
            }
            float pixelDp = 24; // Margin in dp
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelDp, getResources().getDisplayMetrics());
            w = w - px;
            int h = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(w, h);
        }
    }

    /**
     * The position is captured when the row is tapped and used both for the message and inside the
     * callbacks. close and negative are empty, so only the positive choice acts.
     */
    private void confirmProduct(final int position) {
        DialogConfirmFragment dialogConfirmFragment = DialogConfirmFragment.newInstance(new IDialogConfirmCallback() {
            @Override
            public void close() {

            }

            @Override
            public void negative() {

            }

            @Override
            public void positive() {

                // The flag is set before the request, so the object passed to confirmProduct
                // already carries is_cooker.
                posProducts.get(position).is_cooker = true;
                Utils.showProgressDialog(getActivity());
                POSService.confirmProduct(getActivity(), posProducts.get(position), new IResponse<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        // The progress dialog is hidden before the isAdded check, so it closes
                        // even when the fragment has left its activity. The check keeps
                        // getActivity and getString from running on a detached fragment.
                        Utils.hideProgressDialog();
                        if (!isAdded()) return;
                        if (response.status) {
                            Toast.makeText(getActivity(), getString(R.string.action_confirm_product_d), Toast.LENGTH_SHORT).show();
                            synchronized (getActivity()) {
                                // On success, the entry at the captured position is removed and
                                // the adapter is given the list and redrawn.
                                posProducts.remove(position);
                                posProductQueueAdapter.setPosProducts(posProducts);
                                posProductQueueAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getString(R.string.action_confirm_product_f), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The title and button texts come from resources. The message is fixed text followed by
        // the product name in quotes.
        dialogConfirmFragment.setData(getString(R.string.action_confirm), "Hoàn tất chế biến" + " \"" + posProducts.get(position).product_name + "\"", getString(R.string.yes), getString(R.string.no));
        dialogConfirmFragment.show(getActivity().getSupportFragmentManager(), "");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is applied after super.onStart has shown the dialog window.
        changeDialogWidth();
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to confirm and then dismiss, with no check on the list.
        switch (v.getId()) {
            case R.id.btDone:
                mCallback.confirm();
                this.dismiss();
                break;
            case R.id.textView:
                mCallback.confirm();
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
