/*
 * Starts the game with a client and checks what client start-up registered for the mod's blocks
 * and items. The single test looks up builtin item renderers, block and item colour providers,
 * block render layers and item predicates in their registries and asserts that each is present or
 * has the expected value.
 */
package com.norrenor.malisisdoorsreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.reg.DeferredItem;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2960;
import net.minecraft.class_5272;

import org.junit.jupiter.api.Test;

@StartGame(client = true)
class ClientStartTest {
    /**
     * Joins the mod's id and a path into the key that the item predicate lookups below use.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(WelrotorDoorReborn.MODID, path);
    }

    @Test
    void theClientStartRegistersItemRenderersColoursLayersAndPredicates() {
        assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get()));
        // The size is pinned at 33, so adding a door to this list or taking one out fails here
        // until the number is updated. Every listed door must also have a builtin renderer.
        assertEquals(33, WelrotorDoorReborn.DOOR_FACTORY_BEWLR_ITEMS.size());
        for (DeferredItem<class_1747> door : WelrotorDoorReborn.DOOR_FACTORY_BEWLR_ITEMS) {
            assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(door.get()));
        }
        // The providers are called with null for everything except the state or stack and tint
        // index 0, so they must return a colour without those arguments. 0xFFFFFF is plain white,
        // which means no tint.
        assertEquals(0xFFFFFF, ColorProviderRegistry.BLOCK.get(WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3.get())
                .getColor(WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3.get().method_9564(), null, null, 0));
        assertEquals(0xFFFFFF, ColorProviderRegistry.ITEM.get((class_1935) WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get())
                .getColor(new class_1799(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get()), 0));
        // assertSame compares against the exact layer instance that each static method returns.
        // The two doors are expected to sit on different layers.
        assertSame(class_1921.method_23583(), BlockRenderLayerMap.INSTANCE.getBlockLayer(WelrotorDoorReborn.HITECH_DOOR.get()));
        assertSame(class_1921.method_23577(), BlockRenderLayerMap.INSTANCE.getBlockLayer(WelrotorDoorReborn.RUSTY_HATCH_DOOR.get()));
        // A null result here would mean that no predicate was registered under that key for the
        // item.
        assertNotNull(class_5272.get(WelrotorDoorReborn.CURTAINS_ITEM.get(), id("curtain_light_blue")));
        assertNotNull(class_5272.get(WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get(), id("forcefield_state")));
        assertNotNull(class_5272.get(WelrotorDoorReborn.DETONATOR_ITEM.get(), id("detonator_mode")));
    }}
