// Stand-in for AndroidX AppCompat's activity base (AndroidX is not served here): a platform Activity
// whose support action bar wraps the platform one.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
