/*
 * AppCompatActivity base that gives subclasses keyboard visibility tracking, a back-key listener
 * stack for fragments, and a role-based gate on launching activities. For IKeyboard subclasses,
 * onStart registers a global layout listener on the content root and keeps it in two fields, and
 * onStop removes it and clears both fields. onBackPressed hands the back key to every registered
 * listener, falling back to the default only when none is registered. startActivity reads
 * USER_ROLE_ID and LIMITS from Preferences and shows a warning instead of launching when a
 * non-admin targets a listed screen.
 */
package com.ixbemex.outletpartner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IKeyboard;
import com.ixbemex.outletpartner.utils.LogUtils;

import java.util.Set;
import java.util.Stack;

/**
 * If the activity is an instance of IKeyboard, the SIP keyboard visibility is tracked in onStart.
 */
public abstract class IdentityActivity extends AppCompatActivity {

    public static final String TAG = IdentityActivity.class.getSimpleName();

    /**
     * Fragment listeners in push order; onBackPressed walks them from index 0 and leaves them in
     * place.
     */
    private Stack<OnBackKeyPressedListener> mFragmentBackStack = new Stack<>();

    /**
     * Remembered so onStop detaches the listener from the same observer it was added to; both are
     * null for activities that are not IKeyboard.
     */
    private View mLayoutRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    @Override
    protected void onStart() {
        super.onStart();
        if (this instanceof IKeyboard) {
            LogUtils.d(TAG, "onStart", "IKeyboard");
            // Root of the inflated layout; when the soft keyboard resizes the window, this view
            // gets shorter while the window root keeps its height.
            final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
                    // Example: window root 1280 px, action bar 96 px, content 700 px give 1280 -
                    // 96 - 700 = 484 > 96, so showKeyboard; content 1170 px gives 14, so
                    // hideKeyboard. It fires on every layout pass, so the callbacks can repeat.
                    int heightDiff = activityRootView.getRootView().getHeight() - actionBarHeight
                            - activityRootView.getHeight();
                    IKeyboard iKeyboard = (IKeyboard) IdentityActivity.this;
                    if (heightDiff > actionBarHeight) { // if more than actionBar height then we can treat this as a keyboard
                        iKeyboard.showKeyboard();
                    } else {
                        iKeyboard.hideKeyboard();
                    }
                }
            };
            // Added anew on each start and removed in onStop, so restarts do not pile up
            // listeners.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            mLayoutRootView = activityRootView;
            mLayoutListener = listener;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // super.onStop runs first here; the fields are cleared whether or not a listener was
        // registered, so the next onStart begins from null.
        if (mLayoutListener != null && mLayoutRootView != null) {
            mLayoutRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        }
        mLayoutListener = null;
        mLayoutRootView = null;
    }


    public void pushOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        mFragmentBackStack.push(listener);
    }

    public void popOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        // Removes that instance from any position; an absent listener is ignored.
        mFragmentBackStack.remove(listener);
    }

    public void peekOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        mFragmentBackStack.push(listener);
    }

    public interface OnBackKeyPressedListener {
        void onBack();
    }

    @Override
    public void onBackPressed() {
        // Calls every listener in order from index 0, not just the most recent; once any is
        // registered, the default back action no longer runs.
        if (!mFragmentBackStack.isEmpty()) {
            for (int i = 0; i < mFragmentBackStack.size(); i++) {
                mFragmentBackStack.get(i).onBack();
            }
        } else {
            super.onBackPressed();
        }
        // With no focused view, getCurrentFocus returns null and the exception is caught and
        // printed, so the back press still finishes normally.
        try {
            // Hide keyboard when click back button
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(IdentityActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName() != null) {
            String className = intent.getComponent().getClassName();
            // Turns the component's full class name into its simple name, e.g.
            // com.ixbemex.outletpartner.activity.FullScreenActivity becomes FullScreenActivity; a
            // name without a dot gives -1, and substring(0) keeps it whole.
            int lastDot = className.lastIndexOf('.');
            if (lastDot != 0) {
                className = className.substring(lastDot + 1);
            }
            LogUtils.d(TAG, "startActivity", className);
            Preferences preferences = new Preferences(getApplicationContext());
            int ROLE_ADMIN = 1;
            // Only role id 1 bypasses LIMITS; an unset role reads as 0 and is checked.
            if (preferences.getIntValue("USER_ROLE_ID", 0) != ROLE_ADMIN) {
                Set<String> limits = preferences.getStringSet("LIMITS", null);
                if (limits != null && limits.contains(className)) {
                    // The button's handler is empty, so it only closes the dialog; the return
                    // below means the activity is never started.
                    new AlertDialog.Builder(this).setTitle(R.string.warning)
                            .setMessage(R.string.content_alert_permission)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                    return;
                }
            }
        }
        super.startActivity(intent);
    }
}
