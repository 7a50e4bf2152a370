// Stand-in for Minecraft's textured render types (intermediary class_4722): entity layers on the block atlas.
package net.minecraft;

public final class class_4722 {
    private class_4722() {
    }

    /** entity cutout on the block atlas. */
    public static class_1921 method_24074() {
        return class_1921.textured("entity_cutout", class_1059.field_5275);
    }

    /** entity translucent (culled) on the block atlas. */
    public static class_1921 method_24076() {
        return class_1921.textured("entity_translucent_cull", class_1059.field_5275);
    }
}
