/*
 * Exposes one shared client item extension that hands out a single door renderer, built once with
 * the instance and returned on every request.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Client item extensions for Door Factory door items. */
public final class DoorFactoryDoorItemExtensions implements IClientItemExtensions
{
    public static final DoorFactoryDoorItemExtensions INSTANCE = new DoorFactoryDoorItemExtensions();

    private final BlockEntityWithoutLevelRenderer renderer = new DoorFactoryDoorWithoutLevelRenderer();

    /**
     * Private so INSTANCE stays the only object, meaning every caller shares one renderer.
     */
    private DoorFactoryDoorItemExtensions()
    {
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer()
    {
        return renderer;
    }
}
