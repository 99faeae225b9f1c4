/*
 * A dialog lists products so the user can mark which ones to print, with a select-all checkbox,
 * and reports back through a callback once at least one is marked. newInstance stores the callback
 * and the caller's list in plain fields. onCreateView removes deleted entries from that list in
 * place and shows the rest in a one-column list. Row taps and the checkbox both write is_select on
 * the shared PosProduct objects and keep the checkbox in step. onStart and onConfigurationChanged
 * size the window to the screen width minus 24dp, and Done calls the callback only when
 * haveSelectProduct finds a marked item.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSProductPrintAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogCallback;
import com.ixbemex.outletpartner.model.PosProduct;

import java.util.List;

public class DialogSelectPrintFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSelectPrintFragment.class.getSimpleName();


    private IDialogCallback mCallback;
    /**
     * This is the same list object the caller passed in, so deleted entries removed here and
     * is_select changes made by the dialog are visible to the caller afterwards.
     */
    private List<PosProduct> posProducts;

    @Bind(R.id.btDone)
    Button btDone;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.checkBox2)
    CheckBox checkBox2;
    POSProductPrintAdapter posProductPrintAdapter;

    /**
     * Callback and list go into fields rather than an arguments Bundle, so they exist only on the
     * instance built here.
     */
    public static DialogSelectPrintFragment newInstance(IDialogCallback callback, List<PosProduct> posProducts) {
        DialogSelectPrintFragment f = new DialogSelectPrintFragment();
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
        // getDialog is null when the fragment is not shown as a dialog. requestFeature must run
        // before the dialog's content is set, which is why it is done here.
        if (this.getDialog() != null) {
            this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // A transparent window background lets the inflated layout's own background and shape
            // show.
            this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.layout_dialog_select_product_print, container, false);
        ButterKnife.bind(this, view);
        btDone.setOnClickListener(this);
        textView.setOnClickListener(this);


        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 in vertical orientation lays the items out as a
        // single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The loop walks backwards so a removal never shifts an element not yet visited. With 3
        // items where indices 1 and 2 are deleted, i=3 removes index 2, then i=2 removes index 1,
        // and index 0 stays.
        for (int i = posProducts.size(); i > 0; i--) {
            if (posProducts.get(i - 1).is_delete) {
                posProducts.remove(i - 1);
            }
        }
        posProductPrintAdapter = new POSProductPrintAdapter(getActivity(), getActivity().getSupportFragmentManager(), posProducts);
        recyclerView.setAdapter(posProductPrintAdapter);


        // A tap flips the row's is_select and then counts the unselected items. A count of zero
        // means every item is marked, so the box shows checked with the deselect-all label. An
        // empty list also counts zero.
        posProductPrintAdapter.SetOnItemClickListener(new POSProductPrintAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (posProducts.get(position).is_select) {
                    posProducts.get(position).is_select = false;
                } else {
                    posProducts.get(position).is_select = true;
                }
                posProductPrintAdapter.setPosProducts(posProducts);
                posProductPrintAdapter.notifyDataSetChanged();
                int count = 0;
                for (PosProduct pos : posProducts) {
                    if (pos.is_select == false) {
                        count++;
                    }
                }
                if (count == 0) {
                    checkBox2.setChecked(true);
                    checkBox2.setText("Bỏ Chọn tất cả");
                } else {
                    checkBox2.setChecked(false);
                    checkBox2.setText("Chọn tất cả");
                }

            }
        });
        // The label follows the checkbox's checked state from the layout, not the items' flags.
        if (checkBox2.isChecked()) {
            checkBox2.setText("Bỏ Chọn tất cả");
        } else {
            checkBox2.setText("Chọn tất cả");
        }
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the CheckBox has already toggled itself, so
                // isChecked is the new state, and that state is copied to every product.
                boolean checked = checkBox2.isChecked();
                if (checked) {
                    checkBox2.setText("Bỏ Chọn tất cả");
                } else {
                    checkBox2.setText("Chọn tất cả");
                }
                for (PosProduct pos : posProducts) {
                    pos.is_select = checked;
                }
                posProductPrintAdapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Width comes from Display.getSize on API 13 and up, and from the older getWidth below that.
     * The 24dp margin is converted to pixels: at density 3 it is 72px, so a 1080px screen gives
     * 1008. The current height is kept.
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog window, so the layout set afterwards applies to a live
        // window.
        changeDialogWidth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btDone:
                // Done closes the dialog only when something is marked. Otherwise the dialog stays
                // open and a toast explains why.
                if (haveSelectProduct()) {
                    mCallback.confirm();
                    this.dismiss();

                } else {
                    Toast.makeText(getActivity(), getString(R.string.product_un_select), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textView:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns on the first marked product. An empty list returns false, so Done then shows the
     * toast.
     */
    private boolean haveSelectProduct() {

        for (PosProduct posProduct : posProducts) {
            if (posProduct.is_select) {
                return true;
            }
        }
        return false;
    }
}
