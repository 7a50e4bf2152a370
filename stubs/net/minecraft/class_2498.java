// Stand-in for Minecraft's block sound type (intermediary class_2498).
package net.minecraft;

/** The sounds a block makes; the stand-in keeps the place sound, the only one read. */
public class class_2498 {
    public static final class_2498 field_11547 = of("wood");
    public static final class_2498 field_11544 = of("stone");
    public static final class_2498 field_11533 = of("metal");
    public static final class_2498 field_11532 = of("ladder");

    /**
     * Minecraft's sound type also holds volume, pitch and other sounds.
     */
    private final class_3414 placeSound;

    private class_2498(class_3414 placeSound) {
        this.placeSound = placeSound;
    }

    private static class_2498 of(String material) {
        return new class_2498(class_3414.method_47908(class_2960.method_60656("block." + material + ".place")));
    }

    public class_3414 method_10598() {
        return placeSound;
    }
}
