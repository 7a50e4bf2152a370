package com.norrenor.malisisdoorsreforged.content;

/**
 * Redstone mode stored in the factory item configuration (see {@link DoorFactoryItemData}).
 */
public enum DoorFactoryRedstoneMode {
    /**
     * The constant name is what buildTag stores, so renaming breaks existing items.
     */
    STANDARD,
    INVERTED
}
