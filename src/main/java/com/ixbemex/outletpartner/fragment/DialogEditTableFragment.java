/*
 * Lets the user add or rename a table in a group and saves it through POSService. newInstance
 * stores the callback, table id, group id, order number, current name and table list. onCreateView
 * shows the add or edit title and, when editing, fills in the current name. Pressing done builds a
 * TablePos from the name and the stored ids and posts it. A returned table id above 0 counts as
 * saved: it notifies the callback if one is set and closes the dialog. onStart and configuration
 * changes size the window, and onStop and onDismiss hide the soft keyboard.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.interfaces.IDialogStringValueCallback;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.TablePos;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.POSService;

import java.util.List;

public class DialogEditTableFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogEditTableFragment.class.getSimpleName();
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.editText2)
    EditText editText2;
    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.btDone)
    Button btDone;
    private IDialogStringValueCallback mCallback;
    private int idTable;
    private int idGroupTable;
    private String content;
    private int orderNo = 0;
    List<TablePos> tablePoses;
    /**
     * table_no is kept as orderNo and sent as the table's order number. An idTable of 0 selects
     * the add title.
     */
    public static DialogEditTableFragment newInstance(IDialogStringValueCallback mCallback,int idTable,int table_no,int idGroupTable,String content,List<TablePos> tablePoses) {
        DialogEditTableFragment instance = new DialogEditTableFragment();
        instance.mCallback=mCallback;
        instance.idTable=idTable;
        instance.idGroupTable=idGroupTable;
        instance.tablePoses=tablePoses;
        instance.content=content;
        instance.orderNo=table_no;
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        View view=inflater.inflate(R.layout.layout_dialog_edit_table,container,false);
        ButterKnife.bind(this,view);
        // setRawInputType changes only the input type to plain text and leaves the rest of the
        // field's text handling as the layout set it.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // An idTable of 0 shows the add title and leaves the name empty. Any other id shows the
        // edit title with content filled in.
        if(idTable==0){
            textView.setText(getActivity().getString(R.string.add_table));
        }else{
            textView.setText(getActivity().getString(R.string.edit_table));
            editText.setText(content);
        }
        btDone.setOnClickListener(this);
        return view;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeDialogWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        changeDialogWidth();
    }

    /**
     * Sizes the window to the screen width minus 24dp and keeps its current height. A 720-pixel
     * screen at density 2 gives 720 - 48 = 672 pixels.
     */
    private void changeDialogWidth() {
        if (getDialog() != null) {
            int width = getDialog().getWindow().getAttributes().width;

            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            // getSize is used from API 13 on; earlier versions read the deprecated getWidth.
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                Display display = getActivity().getWindowManager()
                        .getDefaultDisplay();
                @SuppressWarnings("deprecation")
                int w = display.getWidth();
                width = w;
            }

            int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    getResources().getDisplayMetrics());
            width -= p;
            int height = getDialog().getWindow().getAttributes().height;
            getDialog().getWindow().setLayout(width, height);


        }
    }
    @Override
    public void onClick(View view) {
        addTable(getActivity());
    }

    private void addTable(final Context context){
        // An empty name marks the field and sends nothing. Any non-empty text is accepted, even
        // spaces.
        if(editText.getText().toString().isEmpty()){
            editText.setError(getActivity().getString(R.string.require_input_value));
        }
        else{
            int countId=0;
            if(countId==0){
                Utils.showProgressDialog(context);
                // The same text fills both the name and the description. The table id, group id
                // and order number come unchanged from newInstance, so the id goes out as 0 when
                // adding.
                TablePos tablePos=new TablePos();
                tablePos.setTable_name(editText.getText().toString());
                tablePos.setTable_id(idTable);
                tablePos.setTable_group_id(idGroupTable);
                tablePos.setOrder_no(orderNo);
                tablePos.setDescription(editText.getText().toString());
                POSService.postTableAddUp(context, tablePos, new IResponse<TablePos>() {
                    @Override
                    public void onResponse(TablePos result) {
                        Utils.hideProgressDialog();
                        synchronized (this) {
                            // A positive table id in the response counts as success. An id of 0 or
                            // less hides the progress dialog but leaves the dialog open with no
                            // message.
                            if (result.getTable_id() > 0) {
                                // The callback is optional; without one, a successful save just
                                // closes the dialog.
                                if (mCallback != null) {
                                    mCallback.positive(editText.getText().toString());
                                }
                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Utils.hideProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard through editText's window token before the framework's stop. Any
        // exception, such as one from an activity that is already gone, is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }

        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After super, hides the keyboard once through the focused view and once through editText.
        // Each attempt is in its own try, so a null focus does not stop the second.
        super.onDismiss(dialog);
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

}
