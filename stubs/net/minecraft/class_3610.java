// Stand-in for Minecraft's fluid state (intermediary class_3610).
package net.minecraft;

/**
 * Keeps only the fluid and a falling flag, no level.
 */
public final class class_3610 {
    private final class_3611 fluid;
    private final boolean falling;

    class_3610(class_3611 fluid, boolean falling) {
        this.fluid = fluid;
        this.falling = falling;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    /** isEmpty. */
    public boolean method_15769() {
        return fluid == class_3612.field_15906;
    }

    @Override
    public String toString() {
        return "FluidState{" + (fluid == class_3612.field_15910 ? "water" : "empty") + (falling ? ", falling" : "") + "}";
    }
}
