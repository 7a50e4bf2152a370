// Stand-in for Minecraft's food properties (intermediary class_4174).
package net.minecraft;

/** Nutrition, saturation and whether it can be eaten when full. */
public final class class_4174 {
    private final int nutrition;
    private final float saturation;
    private final boolean canAlwaysEat;

    private class_4174(int nutrition, float saturation, boolean canAlwaysEat) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.canAlwaysEat = canAlwaysEat;
    }

    @Override
    public String toString() {
        return "Food{nutrition=" + nutrition + ", saturation=" + saturation + (canAlwaysEat ? ", always edible" : "") + "}";
    }

    /** Food properties builder. */
    public static class class_4175 {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        /** nutrition. */
        public class_4175 method_19238(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }

        /** saturationModifier (saturation = nutrition * modifier * 2). */
        public class_4175 method_19237(float modifier) {
            this.saturationModifier = modifier;
            return this;
        }

        /** alwaysEdible. */
        public class_4175 method_19240() {
            this.canAlwaysEat = true;
            return this;
        }

        /** build. */
        public class_4174 method_19242() {
            return new class_4174(nutrition, nutrition * saturationModifier * 2.0F, canAlwaysEat);
        }
    }
}
