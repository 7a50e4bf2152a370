package com.norrenor.malisisdoorsreforged.reg;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A key stays set until cleared with null, so every Properties built meanwhile receives the same
 * id; clear it after each registration.
 */
public final class PendingRegistrationId {

    @Nullable
    private static ResourceKey<Block> block;
    @Nullable
    private static ResourceKey<Item> item;

    private PendingRegistrationId() {}

    public static void setBlock(@Nullable ResourceKey<Block> key) {
        block = key;
    }

    public static void setItem(@Nullable ResourceKey<Item> key) {
        item = key;
    }

    @Nullable
    public static ResourceKey<Block> block() {
        return block;
    }

    @Nullable
    public static ResourceKey<Item> item() {
        return item;
    }
}
