/*
 * Registers two special item-model renderer types with the game's ID mapper. Item model JSON that
 * names either identifier is then decoded into the matching unbaked renderer, so this has to run
 * before models that reference them are decoded.
 */
package com.norrenor.malisisdoorsreforged;

import com.norrenor.malisisdoorsreforged.client.DoorFactoryDoorItemRenderer;
import com.norrenor.malisisdoorsreforged.client.MixedBlockItemRenderer;

import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.resources.Identifier;

/** Wires custom item models into {@link SpecialModelRenderers}. */
public final class WelrotorDoorItemModels {

    private WelrotorDoorItemModels() {
    }

    public static void register() {
        // The identifier is the key that model JSON uses. The unit codec reads no fields, so every
        // entry naming it decodes to the same empty Unbaked.
        SpecialModelRenderers.ID_MAPPER.put(
            Identifier.fromNamespaceAndPath("malisisdoorreborn", "mixed_block"),
            MixedBlockItemRenderer.Unbaked.MAP_CODEC);
        SpecialModelRenderers.ID_MAPPER.put(
            Identifier.fromNamespaceAndPath("malisisdoorreborn", "factory_door"),
            DoorFactoryDoorItemRenderer.Unbaked.MAP_CODEC);
    }
}
