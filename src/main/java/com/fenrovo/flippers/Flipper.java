/*
 * Models one tile of a grid of flat quads that spin, are pushed in depth or orbit as a globe,
 * depending on the renderer's settings mode. Each tile links to its eight grid neighbours, and
 * flip and contaminate spread a spin or a colour outward through those links. tick eases colour,
 * rotation and position toward targets each frame, scaled by the renderer's time factor, and draw
 * then places the quad with the renderer's shared matrix. init must run after the tile is
 * positioned, since it records that position as the rest point the animations return to.
 */
package com.fenrovo.flippers;

import android.graphics.Color;
import android.os.SystemClock;

import com.fenrovo.gl20.GL20Renderer;
import com.fenrovo.gl20.Quad;
import com.fenrovo.gl20.Sprite;
import com.zenmevia.game.Util;

public class Flipper extends Sprite {

	public Flipper n, ne, e, se, s, sw, w, nw;
	public int row, col;
	public float globeXRot, globeYRot, globeYDestRot, globeDist, globeDestDist;
	
	public float speed = 0;
	public float xRot, yRot;
	/**
	 * Spin angle in degrees and its rate per time-factor unit; flip only ever raises rotSpeed, and
	 * tick decays it.
	 */
	public double rotDeg, rotSpeed;
	/**
	 * Rest position captured by init, and the current target that the position eases toward.
	 */
	public float origX, origY, origZ, dstX, dstY, dstZ;
	public long floatTimeStart;
	/**
	 * Globe-mode countdown in time-factor units; when it runs out it is reset to 500 to 1299 and
	 * new globe angles are drawn.
	 */
	public float life;
	public boolean floating;
	public int steps;
	public int ticker;
	
	public FinalRenderer r;
	public int color, destColor;
	public int overlayColor;
	
	public boolean bleed = true;
	public boolean fillScreen = true;
	
	public boolean textureAssigned;
	
	public Flipper(GL20Renderer renderer, Quad quad) {
		super(renderer, quad);
		r = (FinalRenderer)renderer;
		color = Color.WHITE;
		destColor = Color.WHITE;
		bleed = r.s.colorBleed;
	}
	
	public void die() {
		active = false;
	}
	
	public void init() {
		color = r.frontColor;
		destColor = r.frontColor;
		
		xRot = 1;
		yRot = 0;
		
		origX = x;
		origY = y;
		origZ = z;
		dstX = origX;
		dstY = origY;
		dstZ = origZ;
	}
	
	/**
	 * Reads all eight neighbours from the renderer's matrix, with n one row higher and e one
	 * column higher; flip and contaminate treat a null neighbour as absent.
	 */
	public void link() {
		// n
		n = r.getByMatrix(row + 1, col);
		// ne
		ne = r.getByMatrix(row + 1, col + 1);
		// e
		e = r.getByMatrix(row, col + 1);
		// se
		se = r.getByMatrix(row - 1, col + 1);
		// s
		s = r.getByMatrix(row - 1, col);
		// sw
		sw = r.getByMatrix(row - 1, col - 1);
		// w
		w = r.getByMatrix(row, col - 1);
		// nw
		nw = r.getByMatrix(row + 1, col - 1);
	}
	
	public void setColor(int color) {
		destColor = color;
	}
	
	public void flip(int lift, float degree, float xRot, float yRot) {
		if (r.s.mode == FinalHelper.MODE_PUSH_AND_FLIP || r.s.mode == FinalHelper.MODE_JUMP_AND_FLIP
				|| r.s.mode == FinalHelper.MODE_PUSH) {
			// Spin strength scales with lift over liftSteps, so a wave weakens as it spreads: with
			// liftSteps 4, flipSpeed 100 and degree 10, lift 4 gives 10, an edge neighbour at lift
			// 3 gets 8 and a diagonal one 4.
			double newRotSpeed = (lift + 1) / (r.liftSteps + 1f) * degree * (r.flipSpeed / 100.0f);
			// Only a stronger spin is accepted, so a wave reaching a tile that was already hit
			// harder stops there instead of spreading again.
			if (newRotSpeed <= rotSpeed)
				return;
			// Jump-and-flip lifts the tile toward +z by a tenth of gridZ per unit of speed; the
			// push modes sink it by a fifth.
			if (r.s.mode != FinalHelper.MODE_PUSH_AND_FLIP && r.s.mode != FinalHelper.MODE_PUSH)
				dstZ = (float) (origZ + Math.abs((newRotSpeed * (r.gridZ * 0.1f))));
			else
				dstZ = (float) (origZ - Math.abs((newRotSpeed * (r.gridZ * 0.2f))));
			rotSpeed = newRotSpeed;
			this.xRot = xRot;
			this.yRot = yRot;
			
			// Edge neighbours get the full degree and diagonals half, each one lift lower, so lift
			// 0 touches only this tile.
			if (lift > 0) {
				
				if (n != null) n.flip(lift - 1, degree, xRot, yRot);
				if (e != null) e.flip(lift - 1, degree, xRot, yRot);
				if (w != null) w.flip(lift - 1, degree, xRot, yRot);
				if (s != null) s.flip(lift - 1, degree, xRot, yRot);
				
				if (ne != null) ne.flip(lift - 1, degree * 0.5f, xRot, yRot);
				if (se != null) se.flip(lift - 1, degree * 0.5f, xRot, yRot);
				if (sw != null) sw.flip(lift - 1, degree * 0.5f, xRot, yRot);
				if (nw != null) nw.flip(lift - 1, degree * 0.5f, xRot, yRot);
				
			}
			return;
		}
		
		// Plain spin path: same strength rule and spread, but the position target is left alone.
		float newRotSpeed = (lift + 1) / (r.liftSteps + 1f) * degree * (r.flipSpeed / 100.0f);
		if (newRotSpeed <= rotSpeed)
			return;
		rotSpeed = newRotSpeed;
		this.xRot = xRot;
		this.yRot = yRot;
		
		if (lift > 0) {
			
			if (n != null) n.flip(lift - 1, degree, xRot, yRot);
			if (e != null) e.flip(lift - 1, degree, xRot, yRot);
			if (w != null) w.flip(lift - 1, degree, xRot, yRot);
			if (s != null) s.flip(lift - 1, degree, xRot, yRot);
			
			if (ne != null) ne.flip(lift - 1, degree * 0.5f, xRot, yRot);
			if (se != null) se.flip(lift - 1, degree * 0.5f, xRot, yRot);
			if (sw != null) sw.flip(lift - 1, degree * 0.5f, xRot, yRot);
			if (nw != null) nw.flip(lift - 1, degree * 0.5f, xRot, yRot);
			
		}
	}
	
