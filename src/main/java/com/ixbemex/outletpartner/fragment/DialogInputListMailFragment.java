/*
 * Collects a list of email addresses in a dialog and hands the whole list to the callback on
 * confirm. Add checks the typed text with Validator, appends it to arrMail, clears the field and
 * refreshes the adapter. Tapping a row removes that entry. arrMail is the list the adapter is
 * built with, and it is passed back to the adapter after each change. Confirm with an empty list
 * shows a toast and keeps the dialog open; cancel and the close icon dismiss without calling back.
 */
package com.ixbemex.outletpartner.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.POSEmailAdapter;
import com.ixbemex.outletpartner.customview.MarginDecoration;
import com.ixbemex.outletpartner.interfaces.IDialogListStringValueCallback;
import com.ixbemex.outletpartner.utils.Validator;

import java.util.ArrayList;
import java.util.List;

public class DialogInputListMailFragment extends BaseDialogFragment implements View.OnClickListener {
    private IDialogListStringValueCallback mCallback;
    private EditText etEmail;
    private Button btCancel,btAdd,btConfirm;
    RecyclerView recyclerView;
    /**
     * Each newInstance starts with an empty list, so addresses live only as long as this fragment
     * instance.
     */
    List<String> arrMail=new ArrayList<>();
    POSEmailAdapter posEmailAdapter;
    LayoutInflater inflater;
    public static DialogInputListMailFragment newInstance(IDialogListStringValueCallback mCallback) {
        DialogInputListMailFragment f = new DialogInputListMailFragment();
        f.mCallback = mCallback;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View root = inflater.inflate(R.layout.fragment_dialog_input_mail, container, false);
        this.inflater=inflater;

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        recyclerView = (RecyclerView) root.findViewById(R.id.layoutEmail);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));

        posEmailAdapter = new POSEmailAdapter(getActivity(),getActivity().getSupportFragmentManager() , arrMail);
        recyclerView.setAdapter(posEmailAdapter);
        posEmailAdapter.SetOnItemClickListener(new POSEmailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter row, so it indexes arrMail directly. remove(int)
                // drops that entry and the later rows shift up by one.
                arrMail.remove(position);
                posEmailAdapter.setPosOrderReports(arrMail);
                posEmailAdapter.notifyDataSetChanged();
            }
        });
        etEmail = (EditText) root.findViewById(R.id.etEmail);
        btCancel = (Button) root.findViewById(R.id.btCancel);
        btConfirm = (Button) root.findViewById(R.id.btConfirm);
        btAdd = (Button) root.findViewById(R.id.btAdd);
        ImageView ivClose = (ImageView) root.findViewById(R.id.ivClose);
        tvTitle.setText(getString(R.string.input_email));

        ivClose.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btCancel:
                dismiss();
                break;
            case R.id.btAdd:
                // Nothing checks arrMail for duplicates, so the same address can be added twice. A
                // rejected address stays in the field with an error set on it.
                if(Validator.validate(etEmail.getText().toString())){
                  arrMail.add(etEmail.getText().toString());
                  etEmail.setText("");
                  posEmailAdapter.setPosOrderReports(arrMail);
                  posEmailAdapter.notifyDataSetChanged();
                }else etEmail.setError(getString(R.string.invalid_email));
                break;
            case R.id.btConfirm:
                if (arrMail.size() > 0)
                {
                 if (mCallback != null) {
                     // The callback receives the arrMail list object itself, the same one the
                     // adapter shows.
                     mCallback.positive(arrMail);
                 }
                 dismiss();
                }else {
                    Toast.makeText(getActivity(),"Vui lòng thêm email!",Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onStop() {
        // The catch ignores any exception, such as the one from a null focus view when nothing has
        // focus, so super.onStop still runs.
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);}catch (Exception E){}
        super.onStop();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard once more after dismissal, guarded the same way.
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);}catch (Exception E){}
    }
}
