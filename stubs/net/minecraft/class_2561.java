// Stand-in for Minecraft's text component (intermediary class_2561).
package net.minecraft;

public interface class_2561 {
    /** Plain text: the literal text, or the translation key (there are no language files here), then appended parts. */
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** empty: a literal with no text. */
    static class_5250 method_43473() {
        return new class_5250("", null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args.clone());
    }
}
