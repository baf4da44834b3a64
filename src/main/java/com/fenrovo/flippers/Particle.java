/*
 * Holds one particle's motion, blink and gravity values, and sorts particles by realZ from largest
 * to smallest.
 */
package com.fenrovo.flippers;

public class Particle implements Comparable<Particle> {
	
	public float x, y, z, life, xDir, yDir, zDir, speed;
	public int blinkColor1, blinkColor2;
	public int blinkInterval1, blinkInterval2;
	public float gravity;
	public float realZ;

	@Override
	public int compareTo(Particle p) {
	    if (realZ<p.realZ) return 1;
	    else if (realZ>p.realZ) return -1;
	    else return 0;
	}

}
