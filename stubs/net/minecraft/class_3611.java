// Stand-in for Minecraft's fluid (intermediary class_3611).
package net.minecraft;

public class class_3611 {
    private final int tickDelay;
    private final class_3610 defaultState = new class_3610(this, false);

    class_3611(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    /** The fluid's default state (for the empty fluid: the empty fluid state blocks return by default). */
    public class_3610 method_15785() {
        return defaultState;
    }

    /** Ticks between two updates of this fluid. */
    public int method_15789(class_4538 level) {
        return tickDelay;
    }
}
