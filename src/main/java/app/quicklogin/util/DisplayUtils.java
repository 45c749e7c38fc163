package app.quicklogin.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * Converts a text size in sp to whole pixels, rounded, for the context's display and font scale.
     */
    public static int sizeToPx(Context context, int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