	public void contaminate() {
		contaminate(0);
	}
	
	/**
	 * Picks one of nine outcomes, where 8 selects no neighbour; a missed pick retries only while
	 * howMuch is positive. With -1 the neighbour's target colour is blended halfway toward this
	 * one; otherwise this target colour is copied and the chain continues from that neighbour, a
	 * random walk colouring up to howMuch+1 tiles.
	 */
	public void contaminate(int howMuch) {
		Flipper touching = null;
		switch (r.rand.nextInt(9)) {
		case 0:
			touching = n;
			break;
		case 1:
			touching = ne;
			break;
		case 2:
			touching = e;
			break;
		case 3:
			touching = se;
			break;
		case 4:
			touching = s;
			break;
		case 5:
			touching = sw;
			break;
		case 6:
			touching = w;
			break;
		case 7:
			touching = nw;
			break;
		}
		if (touching == null || touching == this) {
			if (howMuch > 0)
				contaminate(howMuch - 1);
			return;
		}
		if (howMuch == -1) {
			touching.setColor(Util.colorTransition(destColor, touching.destColor, 0.5f));
		} else {
			touching.setColor(destColor);
			if (howMuch > 0)
				touching.contaminate(howMuch - 1);
		}
	}
	
	public Flipper get(int row, int col) {
		
		// Steps one link toward the requested cell per call, choosing the direction from how the
		// arguments compare with this tile's fields, then recurses from that neighbour.
		try {
		
			if (row == this.col && col == this.row)
				return this;
			
			// nw
			if (row < this.col && col > this.row)
				return nw.get(row, col);
			// w
			if (row < this.col && col == this.row)
				return w.get(row, col);
			// sw
			if (row < this.col && col < this.row)
				return sw.get(row, col);
			// s
			if (row == this.col && col < this.row)
				return s.get(row, col);
			// se
			if (row > this.col && col < this.row)
				return se.get(row, col);
			// e
			if (row > this.col && col == this.row)
				return e.get(row, col);
			// ne
			if (row > this.col && col > this.row)
				return ne.get(row, col);
			// n
			if (row == this.col && col > this.row)
				return n.get(row, col);

			return null;
		} catch (Exception e) {
			// a missing neighbour ends the walk
			return null;
		}
		
	}

