/*
 * Robolectric tests cover the outlet editor's photo gallery, the delivery options screen and the
 * full-screen photo viewer, against ApiServer. openEditor opens outlet 1. openDelivery opens the
 * delivery screen with delivery on, a minimum of 0 and a JSON list of conditions. Robolectric
 * records started activities instead of running them, so each test builds the next screen from the
 * recorded intent and hands results back with receiveResult. The row counting, row clicking and
 * dialog lookup helpers come from ReviewsTest. After saving, the outlet's row in the server's
 * outlets table is checked.
 */
package com.ixbemex.outletpartner.activity.outlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.FullScreenActivity;
import com.ixbemex.outletpartner.fragment.DialogAvatarOptionFragment;
import com.ixbemex.outletpartner.fragment.DialogCondition;
import com.ixbemex.outletpartner.fragment.DialogImageOption;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;
import apiserver.Json;

import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.clickInRow;
import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.count;
import static com.ixbemex.outletpartner.activity.comments.ReviewsTest.dialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryDeliveryTest extends ApiTestSupport {

    private OutletEditActivity openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletEditActivity.class);
        intent.putExtra(OutletDetailsActivity.OUTLET_ID, 1);
        intent.putExtra(OutletDetailsActivity.OUTLET_NAME, "Seed Outlet");
        return Robolectric.buildActivity(OutletEditActivity.class, intent).setup().get();
    }

    @Test
    public void j25_addPhotoMakeItDefaultAndSave() throws Exception {
        loginAs(Who.ADMIN);
        OutletEditActivity a = openEditor();
        RecyclerView photos = a.findViewById(R.id.list);
        // One photo and a filled name mean the outlet's data has loaded.
        waitUntil(() -> count(photos) == 1 && ((EditText) a.findViewById(R.id.etName)).length() > 0);

        // camera icon -> "gallery" -> the picker returns a picture
        a.findViewById(R.id.ivCamera).performClick();
        // Choosing gallery starts a picker, which is captured here rather than run.
        DialogImageOption option = dialog(a, DialogImageOption.class);
        option.getDialog().findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        // Eight bytes are written to a cache file; the uploaded image's size of 8 is checked after
        // saving.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, 6});
        }
        // Returning the file's Uri as the picker result adds the picture as a second row.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(2, count(photos));

        // the new picture becomes the default image
        clickInRow(photos, 1, R.id.ivPhoto);
        // Tapping the new row's photo opens the avatar options, where it is set as the default.
        DialogAvatarOptionFragment avatar = dialog(a, DialogAvatarOptionFragment.class);
        avatar.getDialog().findViewById(R.id.btnSetDefault).performClick();

        // The image count is taken before saving, so the upload should add exactly one row, read
        // at index images.
        int images = ApiServer.db().table("images").size();
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil(a::isFinishing);
        assertEquals(images + 1, ApiServer.db().table("images").size());
        JsonObject uploaded = ApiServer.db().table("images").list().get(images);
        assertEquals(8, Json.i(uploaded, "size"));
        // The gallery now holds two ids, the new one second, and the outlet photo is the uploaded
        // url because it was made the default.
        JsonObject outlet = ApiServer.db().table("outlets").get(1);
        JsonArray gallery = Json.array(outlet, "gallery");
        assertEquals(2, gallery.size());
        assertEquals(Json.i(uploaded, "image_id"), gallery.get(1).getAsInt());
        assertEquals(Json.str(uploaded, "url"), Json.str(outlet, "photo"));
    }

    @Test
    public void j26_setDeliveryOptions() {
        loginAs(Who.ADMIN);
        OutletEditActivity editor = openEditor();
        // A filled name means the outlet has loaded.
        waitUntil(() -> ((EditText) editor.findViewById(R.id.etName)).length() > 0);
        // the editor's details screen opens the delivery options
        editor.findViewById(R.id.btnAdd).performClick();
        // btnAdd starts the details screen, which is built here from the recorded intent.
        Intent subIntent = shadowOf(editor).getNextStartedActivity();
        OutletCreateSubActivity sub = Robolectric.buildActivity(OutletCreateSubActivity.class, subIntent).setup().get();
        sub.findViewById(R.id.btnDelivery).performClick();
        Intent deliveryIntent = shadowOf(sub).getNextStartedActivity();
        assertEquals(OutletDeliveryActivity.class.getName(), deliveryIntent.getComponent().getClassName());
        OutletDeliveryActivity a = Robolectric.buildActivity(OutletDeliveryActivity.class, deliveryIntent).setup().get();

        CheckBox other = a.findViewById(R.id.cbxDeliveryMap);
        // performClick toggles the box, so it is clicked only when unchecked, to end up checked
        // either way.
        if (!other.isChecked()) other.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivAdd).getVisibility());
        // Adding creates one empty condition row.
        a.findViewById(R.id.ivAdd).performClick();
        ListView conditions = a.findViewById(R.id.list);
        assertEquals(1, conditions.getAdapter().getCount());
        // getView builds the row straight from the adapter, so the list never needs to be laid
        // out.
        conditions.getAdapter().getView(0, null, conditions).findViewById(R.id.tvCondition).performClick();
        DialogCondition d = dialog(a, DialogCondition.class);
        ((NumberPicker) d.getDialog().findViewById(R.id.pckDistance)).setValue(2); // 3 km
        ((NumberPicker) d.getDialog().findViewById(R.id.pckFee)).setValue(3);      // 10,000
        ((NumberPicker) d.getDialog().findViewById(R.id.pckTime)).setValue(2);     // 30 minutes
        // Dismissing the dialog hands the picker values back; idling the main looper runs that
        // queued work before the next step.
        d.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.etMin)).setText("50000");
        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting finishes at once, with no server call; the choices travel back in the result
        // intent.
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(result.getBooleanExtra(OutletDeliveryActivity.DELIVERY_OTHER, false));
        assertEquals(50000.0, result.getDoubleExtra(OutletDeliveryActivity.MIN_VALUE, 0), 0.001);

        // back through the details screen to the editor, then saved
        shadowOf(sub).receiveResult(deliveryIntent, Activity.RESULT_OK, result);
        sub.findViewById(R.id.btnSubmit).performClick();
        shadowOf(editor).receiveResult(subIntent, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
        editor.findViewById(R.id.btnSubmit).performClick();
        waitUntil(editor::isFinishing);
        JsonObject outlet = ApiServer.db().table("outlets").get(1);
        assertTrue(Json.b(outlet, "delivery_other"));
        assertEquals(50000.0, Json.d(outlet, "min_value"), 0.001);
        // The symbol picker was never moved, so the stored "<=" is the new row's default.
        JsonArray odd = Json.array(outlet, "o_d_d");
        assertEquals(1, odd.size());
        JsonObject c = odd.get(0).getAsJsonObject();
        assertEquals(3, Json.i(c, "km"));
        assertEquals(10000, Json.i(c, "fee"));
        assertEquals(30, Json.i(c, "time"));
        assertEquals("<=", Json.str(c, "operate"));
    }

    private OutletDeliveryActivity openDelivery(String conditions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutletDeliveryActivity.class);
        intent.putExtra(OutletDeliveryActivity.DELIVERY_OTHER, true);
        intent.putExtra(OutletDeliveryActivity.MIN_VALUE, 0.0);
        // The conditions are passed as one JSON string.
        intent.putExtra(OutletDeliveryActivity.CONDITION_LIST, conditions);
        return Robolectric.buildActivity(OutletDeliveryActivity.class, intent).setup().get();
    }

    @Test
    public void j104_setDeliveryCondition() {
        // One condition: more than 5 km, fee 1, 60 minutes.
        OutletDeliveryActivity a = openDelivery("[{\"operate\":\">\",\"km\":5,\"fee\":1,\"time\":60}]");
        ListView conditions = a.findViewById(R.id.list);
        View row = conditions.getAdapter().getView(0, null, conditions);
        assertEquals("5 km", ((TextView) row.findViewById(R.id.tvDistance)).getText().toString());
        row.findViewById(R.id.tvCondition).performClick();
        DialogCondition d = dialog(a, DialogCondition.class);
        // the pickers start at the row's values
        assertEquals(2, ((NumberPicker) d.getDialog().findViewById(R.id.pckSymbol)).getValue());
        assertEquals(3, ((NumberPicker) d.getDialog().findViewById(R.id.pckDistance)).getValue());
        assertEquals(1, ((NumberPicker) d.getDialog().findViewById(R.id.pckFee)).getValue());
        assertEquals(4, ((NumberPicker) d.getDialog().findViewById(R.id.pckTime)).getValue());
        ((NumberPicker) d.getDialog().findViewById(R.id.pckSymbol)).setValue(0);
        ((NumberPicker) d.getDialog().findViewById(R.id.pckFee)).setValue(2);
        d.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row is rebuilt so it shows the values as they are after the dialog.
        row = conditions.getAdapter().getView(0, null, conditions);
        assertEquals("<", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // Fee index 2 shows the contact text instead of an amount.
        assertEquals(a.getString(R.string.contact), ((TextView) row.findViewById(R.id.tvFee)).getText().toString());
    }

    @Test
    public void deliveryNeedsConditionAndMinimumWhenDelivering() {
        OutletDeliveryActivity a = openDelivery("[]");
        a.findViewById(R.id.btnSubmit).performClick();
        // An empty condition list is refused with a toast, and the screen stays open.
        assertEquals(a.getString(R.string.require_delivery_condition), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // a row added but never set is not a condition
        a.findViewById(R.id.ivAdd).performClick();
        // A row that was added but never set still counts as no condition.
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals(a.getString(R.string.require_delivery_condition), ShadowToast.getTextOfLatestToast());

        // With a valid condition, a minimum of 0 is refused with its own message.
        OutletDeliveryActivity b = openDelivery("[{\"operate\":\"<\",\"km\":1,\"fee\":1,\"time\":15}]");
        ((EditText) b.findViewById(R.id.etMin)).setText("0");
        b.findViewById(R.id.btnSubmit).performClick();
        assertEquals(b.getString(R.string.require_delivery_require_min_not_zero), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
    }

    @Test
    public void j27_viewPhotosFullScreen() {
        loginAs(Who.ADMIN);
        OutletEditActivity a = openEditor();
        RecyclerView photos = a.findViewById(R.id.list);
        // The outlet has one photo to view.
        waitUntil(() -> count(photos) == 1);
        clickInRow(photos, 0, R.id.tvView);
        // The view link starts FullScreenActivity with an IMAGES list whose first entry is the
        // outlet's photo url.
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(Json.str(ApiServer.db().table("outlets").get(1), "photo"),
                full.getStringArrayListExtra(FullScreenActivity.IMAGES).get(0));

        FullScreenActivity f = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
        ViewPager pager = f.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The pager's first page is its first child, and its close button finishes the viewer.
        View page = pager.getChildAt(0);
        assertNotNull(page);
        page.findViewById(R.id.btnClose).performClick();
        assertTrue(f.isFinishing());
    }
}
