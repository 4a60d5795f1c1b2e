// A stand-in for jameson.io.anim.ChoiceAnimHelper, which is not served here: the short press-and-release
// bounce played on a chosen answer option.
package jameson.io.anim;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class ChoiceAnimHelper {

    private static final long DURATION = 300L;

    /**
     * Shrinks the view a little and lets it spring back; the listener hears the animation's
     * events. A null view plays nothing.
     */
    public static void start(View view, AnimatorListenerAdapter listener) {
        if (view == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(DURATION);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
