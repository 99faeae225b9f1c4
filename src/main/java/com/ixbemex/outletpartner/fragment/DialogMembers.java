package com.ixbemex.outletpartner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.adapters.MembersAdapter3;
import com.ixbemex.outletpartner.interfaces.IDialogMembersCallback;
import com.ixbemex.outletpartner.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the membership tiers an outlet does not use yet (set with setMembers before show). Each
 * row is ticked and given a discount in place (MembersAdapter3). Yes hands the ticked tiers to
 * submit; nothing is submitted when none is ticked. No just closes.
 */
public class DialogMembers extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogMembers.class.getSimpleName();
    private IDialogMembersCallback mCallback;
    private List<Member> mMembers = new ArrayList<>();
    private View mRoot;

    public DialogMembers() {
    }

    public static DialogMembers newInstance(IDialogMembersCallback callback) {
        DialogMembers f = new DialogMembers();
        f.mCallback = callback;
        return f;
    }

    public void setMembers(List<Member> members) {
        mMembers = members == null ? new ArrayList<Member>() : members;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mRoot = inflater.inflate(R.layout.fragment_dialog_members, container, false);
        RecyclerView rvMembers = (RecyclerView) mRoot.findViewById(R.id.rvMembers);
        rvMembers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMembers.setAdapter(new MembersAdapter3(mMembers));
        mRoot.findViewById(R.id.btnYes).setOnClickListener(this);
        mRoot.findViewById(R.id.btnNo).setOnClickListener(this);
        return mRoot;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // MembersAdapter3 stores a typed discount when its field loses focus, so the field
                // being edited gives up focus before the ticked tiers are read.
                View focused = mRoot.findFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                List<Member> selected = new ArrayList<>();
                for (Member member : mMembers) {
                    if (member.is_enabled) {
                        selected.add(member);
                    }
                }
                dismiss();
                if (!selected.isEmpty() && mCallback != null) {
                    mCallback.submit(selected);
                }
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }
}
