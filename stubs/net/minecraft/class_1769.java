// Stand-in for Minecraft's dye item (intermediary class_1769).
package net.minecraft;

public class class_1769 extends class_1792 {
    private final class_1767 dyeColor;

    /**
     * Dyes no sheep or sign, unlike Minecraft.
     */
    public class_1769(class_1767 dyeColor, class_1792.class_1793 properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    /** getDyeColor. */
    public class_1767 method_7802() {
        return dyeColor;
    }
}
