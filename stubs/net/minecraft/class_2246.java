// Stand-in for Minecraft's vanilla blocks (intermediary class_2246): the ones the mod names, created and
// registered under minecraft: ids.
package net.minecraft;

/**
 * Only the blocks listed here are created and registered, so every other vanilla block id is
 * missing from the block registry in this stub, unlike Minecraft, which registers them all.
 */
public final class class_2246 {
    private class_2246() {}

    /** AIR. */
    public static final class_2248 field_10124 = register("air", new Shapeless(class_4970.class_2251.method_9637().air(), null));
    /** STONE. */
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5F, 6.0F)));
    /** COBBLESTONE. */
    public static final class_2248 field_10033 = register("glass", new class_2248(class_4970.class_2251.method_9637().method_9629(0.3F, 0.3F).method_22488()));
    public static final class_2248 field_10092 = register("magma_block", new class_2248(class_4970.class_2251.method_9637().method_9629(0.5F, 0.5F)));
    public static final class_2248 field_10153 = register("quartz_block", new class_2248(class_4970.class_2251.method_9637().method_9629(0.8F, 0.8F)));
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637().method_9629(2.0F, 6.0F)));
    /** BEDROCK (unbreakable, so pistons cannot move it). */
    public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637().method_9629(-1.0F, 3600000.0F)));
    /** WATER. */
    public static final class_2248 field_10382 = register("water", new Shapeless(class_4970.class_2251.method_9637().method_9634().method_42327().replaceable(),
            class_3612.field_15910.method_15729(false)));
    /** LAVA. */
    public static final class_2248 field_10164 = register("lava", new Shapeless(class_4970.class_2251.method_9637().method_9634().method_42327().replaceable(), null));
    /** NETHER_PORTAL. */
    public static final class_2248 field_10316 = register("nether_portal", new Shapeless(class_4970.class_2251.method_9637().method_9634().method_9629(-1.0F, 0.0F), null));
    /** STRUCTURE_VOID. */
    public static final class_2248 field_10369 = register("structure_void", new Shapeless(class_4970.class_2251.method_9637().method_9634().method_42327().replaceable(), null));
    /** BARRIER. */
    public static final class_2248 field_10499 = register("barrier", new class_2248(class_4970.class_2251.method_9637().method_9629(-1.0F, 3600000.8F).method_42327().method_22488()));
    /** OAK_DOOR. */
    public static final class_2248 field_10149 = register("oak_door", new class_2323(class_8177.field_42823, class_4970.class_2251.method_9637().method_9632(3.0F).method_22488()));

    /** REDSTONE_BLOCK: a signal source giving 15 on every side. */
    public static final class_2248 field_10002 = register("redstone_block", new PowerBlock(class_4970.class_2251.method_9637().method_9629(5.0F, 6.0F).method_29292()));
    /** PISTON and STICKY_PISTON (host: blocks a player places and powers to move blocks). */
    public static final class_2248 field_10560 = register("piston", new class_2665(false, class_4970.class_2251.method_9637().method_9632(1.5F)));
    public static final class_2248 field_10615 = register("sticky_piston", new class_2665(true, class_4970.class_2251.method_9637().method_9632(1.5F)));

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }

    /** The redstone block: always a (weak) signal of 15 towards every side. */
    private static final class PowerBlock extends class_2248 {
        PowerBlock(class_4970.class_2251 properties) {
            super(properties);
        }

        @Override
        protected boolean method_9506(class_2680 state) {
            return true;
        }

        @Override
        protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
            return 15;
        }
    }

    /** Air and the fluid blocks: no shape, not drawn as a model, and (for water) a fluid state. */
    private static final class Shapeless extends class_2248 {
        private final class_3610 fluid;

        Shapeless(class_4970.class_2251 properties, class_3610 fluid) {
            super(properties);
            this.fluid = fluid;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
            return class_259.method_1073();
        }

        @Override
        protected class_2464 method_9604(class_2680 state) {
            return class_2464.field_11455;
        }

        @Override
        protected class_3610 method_9545(class_2680 state) {
            // Lava passes null, so its block falls back to the default fluid state in this stub,
            // unlike Minecraft, where the lava block holds a lava fluid state.
            return fluid != null ? fluid : super.method_9545(state);
        }
    }
}
