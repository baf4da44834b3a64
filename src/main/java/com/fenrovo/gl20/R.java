package com.fenrovo.gl20;

/**
 * Wrapper for R.class files for use in resources
 *
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name=0x7f0b0001;
        public static final int hello=0x7f0b0023;
    }
    public static final class raw {
        private raw() {}
        public static final int fs_alpha_cut=0x7f0a0000;
        public static final int fs_default=0x7f0a0001;
        public static final int vs_alpha_cut=0x7f0a0002;
        public static final int vs_default=0x7f0a0003;
    }
    public static final class drawable {
    	private drawable(){}
        public static final int ic_launcher=0x7f050028;
        public static final int leaf=0x7f05002a;
        public static final int lupin=0x7f05002c;
        public static final int px=0x7f050039;
    }
    public static final class bool {
    	private bool(){}
        public static final int LockedTrueColor=0x7f020004;
        public static final int TrueColorDefault=0x7f020006;
        public static final int UnlockSettings=0x7f020007;
    }
}
