/*
 * Drives the signed-in admin's profile screens under Robolectric and checks what each action
 * leaves in the API server's users table and in Preferences. Each test logs in first, builds a
 * screen from a bare Intent, and reads results back through admin(). Screens that open other
 * screens are driven by hand: the next started intent is taken from the shadow activity, the
 * started screen is built from it, and its result goes back through receiveResult. Server round
 * trips are awaited with waitUntil before the table is read.
 */
package com.ixbemex.outletpartner.activity.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.activity.CropperImage;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.fragment.DialogImageOption;
import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import apiserver.CoreSeed;
import apiserver.Json;

/** J28–J31: the signed-in user's own profile, photo and password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends ApiTestSupport {

    /**
     * Looks the admin row up again on every call, so each assertion reads the table as it stands
     * at that moment.
     */
    private static JsonObject admin() {
        return ApiServer.db().table("users").get(CoreSeed.ADMIN_ID);
    }

    @Test
    public void j28_changeAvatarWithCrop() throws Exception {
        loginAs(Who.ADMIN);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        assertEquals("Admin Seed", ((TextView) a.findViewById(R.id.tvName)).getText().toString());

        a.findViewById(R.id.btChange).performClick();
        // The click only commits the dialog fragment's transaction; executing pending transactions
        // makes the dialog findable by its tag at once.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogImageOption option = (DialogImageOption) a.getSupportFragmentManager()
                .findFragmentByTag(DialogImageOption.class.getSimpleName());
        // The gallery choice starts a picker for a result, so the test catches that intent instead
        // of running a real gallery.
        option.getDialog().findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // the gallery hands back a landscape picture, which is cropped to its centred square
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // A real 800 by 600 PNG is written so the cropper has an image it can decode; its centred
        // square is 600 by 600, which drops (800 - 600) / 2 = 100 pixels from each side.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Handing back a file URI makes the profile screen start the cropper next rather than
        // upload right away.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropperImage.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is built from the exact intent the profile screen sent, so it gets whatever
        // extras that screen passed.
        CropperImage cropper = Robolectric.buildActivity(CropperImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnDone).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The cropper reports its output as a path in the "file" extra; a non-empty file shows the
        // image was written.
        assertTrue(new File(cropped.getStringExtra("file")).length() > 0);

        // the square is uploaded as the user's photo
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // The upload runs in the background, so the test waits for the success toast before
        // reading the stored photo URL.
        waitUntil(() -> a.getString(R.string.msg_profile_update_image_success).equals(ShadowToast.getTextOfLatestToast()));
        String url = Json.str(admin(), "photo");
        assertTrue(url.startsWith("http://api.outlethub.example/files/"));
        // The new URL is also stored locally under USER_PHOTO, and both copies must agree.
        assertEquals(url, new Preferences(a).getStringValue("USER_PHOTO", ""));
    }

    @Test
    public void cancelledCamera_cropsNothingAndUploadsNothing() {
        loginAs(Who.ADMIN);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.btChange).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        ((DialogImageOption) a.getSupportFragmentManager().findFragmentByTag(
                DialogImageOption.class.getSimpleName())).getDialog().findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera is left without a picture: no crop screen opens and nothing is uploaded
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture with no data must start nothing, so there is no next started
        // activity.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The photo field still holds its seeded value, so no upload reached the server.
        assertEquals("", Json.str(admin(), "photo"));
    }

    @Test
    public void j29_viewOwnAccountInfo() {
        loginAs(Who.ADMIN);
        ProfileDetailsActivity a = Robolectric.buildActivity(ProfileDetailsActivity.class, new Intent()).setup().get();
        TextView email = a.findViewById(R.id.tvEmail);
        // The account details arrive after the screen opens, so the test waits for the email; the
        // other fields are then checked at once, which assumes they are filled in the same step.
        waitUntil(() -> "admin@outlet.example".equals(email.getText().toString()));
        assertEquals("0900000001", ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("01/01/1985", ((TextView) a.findViewById(R.id.tvBirthday)).getText().toString());
        // Gender is stored as a boolean, and the seeded admin's value is shown as the male string.
        assertEquals(a.getString(R.string.male), ((TextView) a.findViewById(R.id.tvGender)).getText().toString());
    }

    @Test
    public void j30_editOwnProfile() {
        loginAs(Who.ADMIN);
        // The birthday is written into the table before the screens load, with its two leading
        // fields different so a swap between them would show.
        admin().addProperty("DOB", "03/02/1990");
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class, new Intent())
                .setup().get();
        TextView email = details.findViewById(R.id.tvEmail);
        waitUntil(() -> "admin@outlet.example".equals(email.getText().toString()));
        shadowOf(details).clickMenuItem(R.id.edit);
        // The editor is built from the intent the details screen started, so it receives whatever
        // that screen passes along.
        Intent next = shadowOf(details).getNextStartedActivity();

        ProfileEditActivity a = Robolectric.buildActivity(ProfileEditActivity.class, next).setup().get();
        EditText name = a.findViewById(R.id.etName);
        assertEquals("Admin Seed", name.getText().toString());
        // The editor shows the stored birthday with its first two fields swapped, and the save
        // must write the stored order back unchanged.
        assertEquals("02/03/1990", ((TextView) a.findViewById(R.id.tvBirthday)).getText().toString());
        name.setText("Admin Renamed");
        ((Spinner) a.findViewById(R.id.spGender)).setSelection(1);
        // With the gender spinner at position 1, the update saves gender as false, as checked
        // below.
        a.findViewById(R.id.btUpdate).performClick();
        waitUntil(a::isFinishing);
        assertEquals("Admin Renamed", Json.str(admin(), "user_name"));
        assertFalse(Json.b(admin(), "gender"));
        assertEquals("03/02/1990", Json.str(admin(), "DOB"));
        // The new name is also cached locally under USER_NAME.
        assertEquals("Admin Renamed", new Preferences(a).getStringValue("USER_NAME", ""));
    }

    @Test
    public void j31_changeOwnPassword() {
        loginAs(Who.ADMIN);
        ProfilePasswordActivity a = Robolectric.buildActivity(ProfilePasswordActivity.class, new Intent())
                .setup().get();
        ((EditText) a.findViewById(R.id.edtPasswordOld)).setText(CoreSeed.ADMIN_PASSWORD);
        ((EditText) a.findViewById(R.id.edtPasswordNew)).setText("newpass1");
        ((EditText) a.findViewById(R.id.edtPasswordRe)).setText("newpass1");
        // The old password is the seeded one, and the new one is six characters long and typed the
        // same twice, so it passes the length and match checks tested below.
        a.findViewById(R.id.btnChange).performClick();
        waitUntil(a::isFinishing);
        // The server keeps the new value in the pwd field.
        assertEquals("newpass1", Json.str(admin(), "pwd"));
    }

    @Test
    public void profileForms_checkInputBeforeSending() {
        loginAs(Who.ADMIN);
        ProfilePasswordActivity a = Robolectric.buildActivity(ProfilePasswordActivity.class, new Intent())
                .setup().get();
        EditText old = a.findViewById(R.id.edtPasswordOld);
        EditText now = a.findViewById(R.id.edtPasswordNew);
        EditText again = a.findViewById(R.id.edtPasswordRe);
        // An empty form is stopped at the missing old password; the toast is read with no waiting,
        // so the check happens on the screen before any request.
        a.findViewById(R.id.btnChange).performClick();
        assertEquals(a.getString(R.string.require_password_old), ShadowToast.getTextOfLatestToast());
        old.setText("wrongpass");
        now.setText("abc12");
        again.setText("abc123");
        // The new password is five characters, so the six-character message is the one shown, even
        // though the two new fields also differ.
        a.findViewById(R.id.btnChange).performClick();
        assertEquals(a.getString(R.string.invalid_password_at_least_six_chars), ShadowToast.getTextOfLatestToast());

        // a wrong current password is refused by the server; the screen stays open
        now.setText("abc123");
        // The new fields now match and meet the minimum, so the form is sent and the wrong old
        // password can only be caught by the server.
        a.findViewById(R.id.btnChange).performClick();
        waitUntil(() -> a.getString(R.string.msg_password_change_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The stored password is still the seeded one.
        assertEquals(CoreSeed.ADMIN_PASSWORD, Json.str(admin(), "pwd"));

        // the edit screen refuses an empty name without sending it
        ProfileDetailsActivity details = Robolectric.buildActivity(ProfileDetailsActivity.class, new Intent())
                .setup().get();
        TextView email = details.findViewById(R.id.tvEmail);
        waitUntil(() -> "admin@outlet.example".equals(email.getText().toString()));
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, new Intent()).setup().get();
        EditText name = edit.findViewById(R.id.etName);
        name.setText("");
        edit.findViewById(R.id.btUpdate).performClick();
        // The empty name is flagged as an error on the field rather than a toast, and the table
        // keeps the seeded name.
        assertNotNull(name.getError());
        assertEquals("Admin Seed", Json.str(admin(), "user_name"));
    }
}
