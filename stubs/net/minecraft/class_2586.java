// Stand-in for Minecraft's block entity (intermediary class_2586): type, position, level and current
// block state; saved to and loaded from NBT through the overridable save/load hooks.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {
    private final class_2591<?> type;
    /** worldPosition. */
    protected final class_2338 field_11867;
    /** level (null until the block entity is added to a level). */
    @Nullable
    protected class_1937 field_11863;
    private class_2680 blockState;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.blockState = state;
    }

    @Nullable
    public class_1937 method_10997() {
        return field_11863;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    /** The block state at the position, kept current by the level. */
    public class_2680 method_11010() {
        return blockState;
    }

    /** setChanged: the data changed and needs saving (the stand-in keeps no chunk save state). */
    public void method_5431() {
    }

    /** saveAdditional: writes the block entity's own data. */
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** loadAdditional: reads what method_11007 wrote. */
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** saveWithoutMetadata: the block entity's own data only. */
    public final class_2487 method_38242(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        this.method_11007(tag, registries);
        return tag;
    }

    /** saveWithFullMetadata: the data plus the type id and the position. */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 tag = method_38242(registries);
        class_2960 id = class_7923.field_41181.method_10221(type);
        // An unregistered type just leaves out "id" here, unlike Minecraft, which throws.
        if (id != null) tag.method_10582("id", id.toString());
        tag.method_10569("x", field_11867.method_10263());
        tag.method_10569("y", field_11867.method_10264());
        tag.method_10569("z", field_11867.method_10260());
        return tag;
    }

    /** loadWithComponents: loads the data (the stand-in has no block-entity components). */
    public final void method_58690(class_2487 tag, class_7225.class_7874 registries) {
        this.method_11014(tag, registries);
    }

    /** getUpdateTag: the data sent to clients with a chunk. */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    /** getUpdatePacket: the packet sent to clients when the block entity changes (null for none). */
    @Nullable
    public class_2596<class_2602> method_38235() {
        return null;
    }

    public class_2591<?> method_11017() {
        return type;
    }

    void setLevel(class_1937 level) {
        this.field_11863 = level;
    }

    void setCachedState(class_2680 state) {
        this.blockState = state;
    }

    boolean isRemoved() {
        return removed;
    }

    void setRemoved() {
        removed = true;
    }

    void clearRemoved() {
        removed = false;
    }
}
