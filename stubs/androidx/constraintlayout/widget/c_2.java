// Stand-in for AndroidX ConstraintSet (AndroidX is not served here), over the RelativeLayout of the
// ConstraintLayout stand-in. Sides: 3 top, 4 bottom, 6 start, 7 end; id 0 is the parent.
package androidx.constraintlayout.widget;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class c_2 {
    private final HashMap<Integer, RelativeLayout.LayoutParams> placing = new HashMap<>();

    /** Takes the children's current placing. */
    public void c(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            placing.put(child.getId(), new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) child.getLayoutParams()));
        }
    }

    /** Connects a side of the view to the same side of the parent, or its top to the bottom of another view. */
    public void e(int viewId, int side, int otherId, int otherSide, int margin) {
        RelativeLayout.LayoutParams params = placing.get(viewId);
        if (side == 3) {
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.removeRule(RelativeLayout.BELOW);
            params.topMargin = margin;
            params.addRule(otherId == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.BELOW,
                    otherId == 0 ? RelativeLayout.TRUE : otherId);
        } else if (side == 4) {
            params.bottomMargin = margin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (side == 6) {
            params.setMarginStart(margin);
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            params.setMarginEnd(margin);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
    }

    /** Applies the placing to the children. */
    public void a(ConstraintLayout layout) {
        for (Integer id : placing.keySet()) {
            View child = layout.findViewById(id);
            if (child != null) {
                child.setLayoutParams(placing.get(id));
            }
        }
    }
}
