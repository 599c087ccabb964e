/*
 * Runs a 150 ms alpha fade on a view, either in (0 to 1) or out (1 to 0). A FadeListener is
 * attached that makes the view visible as the fade starts.
 */
package com.galvalin.essential.calls.preferences;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewFader extends Animation {

    /**
     * view must be an android View; any other object fails the cast when the animation is started.
     */
    public final void fade(Object view, boolean fadeIn) {
        AlphaAnimation fade_anim = null;
        if (fadeIn) {
            fade_anim = new AlphaAnimation(0, 1);
        } else {
            fade_anim = new AlphaAnimation(1, 0);
        }

        fade_anim.setDuration(150);
        fade_anim.setAnimationListener(new FadeListener(this, view));

        ((View) view).startAnimation(fade_anim);
    }
}
