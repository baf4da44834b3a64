package com.weldezo.ambilwarna;

public final class R {
	private R() {}
	public static final class layout {
		private layout() {}
		public static final int ambilwarna_dialog = 2131230721;
	}
	public static final class id {
		private id() {}
		public static final int ambilwarna_cursor = 2131099656;
		public static final int ambilwarna_state = 2131099657;
		public static final int ambilwarna_target = 2131099658;
		public static final int ambilwarna_viewContainer = 2131099659;
		public static final int ambilwarna_viewHue = 2131099660;
		public static final int ambilwarna_viewSatBri = 2131099661;
		public static final int ambilwarna_warnaBaru = 2131099662;
		public static final int ambilwarna_warnaLama = 2131099663;
		public static final int etHexValue = 2131099686;
		public static final int llHex = 2131099699;
		public static final int tvHexValue = 2131099735;
	}
	public static final class drawable {
		private drawable() {}
		public static final int ambilwarna_arrow_down = 2131034112;
		public static final int ambilwarna_arrow_right = 2131034113;
		public static final int ambilwarna_cursor = 2131034114;
		public static final int ambilwarna_hue = 2131034115;
		public static final int ambilwarna_target = 2131034116;
	}
	public static final class dimen {
		private dimen() {}
		public static final int ambilwarna_hsvHeight = 2130968576;
		public static final int ambilwarna_hsvWidth = 2130968577;
		public static final int ambilwarna_hueWidth = 2130968578;
		public static final int ambilwarna_spacer = 2130968579;
	}
}
