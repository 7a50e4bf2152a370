// Stand-in for Minecraft's model baker (intermediary class_7775).
package net.minecraft;

public interface class_7775 {
    /** bake: the baked model of {@code id}. */
    class_1087 method_45873(class_2960 id, class_3665 settings);
}
