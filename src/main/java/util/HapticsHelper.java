package util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibration a page asks for: value is the length in ms, type the strength (1 light, 2 medium,
 * 3 strong; anything else the device default).
 */
public class HapticsHelper {
    private final Vibrator vibrator;

    private HapticsHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static HapticsHelper create(Context context) {
        return new HapticsHelper(context);
    }

    public void vibrate(int type, int value) {
        // No vibrator, or a length of 0 or less, does nothing.
        if (vibrator == null || !vibrator.hasVibrator() || value <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Strength 1 to 3 becomes amplitude 85, 170 or 255, the last being full strength.
            int amplitude = type >= 1 && type <= 3 ? type * 85 : VibrationEffect.DEFAULT_AMPLITUDE;
            vibrator.vibrate(VibrationEffect.createOneShot(value, amplitude));
        } else {
            // Before Android O there is no amplitude, so type is ignored.
            vibrator.vibrate(value);
        }
    }
}
