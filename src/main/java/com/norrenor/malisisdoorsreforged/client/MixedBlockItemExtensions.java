/*
 * Gives NeoForge client item extensions that hand every caller one shared
 * MixedBlockWithoutLevelRenderer for drawing items.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class MixedBlockItemExtensions implements IClientItemExtensions {

    public static final MixedBlockItemExtensions INSTANCE = new MixedBlockItemExtensions();

    private final MixedBlockWithoutLevelRenderer renderer = new MixedBlockWithoutLevelRenderer();

    /**
     * Private, so INSTANCE is the only instance and its renderer the only one built.
     */
    private MixedBlockItemExtensions() {
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return renderer;
    }
}
