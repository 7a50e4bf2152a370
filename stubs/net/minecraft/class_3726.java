// Stand-in for Minecraft's shape (collision) context (intermediary class_3726).
package net.minecraft;

/** Who a shape is asked for; the mod's shapes do not look at it. */
public final class class_3726 {
    private static final class_3726 EMPTY = new class_3726(null);
    private final class_1297 entity;

    private class_3726(class_1297 entity) {
        this.entity = entity;
    }

    /** Context of no entity (what the host passes when no entity is involved). */
    public static class_3726 method_16194() {
        return EMPTY;
    }

    /** Context of the given entity. */
    public static class_3726 method_16195(class_1297 entity) {
        return new class_3726(entity);
    }
}
