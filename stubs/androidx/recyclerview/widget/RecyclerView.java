// Stand-in for AndroidX RecyclerView (AndroidX is not served here): a GridView whose layout manager
// gives the number of columns.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RecyclerView extends GridView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout.spanCount);
    }

    /** The layout manager. */
    public static class LayoutManager {
        int spanCount = 1;
    }
}
