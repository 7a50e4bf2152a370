// Stand-in for Minecraft's map colour (intermediary class_3620).
package net.minecraft;

/** A block's colour on maps: an id and an RGB value. */
public final class class_3620 {
    public static final class_3620 field_16005 = new class_3620(6, 0xA7A7A7);
    public static final class_3620 field_16000 = new class_3620(10, 0x976D4D);
    public static final class_3620 field_16023 = new class_3620(11, 0x707070);
    public static final class_3620 field_15996 = new class_3620(13, 0x8F7748);
    public static final class_3620 field_16025 = new class_3620(2, 0xF7E9A3);
    public static final class_3620 field_15987 = new class_3620(15, 0xD87F33);
    public static final class_3620 field_15978 = new class_3620(29, 0x191919);
    public static final class_3620 field_15977 = new class_3620(34, 0x815631);
    public static final class_3620 field_16024 = new class_3620(24, 0x334CB2);
    public static final class_3620 field_16008 = new class_3620(28, 0x993333);
    public static final class_3620 field_15979 = new class_3620(20, 0x4C4C4C);
    public static final class_3620 field_15983 = new class_3620(8, 0xFFFFFF);
    public static final class_3620 field_15994 = new class_3620(3, 0xC7C7C7);

    private final int id;
    private final int rgb;

    /**
     * Unlike vanilla, the constructor records the colour in no table by id, so no lookup by id
     * exists.
     */
    private class_3620(int id, int rgb) {
        this.id = id;
        this.rgb = rgb;
    }

    @Override
    public String toString() {
        return "MapColor{" + id + ", #" + Integer.toHexString(rgb) + "}";
    }
}
