// Stand-in for Fabric API's creative tab builder.
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

public final class FabricItemGroup {
    private FabricItemGroup() {}

    /** A builder for a creative tab (registered afterwards in the creative tab registry). */
    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913();
    }
}
