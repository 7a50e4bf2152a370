package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2350;

/**
 * Wood, iron and gold frames propagate toward every neighbour; diamond frames only toward the directions enabled
 * in their block entity's mask.
 */
public enum VanishingFrameTier {
    WOOD,
    IRON,
    GOLD,
    DIAMOND;

    /**
     * Is the one-way step from {@code from} to {@code to} along {@code towardNeighbor} allowed?
     */
    public static boolean propagatesDirected(
        VanishingFrameTier tier,
        VanishingFrameBlockEntity from,
        class_2350 towardNeighbor,
        VanishingFrameBlockEntity to
    ) {
        return switch (tier) {
            // Wood, iron and gold always propagate, whatever the neighbour's tier.
            case WOOD, IRON, GOLD -> true;
            case DIAMOND -> diamond(from, towardNeighbor);
        };
    }

    /**
     * Diamond frames propagate only toward directions enabled in their mask.
     */
    private static boolean diamond(VanishingFrameBlockEntity from, class_2350 towardNeighbor) {
        return from.propagatesDiamondOut(towardNeighbor);
    }

    /**
     * Undirected edge for the weak flood: present if either side propagates toward the other.
     */
    public static boolean hasUndirectedPhyEdge(
        VanishingFrameBlockEntity a,
        class_2350 dirAToB,
        VanishingFrameBlockEntity b
    ) {
        class_2350 opp = dirAToB.method_10153();
        // Each side is judged by its own tier and mask, looking toward the other.
        boolean ab = propagatesDirected(a.getTierEnum(), a, dirAToB, b);
        boolean ba = propagatesDirected(b.getTierEnum(), b, opp, a);
        return ab || ba;
    }
}
