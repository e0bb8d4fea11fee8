// Stand-in for AndroidX AppCompat's activity base (AndroidX is not served here): a platform Activity
// whose support action bar wraps the platform one.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class e_2 extends Activity {
    public a getSupportActionBar() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a(actionBar);
    }
}
