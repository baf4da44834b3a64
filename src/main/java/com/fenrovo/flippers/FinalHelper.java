/*
 * Static tables and lookups behind the settings screen: the particle names and their drawables,
 * the colour-scheme names and the colours each scheme yields, and the mode Items with their ids.
 * Particle and colour-scheme settings are list positions, so the name and value arrays must stay
 * index-aligned. Mode is an id, which setValue finds by scanning spinner items. Bad indices fall
 * back to the first entry rather than throwing.
 */
package com.fenrovo.flippers;

import android.content.Context;
import android.graphics.Color;
import android.widget.Spinner;

import com.fenrovo.gl20.wallpaper.WallpaperHelper;

public class FinalHelper extends WallpaperHelper {

  public FinalHelper(Context context) {
    super(context);
  }

  /**
   * Scheme codes equal positions in getColorSchemeStrings; only 0 to 2 have constants, and codes 3
   * to 5 appear as literals in getColorScheme.
   */
  public static final int ALL_COLORS = 0;
  public static final int LIGHT_COLORS = 1;
  public static final int GRAYSCALE = 2;

  public static final int MODE_FLIP = 1;
  public static final int MODE_GLOBE = 2;
  public static final int MODE_PUSH_AND_FLIP = 3;
  public static final int MODE_JUMP_AND_FLIP = 4;
  public static final int MODE_PUSH = 5;

  /**
   * Spinner positions 0 to 4 carry ids 1, 2, 5, 3, 4, so position and mode id differ from position
   * 2 onward.
   */
  public static final Item[] MODES = { new Item(MODE_FLIP, "Spin"),
      new Item(MODE_GLOBE, "Sphere"), new Item(MODE_PUSH, "Push"),
      new Item(MODE_PUSH_AND_FLIP, "Push & Spin"),
      new Item(MODE_JUMP_AND_FLIP, "Jump & Spin") };

  /**
   * Returns a new array on each call; each index must line up with getDrawableValues, and both
   * hold eight entries.
   */
  public static String[] getDrawableStrings() {
    return new String[] { "Square", "Round", "Rounded Square", "Star",
        "Heart", "Lines", "Dollar", "At" };
  }

  public static int[] getDrawableValues() {
    return new int[] { R.drawable.square, R.drawable.round,
        R.drawable.round_square, R.drawable.star, R.drawable.heart,
        R.drawable.lines, R.drawable.dollar, R.drawable.at };
  }

  public static int getDrawableId(int particle) {
    int[] drawables = getDrawableValues();
    // Out-of-range input falls back to the first drawable: 8 or -1 both give R.drawable.square.
    return (particle < drawables.length && particle > -1) ? drawables[particle]
        : drawables[0];
  }

  public static String[] getColorSchemeStrings() {
    return new String[] { "All Colors", "Light Colors", "Grayscale",
        "Base Colors", "Pastel Colors", "Blue-Yellow-Green" };
  }

  /**
   * Codes 0 to 2 return a one-element array holding the code itself as a marker, not a colour
   * (getColorScheme(2) gives {2}); codes 3 to 5 return ARGB colours. Any other code, e.g. 9, gives
   * {ALL_COLORS}.
   */
  public static int[] getColorScheme(int colorScheme) {
    int[] colorArrays;

    switch (colorScheme) {
      case GRAYSCALE:
        colorArrays = new int[] { GRAYSCALE };
        break;
      case LIGHT_COLORS:
        colorArrays = new int[] { LIGHT_COLORS };
        break;
      case 3: // Base colors
        colorArrays = new int[] { Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.MAGENTA, Color.CYAN };
        break;
      case 4: // Pastel Colors
        colorArrays = new int[] { 0xFFFF7BF1, 0xFF8E7BFF, 0xFF5ECBFE,
            0xFF5EFEC0, 0xFFC4FE5E, 0xFFF8FE5E, 0xFFFF443B };
        break;
      case 5: // Blue-Yellow-Green
        colorArrays = new int[] { 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF88FF00,
            0xFF0088FF, 0xFF00FF88 };
        break;
      case ALL_COLORS:
      default:
        colorArrays = new int[] { ALL_COLORS };
        break;
    }

    return colorArrays;
  }

  public static void setPosition(Spinner spinner, String[] sArray, int val) {
    try {
      // Out-of-range values select position 0, and any exception is printed instead of propagated.
      if (val > -1 && val < sArray.length) {
        spinner.setSelection(val);
      } else {
        spinner.setSelection(0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setValue(Spinner spinner, int value) {
    try {
      // Linear search by Item id; if no item matches, the selection stays as it was, and non-Item
      // entries raise ClassCastException, which the catch absorbs.
      for (int i = 0; i < spinner.getCount(); i++) {
        if (((Item) spinner.getItemAtPosition(i)).id == value) {
          spinner.setSelection(i);
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
