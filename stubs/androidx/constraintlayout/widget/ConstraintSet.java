// Stand-in for AndroidX ConstraintSet (AndroidX is not served here), over the RelativeLayout of the
// ConstraintLayout stand-in.
package androidx.constraintlayout.widget;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class ConstraintSet {
    public static final int PARENT_ID = 0;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int START = 6;
    public static final int END = 7;

    private final HashMap<Integer, RelativeLayout.LayoutParams> placing = new HashMap<>();

    /** Takes the children's current placing. */
    public void clone(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            placing.put(child.getId(), new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) child.getLayoutParams()));
        }
    }

    /** Connects a side of the view to the same side of the parent, or its top to the bottom of another view. */
    public void connect(int viewId, int side, int otherId, int otherSide, int margin) {
        RelativeLayout.LayoutParams params = placing.get(viewId);
        if (side == TOP) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.BELOW);
            params.topMargin = margin;
            params.addRule(otherId == PARENT_ID ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.BELOW,
                    otherId == PARENT_ID ? RelativeLayout.TRUE : otherId);
        } else if (side == BOTTOM) {
            params.bottomMargin = margin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (side == START) {
            params.setMarginStart(margin);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            params.setMarginEnd(margin);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    /** Applies the placing to the children. */
    public void applyTo(ConstraintLayout layout) {
        for (Integer id : placing.keySet()) {
            View child = layout.findViewById(id);
            if (child != null) {
                child.setLayoutParams(placing.get(id));
            }
        }
    }
}
