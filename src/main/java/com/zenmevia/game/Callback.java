package com.zenmevia.game;

/**
 * The answer to a permission check: internalOnResult records a grant (1: already granted,
 * 3: granted on request) before onResult; a denial (2) reaches onResult alone.
 */
public abstract class Callback {

	public int result;

	public void internalOnResult(int value) {
		result = value;
		onResult(value);
	}

	public boolean isGranted() {
		return result == 1 || result == 3;
	}

	public abstract void onResult(int value);
}
