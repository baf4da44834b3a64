package com.zenmevia.game;

import android.graphics.Color;

import java.util.Random;

public class Util {

	private static int unique;

	public static float dist(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public static int getRandomColor(Random rand) {
		return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
	}

	/**
	 * Moves each ARGB channel of from toward to by the given fraction, at least one step, so a
	 * repeated transition always arrives.
	 */
	public static int colorTransition(int from, int to, float amount) {
		return Color.argb(channelTransition(Color.alpha(from), Color.alpha(to), amount),
				channelTransition(Color.red(from), Color.red(to), amount),
				channelTransition(Color.green(from), Color.green(to), amount),
				channelTransition(Color.blue(from), Color.blue(to), amount));
	}

	private static int channelTransition(int from, int to, float amount) {
		int step = (int) Math.ceil(Math.abs(to - from) * amount);
		return from < to ? Math.min(from + step, to) : Math.max(from - step, to);
	}

	/**
	 * Channel-wise product scaled to 0..255, rounded down, so repeated fading reaches 0.
	 */
	public static int colorMultiply(int a, int b) {
		return Color.argb(Color.alpha(a) * Color.alpha(b) / 255,
				Color.red(a) * Color.red(b) / 255,
				Color.green(a) * Color.green(b) / 255,
				Color.blue(a) * Color.blue(b) / 255);
	}

	public static synchronized int getUnique() {
		return ++unique;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
