/*
 * Lists the material variants of the 3x3 door. Each variant has an id used in resource names, a
 * metal flag that selects metal block settings and rusty-door sounds in Door3x3Block, and a map
 * color.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_3620;

public enum Door3x3Kind {

    OAK("oak", false, class_3620.field_15996),
    SPRUCE("spruce", false, class_3620.field_15977),
    BIRCH("birch", false, class_3620.field_16025),
    JUNGLE("jungle", false, class_3620.field_16000),
    ACACIA("acacia", false, class_3620.field_15987),
    DARK_OAK("dark_oak", false, class_3620.field_15977),

    /**
     * IRON and RUSTY are the only metal kinds.
     */
    IRON("iron", true, class_3620.field_16005),
    RUSTY("rusty", true, class_3620.field_15977);

    private final String id;
    private final boolean metal;
    private final class_3620 mapColor;

    Door3x3Kind(String id, boolean metal, class_3620 mapColor) {
        this.id = id;
        this.metal = metal;
        this.mapColor = mapColor;
    }

    public String id() {
        return id;
    }

    public boolean metal() {
        return metal;
    }

    public class_3620 mapColor() {
        return mapColor;
    }

    /** Resource path segment: {@code big_door_<variant>_3x3}. */
    public String textureName() {
        // Example: DARK_OAK gives "big_door_dark_oak_3x3".
        return "big_door_" + id + "_3x3";
    }
}
