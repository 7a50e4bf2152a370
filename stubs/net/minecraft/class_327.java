// Stand-in for Minecraft's font / text renderer (intermediary class_327).
package net.minecraft;

/** Measures text with a fixed advance per character; drawing goes through class_332, which records it. */
public class class_327 {
    /** Advance of every character, in GUI pixels. */
    private static final int CHAR_WIDTH = 6;
    /** lineHeight. */
    public final int field_2000 = 9;

    public class_327() {
    }

    /** width of a component: its plain string. */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** width of a string. */
    public int method_1727(String text) {
        // Every character counts 6 pixels here; Minecraft's font uses each glyph's own width.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }
}
