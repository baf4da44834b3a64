/*
 * Places a Quad at a position that moves by its direction each tick, scaled by the renderer's tf.
 * Drawing writes a translation into the renderer's shared model matrix just before the quad draws.
 * Nothing moves or draws until active is set, since it starts false.
 */
package com.fenrovo.gl20;

import android.opengl.Matrix;

/**
 * Sprites are ordered by their z coordinate.
 */
public class Sprite implements Comparable<Sprite> {
    public GL20Renderer r;
    public Quad quad;
    public boolean active;

    public float x;
    public float y;
    public float z;

    public float xDir;
    public float yDir;
    public float zDir;

    double rotSpeed;

    public Sprite(GL20Renderer r) {
        this.r = r;
        // Passes the leaf drawable's resource id as the texture of a 1 by 1 VBO quad.
        quad = new Quad(R.drawable.leaf, 1.0f, 1.0f, true, r);
    }

    public Sprite(GL20Renderer r, Quad quad) {
        this.r = r;
        this.quad = quad;
        reset();
    }

    public void reset() {

    }

    public void tick() {
        if (active) {
            x += xDir * r.tf;
            y += yDir * r.tf;
            z += zDir * r.tf;
        }
    }

    public void draw() {
        if (active) {
            Matrix.setIdentityM(r.mMatrix, 0);
            Matrix.translateM(r.mMatrix, 0, x, y, z);
            quad.draw();
        }
    }

    @Override
    public int compareTo(Sprite another) {
        // Sprites with a lower z sort first: z 1 against z 2 gives -1, and equal z gives 0. A null
        // other sorts after this sprite.
        if (another != null) {
            try {
                if (z < another.z)
                    return -1;
                else if (z > another.z)
                    return 1;
                else
                    return 0;
            }
            catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }
}
