// Stand-in for Minecraft's flowing fluid (intermediary class_3609).
package net.minecraft;

public class class_3609 extends class_3611 {
    private final class_3610 source = new class_3610(this, false);
    private final class_3610 fallingSource = new class_3610(this, true);

    class_3609(int tickDelay) {
        super(tickDelay);
    }

    /** The source (full) state of this fluid, falling or not. */
    public class_3610 method_15729(boolean falling) {
        return falling ? fallingSource : source;
    }
}
