// Stand-in for Minecraft's registry keys (intermediary class_7924).
package net.minecraft;

/**
 * This stub declares seven registry keys; the game's class declares many more, such as entity
 * types.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.ofRegistry("block");
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry("item");
    public static final class_5321<class_2378<class_2591<?>>> field_41255 = class_5321.ofRegistry("block_entity_type");
    public static final class_5321<class_2378<class_3917<?>>> field_41207 = class_5321.ofRegistry("menu");
    public static final class_5321<class_2378<class_3414>> field_41225 = class_5321.ofRegistry("sound_event");
    public static final class_5321<class_2378<class_1761>> field_44688 = class_5321.ofRegistry("creative_mode_tab");
    /** Dimensions (level keys); no registry object holds them here. */
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.ofRegistry("dimension");

    private class_7924() {
    }
}
