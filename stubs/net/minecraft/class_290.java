// Stand-in for Minecraft's vertex formats (intermediary class_290).
package net.minecraft;

public final class class_290 {
    /** Block format: position (3 floats), colour (4 bytes), uv (2 floats), light (2 shorts), normal (3 bytes + pad). */
    public static final class_293 field_1590 = new class_293(12, 4, 8, 4, 4);

    private class_290() {
    }
}
