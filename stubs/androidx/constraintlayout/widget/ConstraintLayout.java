// Stand-in for AndroidX ConstraintLayout (AndroidX is not served here): a RelativeLayout, its children
// placed with RelativeLayout's attributes.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
