package com.zenmevia.game;

/**
 * A pending permission request: its request code and the callback that gets the answer.
 */
public class CallbackRequest {
	public int code;
	public Callback callback;

	public CallbackRequest(int code, Callback callback) {
		this.code = code;
		this.callback = callback;
	}
}
