/*
 * Builds a full-screen splash view in code, places it over a given container and later fades it
 * out and removes it. A lazily created single instance keeps the current overlay view so dismiss
 * can reach what show added. The expected order is show, then dismiss; dismiss does nothing when
 * no overlay is attached. The view stacks a background, a top-centred icon and a bottom progress
 * bar inside one RelativeLayout.
 */
package com.evvitra.sccard;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SplashOverlay {
    /**
     * The static instance holds a View that references an Activity, which is what the lint
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance;
    private View overlayView;

    /**
     * Created on first call; every later call returns the same object, so show and dismiss share
     * overlayView.
     */
    public static SplashOverlay getInstance() {
        if (instance == null) {
            instance = new SplashOverlay();
        }
        return instance;
    }

    /**
     * Each call replaces overlayView, so dismiss only reaches the overlay from the most recent
     * show.
     */
    public void show(Activity activity, FrameLayout container) {

        overlayView = buildSplashView(activity);
        // MATCH_PARENT in both directions covers the container, and a FrameLayout draws this later
        // child above earlier ones.
        container.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

    }

    public void dismiss() {
        // Checking the parent makes dismiss a no-op before show or after removal.
        if (overlayView != null && overlayView.getParent() != null) {
            // Fades alpha to 0 over 500 ms; removal waits for the animation to end.
            overlayView.animate().alpha(0f).setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator a) {}
                        @Override
                        public void onAnimationRepeat(Animator a) {}
                        @Override
                        public void onAnimationCancel(Animator a) {}
                        @Override
                        public void onAnimationEnd(Animator a) {
                            // The field is read again when the fade ends; clearing it lets later
                            // checks treat the overlay as gone.
                            if (overlayView != null && overlayView.getParent() != null) {
                                ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                                overlayView = null;
                            }
                        }
                    }).start();
        }
    }

    private View buildSplashView(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The scale type affects only an image source, so these backgrounds stretch to the view
        // bounds.
        layout.setBackgroundResource(R.drawable.sccard_launcher_bg);

        ImageView bg = new ImageView(activity);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bg.setBackgroundResource(R.drawable.sccard_launcher_bg);
        bg.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(bg);

        ImageView icon = new ImageView(activity);
        icon.setBackgroundResource(R.drawable.sccard_launcher_ic);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        icon.setLayoutParams(iconParams);
        layout.addView(icon);

        ProgressBar pb = new ProgressBar(activity);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is in raw pixels, so its physical size varies with screen density.
        pbParams.bottomMargin = 16;
        pb.setLayoutParams(pbParams);
        layout.addView(pb);

        return layout;
    }
}
