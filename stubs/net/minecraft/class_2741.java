// Stand-in for Minecraft's vanilla block state properties (intermediary class_2741).
package net.minecraft;

import java.util.List;

public final class class_2741 {
    private class_2741() {}

    /** POWERED. */
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    /** OPEN. */
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    /** IN_WALL (fence gates). */
    public static final class_2746 field_12491 = class_2746.method_11825("in_wall");
    /** WATERLOGGED. */
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    /** FACING, all six directions. */
    public static final class_2753 field_12525 = class_2753.of("facing", List.of(class_2350.values()));
    /** HORIZONTAL_FACING. */
    public static final class_2753 field_12481 = class_2753.of("facing", class_2350.class_2353.field_11062);
    /** DOUBLE_BLOCK_HALF (doors). */
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
    /** HALF, top or bottom (trapdoors). */
    public static final class_2754<class_2760> field_12518 = class_2754.method_11850("half", class_2760.class);
    /** DOOR_HINGE. */
    public static final class_2754<class_2750> field_12520 = class_2754.method_11850("hinge", class_2750.class);
}
