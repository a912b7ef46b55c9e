/*
 * Stand-in for the appcompat library's AppCompatActivity, which Maven Central does not serve.
 * The app uses it only as an Activity, so it is a plain android.app.Activity and nothing more.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain Activity here; the library's class adds the support action bar.
 */
public class AppCompatActivity extends Activity {
}
