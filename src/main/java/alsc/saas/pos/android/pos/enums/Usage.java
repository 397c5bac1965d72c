package alsc.saas.pos.android.pos.enums;

/**
 * Where a point goes: a bit set of X (xlog, 1), SB (monitor, 2) and L (local trace, 4).
 */
public enum Usage {
    ONLY(0), X(1), SB(2), X_SB(3), L(4), X_L(5), SB_L(6), X_SB_L(7);

    private final int usage;

    Usage(int usage) {
        this.usage = usage;
    }

    public int getUsage() {
        return usage;
    }
}
