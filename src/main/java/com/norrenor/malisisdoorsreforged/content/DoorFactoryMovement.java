/*
 * Defines the movement kinds a door factory can be set to, with per-kind helpers. One method gives
 * a fixed GUI cycling order separate from declaration order, two group the hinged variants, and
 * one maps every kind to its redstone crafting cost in tiers of 2, 3 or 5.
 */
package com.norrenor.malisisdoorsreforged.content;

import java.util.List;

public enum DoorFactoryMovement {
    HINGED,
    WOOD_SLIDING,
    IRON_SLIDING,
    HITECH,
    LABORATORY,
    FACTORY_SPLIT,
    JAIL,
    SHOJI,
    HINGED_LEFT,
    HINGED_RIGHT,
    CURTAIN,
    VORTEX,
    SPATIAL_VORTEX,
    VAULT,
    ROTATING_SPLIT,
    SLIDING_4WAYS,
    ROTATING_4WAYS,
    ROTATE_AROUND,
    ROTATE_SLIDE,
    ROTATE_PLACE,
    VANISHING,
    SPINNING,
    DOUBLE_SLIDE_LEFT,
    DOUBLE_SLIDE_RIGHT,
    DOUBLE_ROTATE_LEFT,
    DOUBLE_ROTATE_RIGHT,
    ACCORDION,
    DISINTEGRATE,
    DISSOLVE;

    /**
     * Factory movement GUI cycle order: hinged variants first, then rotating, then sliding, then the rest.
     */
    public static List<DoorFactoryMovement> guiCycleOrder() {
        // List.of builds a new immutable list on each call, so callers cannot reorder it. Its
        // order differs from declaration order, so stepping through ordinal() would not follow the
        // GUI cycle.
        return List.of(
                HINGED,
                HINGED_LEFT,
                HINGED_RIGHT,
                ROTATE_AROUND,
                ROTATE_SLIDE,
                ROTATE_PLACE,
                DOUBLE_ROTATE_LEFT,
                DOUBLE_ROTATE_RIGHT,
                ROTATING_SPLIT,
                ROTATING_4WAYS,
                WOOD_SLIDING,
                SHOJI,
                IRON_SLIDING,
                DOUBLE_SLIDE_LEFT,
                DOUBLE_SLIDE_RIGHT,
                SLIDING_4WAYS,
                ACCORDION,
                LABORATORY,
                FACTORY_SPLIT,
                JAIL,
                VAULT,
                CURTAIN,
                SPINNING,
                VANISHING,
                DISINTEGRATE,
                DISSOLVE,
                VORTEX,
                SPATIAL_VORTEX);
    }

    /** Whether this is one of the hinged variants. */
    public boolean isHingedPivot() {
        // Enum constants are singletons, so == identity checks are enough here.
        return this == HINGED || this == HINGED_LEFT || this == HINGED_RIGHT;
    }

    /** Whether this hinged variant has an explicit left or right hinge. */
    public boolean isFactoryHingeLeftRight() {
        // Any value true here is also true for isHingedPivot, but plain HINGED returns false.
        return this == HINGED_LEFT || this == HINGED_RIGHT;
    }

    /**
     * Redstone cost of crafting a door with this movement.
     */
    public int craftRedstoneCost() {
        // The switch expression has no default, so a new constant without a case stops
        // compilation. For example, ROTATE_AROUND costs 2 while ROTATE_SLIDE costs 3.
        return switch (this) {
            case HINGED, WOOD_SLIDING, SHOJI, HINGED_LEFT, HINGED_RIGHT, ROTATE_AROUND -> 2;
            case IRON_SLIDING, JAIL, CURTAIN, VAULT, ROTATING_SPLIT, SLIDING_4WAYS, ROTATING_4WAYS, ROTATE_SLIDE,
                    ROTATE_PLACE, DOUBLE_SLIDE_LEFT, DOUBLE_SLIDE_RIGHT, DOUBLE_ROTATE_LEFT, DOUBLE_ROTATE_RIGHT, ACCORDION -> 3;
            case HITECH, LABORATORY, FACTORY_SPLIT, VORTEX, SPATIAL_VORTEX, VANISHING, SPINNING,
                    DISINTEGRATE, DISSOLVE -> 5;
        };
    }
}
