package com.evvitra.sccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashOverlayTest {

    @Test
    public void showsTheLauncherArtAndIsRemovedWhenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        SplashOverlay.getInstance().show(activity, container);

        assertEquals(1, container.getChildCount());
        ViewGroup splash = (ViewGroup) container.getChildAt(0);
        assertEquals(R.drawable.sccard_launcher_bg, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.sccard_launcher_ic,
                shadowOf(splash.getChildAt(1).getBackground()).getCreatedFromResId());
        assertNotNull(activity.getDrawable(R.drawable.sccard_launcher_ic));

        SplashOverlay.getInstance().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, container.getChildCount());
    }
}
