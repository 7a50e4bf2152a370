/*
 * Lists the two big door kinds, each pairing an id string with a map color; the block id strings
 * are derived from that id.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_3620;

/**
 * The two big door kinds, with their registry ids and map colors.
 */
public enum BigDoorKind {
    CARRIAGE("carriage", class_3620.field_15996),
    MEDIEVAL("medieval", class_3620.field_15977);

    private final String id;
    private final class_3620 mapColor;

    BigDoorKind(String id, class_3620 mapColor) {
        this.id = id;
        this.mapColor = mapColor;
    }

    public String id() {
        return id;
    }

    /**
     * For example, "medieval" gives "medieval_door" here and "medieval_door_part" below.
     */
    public String blockId() {
        return id + "_door";
    }

    public String partBlockId() {
        return id + "_door_part";
    }

    public class_3620 mapColor() {
        return mapColor;
    }
}
