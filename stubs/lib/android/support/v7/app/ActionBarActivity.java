/*
 * Stand-in (stubs/): appcompat-v7 28.0.0 no longer has ActionBarActivity, which BaseIdentityActivity
 * extends. It was a deprecated alias of AppCompatActivity; this plain subclass takes its place.
 */
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
