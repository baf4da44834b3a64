/*
 * Turns an array of Image entries into spinner labels and selection positions, and finds images by
 * id or index; the scroll constants double as positions of their labels in scroll_type_texts.
 */
package com.fenrovo.gl20.wallpaper;

import android.content.Context;
import android.widget.Spinner;

import com.fenrovo.gl20.Image;

public class WallpaperHelper {
    /**
     * Order must match the SCROLL_ values: position 0 is none, 1 swipe, 2 offset.
     */
    public static final int[] scroll_type_texts = {
            R.string.noScroll,
            R.string.swipeScroll,
            R.string.offsetScroll
    };
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_SWIPE = 1;
    public static final int SCROLL_OFFSET = 2;
    public Context context;

    public WallpaperHelper(Context context) {
        this.context = context;
    }

    /**
     * Unknown ids fall back to the first image, so null comes back only for an empty array.
     */
    public Image getImageFromId(int id, Image[] images) {
        for (Image img: images) {
            if (img.imageId == id) {
                return img;
            }
        }
        if (images.length > 0) {
            return images[0];
        }
        return null;
    }

    public Image getImageFromIndex(int i, Image[] images) {
        if (i < images.length) {
            return images[i];
        }
        return null;
    }

    public void setImageSelection(int id, Spinner spinner, Image[] images) {
        int selIndex = 0;

        // No break: with duplicate ids the last match wins, and an id with no match leaves
        // position 0.
        for (int i = 0; i < images.length; i++) {
            if (images[i].imageId == id) {
                selIndex = i;
            }
        }
        // Skips the call when the spinner holds fewer items than the array.
        if (selIndex < spinner.getCount()) {
            spinner.setSelection(selIndex);
        }
    }

    public String[] getImageStrings(Image[] images) {
        if (images != null) {
            String[] sImages = new String[images.length];
            for (int i = 0; i < images.length; i++) {
                // A null name means the label comes from a string resource.
                if (images[i].name == null) {
                    sImages[i] = context.getString(images[i].nameStringId);
                } else {
                    sImages[i] = images[i].name;
                }
            }
            return sImages;
        }
        return new String[] {};
    }
}
