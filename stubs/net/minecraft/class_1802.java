// Stand-in for Minecraft's vanilla items (intermediary class_1802).
package net.minecraft;

/** The vanilla items the mod names, registered under minecraft: ids; those of class_2246's blocks are block items. */
public final class class_1802 {
    private class_1802() {}

    /** AIR: the item of empty stacks and of blocks without an item. */
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    /** BUCKET (remainder of the filled buckets). */
    private static final class_1792 BUCKET = register("bucket", new class_1792(new class_1792.class_1793().method_7889(16)));

    /** REDSTONE. */
    public static final class_1792 field_8725 = register("redstone", new class_1792(new class_1792.class_1793()));
    /** FLINT_AND_STEEL. */
    public static final class_1792 field_8884 = register("flint_and_steel", new class_1792(new class_1792.class_1793().method_7889(1)));
    /** WATER_BUCKET. */
    public static final class_1792 field_8705 = register("water_bucket", new class_1792(new class_1792.class_1793().method_7896(BUCKET).method_7889(1)));
    /** LAVA_BUCKET. */
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792(new class_1792.class_1793().method_7896(BUCKET).method_7889(1)));
    /** SOUL_TORCH. */
    public static final class_1792 field_22001 = register("soul_torch", new class_1792(new class_1792.class_1793()));
    /** ENDER_PEARL. */
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792(new class_1792.class_1793().method_7889(16)));

    /** REDSTONE_BLOCK (block item of class_2246.field_10002). */
    public static final class_1792 field_8793 = register("redstone_block", new class_1747(class_2246.field_10002, new class_1792.class_1793()));
    /** PISTON and STICKY_PISTON (block items of class_2246.field_10560 / field_10615). */
    public static final class_1792 field_8249 = register("piston", new class_1747(class_2246.field_10560, new class_1792.class_1793()));
    public static final class_1792 field_8105 = register("sticky_piston", new class_1747(class_2246.field_10615, new class_1792.class_1793()));

    /** OAK_DOOR (block item of class_2246.field_10149). */
    public static final class_1792 field_8691 = register("oak_door", new class_1747(class_2246.field_10149, new class_1792.class_1793()));
    // The other doors have no block in class_2246, so they are plain items.
    /** SPRUCE_DOOR. */
    public static final class_1792 field_8165 = door("spruce_door");
    /** BIRCH_DOOR. */
    public static final class_1792 field_8438 = door("birch_door");
    /** JUNGLE_DOOR. */
    public static final class_1792 field_8199 = door("jungle_door");
    /** ACACIA_DOOR. */
    public static final class_1792 field_8758 = door("acacia_door");
    /** DARK_OAK_DOOR. */
    public static final class_1792 field_8517 = door("dark_oak_door");
    /** MANGROVE_DOOR. */
    public static final class_1792 field_37528 = door("mangrove_door");
    /** BAMBOO_DOOR. */
    public static final class_1792 field_40222 = door("bamboo_door");
    /** CHERRY_DOOR. */
    public static final class_1792 field_42705 = door("cherry_door");
    /** CRIMSON_DOOR. */
    public static final class_1792 field_22010 = door("crimson_door");
    /** WARPED_DOOR. */
    public static final class_1792 field_22009 = door("warped_door");
    /** IRON_DOOR. */
    public static final class_1792 field_8594 = door("iron_door");
    /** COPPER_DOOR. */
    public static final class_1792 field_46982 = door("copper_door");
    /** EXPOSED_COPPER_DOOR. */
    public static final class_1792 field_46983 = door("exposed_copper_door");
    /** OXIDIZED_COPPER_DOOR. */
    public static final class_1792 field_46984 = door("oxidized_copper_door");
    /** WEATHERED_COPPER_DOOR. */
    public static final class_1792 field_46985 = door("weathered_copper_door");
    /** WAXED_COPPER_DOOR. */
    public static final class_1792 field_46986 = door("waxed_copper_door");
    /** WAXED_EXPOSED_COPPER_DOOR. */
    public static final class_1792 field_46987 = door("waxed_exposed_copper_door");
    /** WAXED_OXIDIZED_COPPER_DOOR. */
    public static final class_1792 field_46988 = door("waxed_oxidized_copper_door");
    /** WAXED_WEATHERED_COPPER_DOOR. */
    public static final class_1792 field_46990 = door("waxed_weathered_copper_door");

    private static class_1792 door(String path) {
        // These place nothing when used on a block, unlike Minecraft, where every door item places
        // its door.
        return register(path, new class_1792(new class_1792.class_1793()));
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", path), item);
    }
}
