/*
 * Keeps the block and item keys of the registration in progress in static slots read by the
 * properties mixins; set them before building properties.
 */
package com.norrenor.malisisdoorsreforged.reg;

import net.minecraft.class_5321;
import net.minecraft.class_1792;
import net.minecraft.class_2248;

import org.jetbrains.annotations.Nullable;

public final class PendingRegistrationId {

    @Nullable
    private static class_5321<class_2248> block;
    @Nullable
    private static class_5321<class_1792> item;

    private PendingRegistrationId() {}

    /**
     * Passing null clears the slot, so properties built afterwards get no id stamped.
     */
    public static void setBlock(@Nullable class_5321<class_2248> key) {
        block = key;
    }

    public static void setItem(@Nullable class_5321<class_1792> key) {
        item = key;
    }

    @Nullable
    public static class_5321<class_2248> block() {
        return block;
    }

    @Nullable
    public static class_5321<class_1792> item() {
        return item;
    }
}
