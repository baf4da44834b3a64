package com.zenmevia.game;

public final class R {
	private R() {}
	public static final class string {
		private string() {}
		public static final int app_name = 2131427329;
		public static final int hello = 2131427363;
	}
	public static final class drawable {
		private drawable() {}
		public static final int px = 2131034169;
	}
}
