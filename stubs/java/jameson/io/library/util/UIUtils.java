// A stand-in for jameson.io.library.util.UIUtils, which is not served here: display size and dp conversion.
package jameson.io.library.util;

import android.content.Context;

public class UIUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
