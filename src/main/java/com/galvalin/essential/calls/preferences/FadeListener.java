/*
 * Listens to the alpha animation ViewFader starts and makes the view visible the moment it begins,
 * so a hidden view can be seen fading in. The end and repeat callbacks do nothing.
 */
package com.galvalin.essential.calls.preferences;

import android.view.View;
import android.view.animation.Animation;

final class FadeListener implements Animation.AnimationListener {
    final ViewFader fader;
    final Object view;

    FadeListener(ViewFader fader, Object view) {
        this.fader = fader;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {}

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {
        ((View) view).setVisibility(View.VISIBLE);
    }
}
