/*
 * Shows the user's profile details. The stored name, phone and photo appear at once from
 * Preferences, and email, birthday and gender are filled in after OutletService returns the
 * account. onResume repeats both steps, so the screen refreshes each time it comes back to the
 * foreground, for example when the edit screen opened from the menu closes. The fetched account is
 * kept in the static account field, with its DOB rewritten into the server date format.
 */
package com.ixbemex.outletpartner.activity.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.IdentityActivity;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Account;
import com.ixbemex.outletpartner.utils.CircleTransform;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.StringUtils;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.webservice.OutletService;
import com.squareup.picasso.Picasso;

public class ProfileDetailsActivity extends IdentityActivity {
    public final static String TAG = ProfileDetailsActivity.class.getSimpleName();
    /**
     * Public and static, so other classes can read the last fetched account; null until the first
     * non-null response.
     */
    public static Account account;
    @Bind(R.id.ivClient)
    ImageView ivClient;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.tvEmail)
    TextView tvEmail;
    @Bind(R.id.tvBirthday)
    TextView tvBirthday;
    @Bind(R.id.tvGender)
    TextView tvGender;
    private Context mContext;
    /**
     * The stored USER_ID, 0 when the key is absent, read again on every fetch.
     */
    private int idClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_details);
        ButterKnife.bind(this);


        mContext = this;
        //ab toolbar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(R.string.profile_information);

        // Only the stored profile is shown here; the network fetch starts from onResume, which
        // always follows onCreate.
        showInformation();


    }


    /**
     * @Name getInformation
     * @functional, Call api get thong tin ra
     */
    private void getInformation() {
        final Preferences prefs = new Preferences(getApplicationContext());
        idClient = prefs.getIntValue("USER_ID", 0);

        // The dialog is hidden on failure and after every response, including a null one.
        Utils.showProgressDialog(this);
        OutletService.getUser(mContext, idClient, new IResponse<Account>() {
            @Override
            public void onResponse(Account response) {
                if (response != null) {
                    try {
                        account = response;
                        // account and response are the same object, so the birthday shown below is
                        // parsed from the DOB string already rewritten here in server format and
                        // then formatted for the client.
                        account.DOB = StringUtils.formatServerDateTime(Utils.tryParseDate(response.DOB), false);
                        tvEmail.setText(account.email);
                        tvBirthday.setText(StringUtils.formatClientDateTime(Utils.tryParseDate(response.DOB), false));

                        // A true gender flag shows the male string and false shows the female one.
                        if (account.gender) {
                            tvGender.setText(R.string.male);
                        } else {
                            tvGender.setText(R.string.female);
                        }
                    } catch (Exception ex) {
                        // Any exception while filling the views is logged, and the fields not yet
                        // set keep their old text.
                        LogUtils.e(TAG, "getInformation", ex);
                    }
                }
                Utils.hideProgressDialog();
            }

            @Override
            public void onFailure() {
                Utils.hideProgressDialog();
            }
        });
    }

    /**
     * =functional,show profile default
     *
     * @Name showInformation
     */
    private void showInformation() {
        // Name, phone and URL default to empty strings; the photo fallback works as in
        // ProfileActivity.showInformation.
        Preferences prefs = new Preferences(getApplicationContext());
        tvName.setText(prefs.getStringValue("USER_NAME", ""));
        tvPhone.setText(prefs.getStringValue("USER_PHONE", ""));

        String url = prefs.getStringValue("USER_PHOTO", "");

        try {
            Picasso
                    .with(mContext)
                    .load(url)
                    .placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
        } catch (Exception ex) {
            Picasso
                    .with(mContext)
                    .load(R.drawable.place_holder)
                    .placeholder(R.drawable.place_holder)
                    .transform(new CircleTransform())
                    .into(ivClient);
            LogUtils.e(TAG, "showInformation", ex);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the handled cases need not set it; only the default branch takes the
        // superclass answer.
        boolean result = true;
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // The edit item comes from menu_edit, inflated in onCreateOptionsMenu.
            case R.id.edit:
                Intent intent = new Intent(getApplicationContext(), ProfileEditActivity.class);
                startActivity(intent);
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onResume() {
        super.onResume();
        // Both the stored view and the fetch run on every resume, so values changed while this
        // screen was hidden show when the user returns here.
        showInformation();
        getInformation();
    }
}
