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
 * then prints what each screen shows. With -Dstart.phone and -Dstart.password it also signs in on
 * the login screen and goes on to the main screen. Robolectric is the app's host here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ApiTestSupport {

    @Test
    public void start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<? extends Activity> splash = open(launcher);
        Intent next = nextStarted(splash.get());
        if (next == null) return;
        Activity screen = open(next).get();
        String phone = System.getProperty("start.phone"), password = System.getProperty("start.password");
        if (phone != null && screen.findViewById(R.id.etPhoneEmail) != null) {
            ((TextView) screen.findViewById(R.id.etPhoneEmail)).setText(phone);
            ((TextView) screen.findViewById(R.id.etPassword)).setText(password);
            screen.findViewById(R.id.btnLogin).performClick();
            Activity login = screen;
            waitUntil(login::isFinishing);
            // the login screen answers the splash screen, which then opens the main screen
            shadowOf(splash.get()).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            splash.pause().resume();
            Intent main = nextStarted(splash.get());
            if (main != null) open(main);
        }
    }

    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            waitUntil(() -> true);
            System.out.println("== " + type.getSimpleName());
            print(c.get().getWindow().getDecorView(), "  ");
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        try {
            waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        } catch (AssertionError nothingStarted) {
            return null;
        }
        return next[0];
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
