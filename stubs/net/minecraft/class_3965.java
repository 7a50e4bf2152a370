// Stand-in for Minecraft's block hit result (intermediary class_3965).
package net.minecraft;

/**
 * Unlike vanilla, extends no hit-result base and keeps no miss flag or type.
 */
public class class_3965 {
    private final class_243 location;
    private final class_2350 direction;
    private final class_2338 blockPos;
    private final boolean inside;

    public class_3965(class_243 location, class_2350 direction, class_2338 blockPos, boolean inside) {
        this.location = location;
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
    }

    /** getLocation: the exact point hit. */
    public class_243 method_17784() {
        return location;
    }

    /** getDirection: the face hit. */
    public class_2350 method_17780() {
        return direction;
    }

    /** getBlockPos. */
    public class_2338 method_17777() {
        return blockPos;
    }

    @Override
    public String toString() {
        return "BlockHitResult{" + blockPos + " " + direction + " " + location + (inside ? " inside" : "") + "}";
    }
}
