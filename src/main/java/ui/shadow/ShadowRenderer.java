/*
 * Prepares the paints, a reusable path and static gradient stop arrays, and derives three fading
 * alpha variants of one base color, which is black by default.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {

  /**
   * Alphas use the 0 to 255 scale, so start, middle and end are about 27%, 8% and fully
   * transparent.
   */
  public static final int COLOR_START_ALPHA = 68;

  public static final int COLOR_MIDDLE_ALPHA = 20;

  public static final int COLOR_END_ALPHA = 0;

  public static final int[] threeStopColors = new int[3];

  public static final float[] threeStopPositions = new float[] {0.0f, .5f, 1f};

  public static final int[] fourStopColors = new int[4];

  public static final float[] fourStopPositions = new float[] {0f, 0f, .5f, 1f};

  public final Path path = new Path();
  public final Paint fillPaint;
  public final Paint transparentPaint;
  public final Paint edgePaint;
  public final Paint startPaint = new Paint();
  public int startColor;
  public int midColor;
  public int endColor;

  public ShadowRenderer() {

    transparentPaint = new Paint();
    transparentPaint.setColor(Color.TRANSPARENT);

    fillPaint = new Paint(Paint.DITHER_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    // Copying fillPaint carries over its dither flag and fill style.
    edgePaint = new Paint(fillPaint);

    setBaseColor(Color.BLACK);
  }

  public void setBaseColor(int color) {
    // With black, start, middle and end become 0x44000000, 0x14000000 and 0x00000000.
    startColor = ColorUtils.setAlphaComponent(color, COLOR_START_ALPHA);
    midColor = ColorUtils.setAlphaComponent(color, COLOR_MIDDLE_ALPHA);
    endColor = ColorUtils.setAlphaComponent(color, COLOR_END_ALPHA);
    // Only startPaint takes a new color here; the other paints keep theirs.
    startPaint.setColor(startColor);
  }
}
