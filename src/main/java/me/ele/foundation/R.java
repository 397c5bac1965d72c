package me.ele.foundation;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int foundation_logo = 0x7f0d0001;

        private raw() {
        }
    }

    public static final class string {
        public static final int _uuid = 0x7f0e0000;

        private string() {
        }
    }
}
