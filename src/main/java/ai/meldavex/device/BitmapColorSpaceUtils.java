/*
 * Clears outColorSpace on BitmapFactory options, the field through which a decode reports its
 * color space.
 */
package ai.meldavex.device;

import android.graphics.BitmapFactory;

public final class BitmapColorSpaceUtils {
    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }
}