	@Override
	public void tick() {
		
		// An overlay with any alpha keeps being multiplied each tick; a new random blink can start
		// only once its alpha is zero, with a chance of tileBlink/100 × 0.001 per tick, so 0.1% at
		// tileBlink 100.
		if (Color.alpha(overlayColor) > 0) {
			overlayColor = Util.colorMultiply(overlayColor, 0xEFFFFFFF);
		} else {
			float rnd = r.rand.nextFloat();
			if (rnd < (r.s.tileBlink / 100f) * 0.001f) {
				overlayColor = Util.getRandomColor(r.rand);
			}
		}
		
		// Colour moves 6% of the remaining way to destColor each tick, so setColor changes show as
		// a fade.
		color = Util.colorTransition(color, destColor, 0.06f);
		
		if (r.colorBleed && r.rand.nextFloat() > 0.9f)
			contaminate(-1);
		
		if (r.s.mode == FinalHelper.MODE_FLIP) {
			
			dstX = origX;
			dstY = origY;
			dstZ = origZ;
			
			rotDeg += (rotSpeed * r.tf);
			
			// Spin decays linearly with friction; once it stops, the angle is nudged 6 degrees per
			// tick toward the nearest full turn and zeroed when within 6, so 370 becomes 364 and
			// then 0.
			if (rotSpeed > 0) {
				rotSpeed -= 0.4f * (r.s.friction / 100.0f) * r.tf;
			} else {
				rotSpeed = 0;
				if (rotDeg != 0) {
					if (rotDeg % 360 < 354 && rotDeg % 360 > 6) {
						if (rotDeg % 360 < 180)
							rotDeg -= 6;
						else
							rotDeg += 6;
					} else {
						rotDeg = 0;
					}
				}
			}
			
			// Position covers a tenth of the gap to its target each tick, so it approaches the
			// rest point without ever landing on it exactly.
			x += (dstX - x) * 0.1f;
			y += (dstY - y) * 0.1f;
			z += (dstZ - z) * 0.1f;
			
		// globe
		} else if (r.s.mode == FinalHelper.MODE_GLOBE) {

			// Two seconds after the last swipe the tiles drift back to the flat grid; recent
			// swipes keep them orbiting.
			if (SystemClock.uptimeMillis() - r.lastSwipeTime > 2000) {
				dstX = origX;
				dstY = origY;
				dstZ = origZ;
				
				x += (dstX - x) * 0.1f;
				y += (dstY - y) * 0.1f;
				z += (dstZ - z) * 0.1f;
				
			} else {
			
				life -= r.tf;
				if (life < 0) {
					// Each tile expires at its own random moment and restarts from the centre at
					// new random angles, so it flies back out to radius gridZ/2.
					life = 500 + r.rand.nextInt(800);
					globeDestDist = r.gridZ * 0.5f;

					globeDist = 0;
					globeXRot = r.rand.nextFloat() * 360.0f;
					globeYRot = r.rand.nextFloat() * 360.0f;
				}
				
				if (globeDestDist == 0)
					globeDestDist = r.gridZ * 0.5f;
				globeDist += (globeDestDist - globeDist) * 0.1f;
				
				
				
				// Builds a point on a sphere centred gridZ in front of the camera in the
				// renderer's shared matrix, with offX turning the whole globe about the vertical
				// axis, and reads the translation column (indices 12 to 14) as the target; this
				// overwrites the matrix that draw later rebuilds from identity.
				r.loadIdentity();
				r.translate(0, 0, -r.gridZ);
				
				r.rotate(globeYRot + (r.offX * 34.0f), 0, 1, 0);
				r.rotate(globeXRot, 1, 0, 0);
				
				r.translate(0, 0, globeDist);
				
				dstX = r.mMatrix[12];
				dstY = r.mMatrix[13];
				dstZ = r.mMatrix[14];
				
				x += (dstX - x) * 0.1f;
				y += (dstY - y) * 0.1f;
				z += (dstZ - z) * 0.1f;

			}
			
		} else if (r.s.mode == FinalHelper.MODE_PUSH_AND_FLIP || r.s.mode == FinalHelper.MODE_JUMP_AND_FLIP
				|| r.s.mode == FinalHelper.MODE_PUSH) {
			
			rotDeg += (rotSpeed * r.tf);
			
			if (rotSpeed > 0) {
				rotSpeed -= 0.4f * (r.s.friction / 100.0f) * r.tf;
			} else {
				rotSpeed = 0;
				if (rotDeg != 0) {
					if (rotDeg % 360 < 354 && rotDeg % 360 > 6) {
						if (rotDeg % 360 < 180)
							rotDeg -= 6;
						else
							rotDeg += 6;
					} else {
						rotDeg = 0;
					}
				}
			}
			
			x += (dstX - x) * 0.1f;
			y += (dstY - y) * 0.1f;
			z += (dstZ - z) * 0.1f;
			
			// Snapping within 0.01 lets position equal its target exactly, which the checks below
			// need: once a displaced target is reached it is reset to the rest point, so a push
			// travels out and then springs back.
			if (Math.abs(dstX - x) < 0.01f) x = dstX;
			if (Math.abs(dstY - y) < 0.01f) y = dstY;
			if (Math.abs(dstZ - z) < 0.01f) z = dstZ;
			
			if (x == dstX && dstX != origX)
				dstX = origX;
			if (y == dstY && dstY != origY)
				dstY = origY;
			if (z == dstZ && dstZ != origZ)
				dstZ = origZ;	

		}

	}
	
	@Override
	public void draw() {
		// The shared matrix may still hold another tile's or the globe's transform, so it is
		// rebuilt from identity.
		r.loadIdentity();
		r.translate(x, y, z);
		// Globe and push never draw the spin.
		if (r.s.mode == FinalHelper.MODE_FLIP || r.s.mode == FinalHelper.MODE_PUSH_AND_FLIP
				|| r.s.mode == FinalHelper.MODE_JUMP_AND_FLIP) {
			// Spins about the axis (xRot, yRot, 0) set by the last accepted flip; init starts it
			// on the x axis.
			if (rotDeg != 0)
				r.rotate((float)rotDeg, xRot, yRot, 0);
		}
		if (quad != null) {
			quad.setColor(color);
			quad.setBackColor(r.s.backColor);
			quad.setOverlayColor(overlayColor);
			quad.draw();
		}
	}
	
}
