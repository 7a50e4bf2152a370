// Stand-in for Minecraft's block placement context (intermediary class_1750).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_1750 extends class_1838 {
    private final class_2338 relativePos;
    /** True when the clicked block itself is replaced (e.g. grass), false when placing against its face. */
    private final boolean replaceClicked;

    public class_1750(class_1657 player, class_1268 hand, class_1799 itemStack, class_3965 hitResult) {
        this(player.method_37908(), player, hand, itemStack, hitResult);
    }

    public class_1750(class_1838 context) {
        this(context.method_8045(), context.method_8036(), context.method_20287(), context.method_8041(), context.method_30344());
    }

    public class_1750(class_1937 level, @Nullable class_1657 player, class_1268 hand, class_1799 itemStack, class_3965 hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.method_17777().method_10093(hitResult.method_17780());
        // While this runs, method_8037 answers the neighbour cell (replaceClicked is still false).
        this.replaceClicked = level.method_8320(hitResult.method_17777()).method_26166(this);
    }

    /** getClickedPos: the clicked block when it is replaced, else the cell in front of the clicked face. */
    @Override
    public class_2338 method_8037() {
        return replaceClicked ? super.method_8037() : relativePos;
    }

    /** canPlace: the target cell can take the new block. */
    public boolean method_7716() {
        return replaceClicked || method_8045().method_8320(method_8037()).method_26166(this);
    }

    /** replacingClickedOnBlock. */
    public boolean method_7717() {
        return replaceClicked;
    }

    /**
     * getNearestLookingDirection: down or up when the look vector's vertical part is the largest, else the
     * player's horizontal facing (north without a player).
     */
    public class_2350 method_7715() {
        if (method_8036() == null) return method_8042();
        double pitch = Math.toRadians(method_8036().method_36455()), yaw = Math.toRadians(method_8036().method_36454());
        double horizontal = Math.cos(pitch) * Math.max(Math.abs(Math.sin(yaw)), Math.abs(Math.cos(yaw)));
        if (Math.abs(Math.sin(pitch)) <= horizontal) return method_8042();
        return pitch > 0 ? class_2350.field_11033 : class_2350.field_11036;
    }
}
