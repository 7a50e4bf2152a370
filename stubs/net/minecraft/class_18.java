// Stand-in for Minecraft's saved data (intermediary class_18): level data; the stand-in never saves it.
package net.minecraft;

import java.util.function.Supplier;

/**
 * setDirty does nothing here; Minecraft marks the data so it is saved.
 */
public abstract class class_18 {
    /** save: writes the data into {@code tag} and returns it. */
    public abstract class_2487 method_75(class_2487 tag, class_7225.class_7874 registries);

    /** setDirty. */
    public void method_80() {
    }

    /**
     * Saved data type: how to make fresh data and how to load it from a tag. The mod builds it raw
     * (no type argument), so it is not generic here. The third component stands for the data-fixer
     * type, which the stand-in does not use (the mod passes null).
     */
    public record class_8645(Supplier<? extends class_18> constructor, Loader deserializer, Object dataFixType) {
    }

    /** Loads saved data from the tag its method_75 wrote. */
    @FunctionalInterface
    public interface Loader {
        class_18 load(class_2487 tag, class_7225.class_7874 registries);
    }
}
