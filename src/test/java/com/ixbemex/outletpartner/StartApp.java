package com.ixbemex.outletpartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbemex.outletpartner.testing.ApiTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the replacement web API and
 * launches the app the way Android does, through the package's MAIN/LAUNCHER intent (SplashActivity),
 * then follows each screen the app starts and prints what it shows. With -Dstart.phone and
 * -Dstart.password it also signs in on the login screen. Robolectric is the app's host here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ApiTestSupport {

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launcher);
        String phone = System.getProperty("start.phone"), password = System.getProperty("start.password");
        for (int i = 0; i < 5 && screen != null; i++) {
            if (phone != null && screen.findViewById(R.id.etPhoneEmail) != null) {
                ((TextView) screen.findViewById(R.id.etPhoneEmail)).setText(phone);
                ((TextView) screen.findViewById(R.id.etPassword)).setText(password);
                screen.findViewById(R.id.btnLogin).performClick();
                phone = null;
            }
            Intent next = nextStarted(screen);
            screen = next == null ? null : open(next);
        }
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            waitUntil(() -> true);
            Activity a = c.get();
            System.out.println("== " + type.getSimpleName());
            print(a.getWindow().getDecorView(), "  ");
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent nextStarted(Activity from) {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            waitUntil(() -> true);
        }
        return null;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
