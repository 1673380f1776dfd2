/*
 * Vibrates or stops the device's vibrator; each call fetches the system Vibrator from the given
 * Context and does nothing when there is none.
 */
package helper;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Vibrates the device for the game. */
public class VibrationHelper {

    /** Vibrates for the given time; intensity is the amplitude, held to 1..255. */
    public static void vibrate(Context context, long milliseconds, int intensity) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        // From Android O the amplitude is clamped to 1..255 before the one-shot effect, so 0
        // becomes 1 and 300 becomes 255; older versions vibrate at the default strength and ignore
        // intensity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, Math.max(1, Math.min(255, intensity))));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void cancel(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
