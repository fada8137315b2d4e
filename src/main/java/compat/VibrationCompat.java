/*
 * Keeps the API-26-only VibrationEffect call in one class.
 */
package compat;

import android.os.VibrationEffect;

/**
 * Vibration calls that exist only from API 26.
 */
public abstract class VibrationCompat {

    /**
     * Takes amplitude first but passes ms first to the platform, which throws unless ms is above 0
     * and amplitude is 1 to 255 or DEFAULT_AMPLITUDE.
     */
    public static VibrationEffect createOneShot(int amplitude, int ms) {
        return VibrationEffect.createOneShot(ms, amplitude);
    }
}
