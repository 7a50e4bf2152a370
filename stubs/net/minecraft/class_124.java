// Stand-in for Minecraft's text formatting codes (intermediary class_124).
package net.minecraft;

public enum class_124 {
    /** Green. */
    field_1060('a'),
    /** Aqua. */
    field_1075('b'),
    /** Red. */
    field_1061('c'),
    /** Yellow. */
    field_1054('e'),
    /** Gray. */
    field_1080('7'),
    /** Gold. */
    field_1065('6'),
    /** White. */
    field_1068('f');

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    /** The two-character formatting code ("§" and the code letter), as put into legacy-formatted strings. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
