/*
 * Wraps one GL texture object tied to a texture unit, bank 0 to 7, chosen at construction.
 * loadTexture creates the object, selects its unit, binds it and uploads a bitmap. The upload goes
 * either through the RGBA byte conversion in getPixels or through GLUtils. The texture name is
 * stored in id for callers to bind, and delete frees that name.
 */
package com.fenrovo.gl20;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;

public class Texture {
    public int id;
    public GL20Renderer r;

    public int textureBank;

    public Texture(GL20Renderer r) {
        init(r, 0);
    }

    public Texture(GL20Renderer r, int textureBank) {
        init(r, textureBank);
    }

    public void init(GL20Renderer r, int textureBank) {
        this.r = r;
        this.textureBank = textureBank;
    }


    public void loadTexture(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the resource's stored pixel size, not scaled for screen density.
        options.inScaled = false;
        Bitmap b = BitmapFactory.decodeResource(r.context.getResources(), resourceId, options);
        loadTexture(b, false);
        b.recycle();
    }

    public void loadTexture(Bitmap bmp, boolean useGlUtils) {

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        setActiveTexture();

        if (textures[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Nearest filtering without mipmaps leaves the texture complete with only level 0
            // uploaded.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // On this path getPixels recycles bmp, so the caller's bitmap cannot be used
            // afterwards.
            if (!useGlUtils)
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bmp.getWidth(), bmp.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, getPixels(bmp));
            else
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);

            Log.d("gl20", "loaded texture (" + textures[0] + ")" + bmp.getWidth() + "x" + bmp.getHeight());
        }

        // A zero name means glGenTextures gave nothing; the upload above is skipped and this
        // throws, leaving id unchanged.
        if (textures[0] == 0) {
            throw new RuntimeException("Error loading texture.");
        }

        id = textures[0];
    }

    public void delete() {
        setActiveTexture();
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
    }

    // Converts ARGB pixels to RGBA bytes; recycles the bitmap
    public static ByteBuffer getPixels(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0/*offset*/, w /* stride */, 0, 0, w, h);
        bmp.recycle();

        byte[] bytes = new byte[pixels.length * 4];
        // Android pixels are ARGB ints, while GL_RGBA wants R, G, B, A bytes; 0x80FF2010 becomes
        // FF 20 10 80. The alpha shift sign-extends, but the byte cast keeps only the low 8 bits.
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            bytes[j + 0] = (byte) ((pixels[i] >> 16) & 0xFF);
            bytes[j + 1] = (byte) ((pixels[i] >> 8) & 0xFF);
            bytes[j + 2] = (byte) (pixels[i] & 0xFF);
            bytes[j + 3] = (byte) (pixels[i] >> 24);
        }
        return ByteBuffer.wrap(bytes);
    }

    public void setActiveTexture() {
        // A bank outside 0 to 7 selects nothing, leaving whichever unit was already active.
        if (textureBank == 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        else if (textureBank == 1)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        else if (textureBank == 2)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        else if (textureBank == 3)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        else if (textureBank == 4)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        else if (textureBank == 5)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        else if (textureBank == 6)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        else if (textureBank == 7)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
    }
}
