package com.norrenor.malisisdoorsreforged.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.LinkedHashSet;
import java.util.Map;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.network.PowerLinkShiftDebugPayload;
import com.norrenor.malisisdoorsreforged.network.PowerLinksSyncPayload;
import com.norrenor.malisisdoorsreforged.reg.DeferredItem;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5272;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

@StartGame(client = true)
class ClientStartTest {
    private static class_2960 id(String path) {
        return class_2960.method_60655(WelrotorDoorReborn.MODID, path);
    }

    @Test
    void theClientStartRegistersItemRenderersColoursLayersAndPredicates() {
        assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get()));
        assertEquals(33, WelrotorDoorReborn.DOOR_FACTORY_BEWLR_ITEMS.size());
        for (DeferredItem<class_1747> door : WelrotorDoorReborn.DOOR_FACTORY_BEWLR_ITEMS) {
            assertNotNull(BuiltinItemRendererRegistry.INSTANCE.get(door.get()));
        }
        assertEquals(0xFFFFFF, ColorProviderRegistry.BLOCK.get(WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3.get())
                .getColor(WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3.get().method_9564(), null, null, 0));
        assertEquals(0xFFFFFF, ColorProviderRegistry.ITEM.get((class_1935) WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get())
                .getColor(new class_1799(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get()), 0));
        assertSame(class_1921.method_23583(), BlockRenderLayerMap.INSTANCE.getBlockLayer(WelrotorDoorReborn.HITECH_DOOR.get()));
        assertSame(class_1921.method_23577(), BlockRenderLayerMap.INSTANCE.getBlockLayer(WelrotorDoorReborn.RUSTY_HATCH_DOOR.get()));
        assertNotNull(class_5272.get(WelrotorDoorReborn.CURTAINS_ITEM.get(), id("curtain_light_blue")));
        assertNotNull(class_5272.get(WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get(), id("forcefield_state")));
        assertNotNull(class_5272.get(WelrotorDoorReborn.DETONATOR_ITEM.get(), id("detonator_mode")));
    }

    @Test
    void blockEntityRenderersAndMenuScreensAreBoundToTheirTypes() {
        class_3218 level = Main.overworld;
        class_3222 player = Main.player;
        for (int x = -3; x <= 3; x++) {
            level.method_8652(new class_2338(x, 63, 2), class_2246.field_10340.method_9564(), 3);
        }
        player.setPos(0.5, 64, -0.5);
        Play.face(player, class_2350.field_11035);
        player.method_31549().field_7477 = true;
        class_310 mc = class_310.method_1551();
        Map<class_1935, Class<?>> renderers = Map.of(
                WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), SlidingDoorRenderer.class,
                WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), VanishingFrameRenderer.class,
                WelrotorDoorReborn.RELAY_ITEM.get(), LinkedRelayLinkRenderer.class,
                WelrotorDoorReborn.GARAGE_DOOR_ITEM.get(), GarageDoorRenderer.class,
                WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), MixedBlockRenderer.class);
        int x = -3;
        for (Map.Entry<class_1935, Class<?>> e : renderers.entrySet()) {
            class_2338 pos = new class_2338(x++, 64, 2);
            Play.place(player, e.getKey(), pos.method_10074(), class_2350.field_11036);
            assertInstanceOf(e.getValue(), mc.method_31975().method_3550(mc.field_1687.method_8321(pos)));
        }
        class_2338 factory = new class_2338(2, 64, 2);
        Play.place(player, WelrotorDoorReborn.DOOR_FACTORY_ITEM.get(), factory.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);
        Play.use(player, factory);
        assertInstanceOf(DoorFactoryScreen.class, mc.screen());
        class_2338 mixer = new class_2338(3, 64, 2);
        Play.place(player, WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), mixer.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);
        Play.use(player, mixer);
        assertInstanceOf(BlockMixerScreen.class, mc.screen());
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        Play.useInAir(player);
        assertInstanceOf(VanishingCopierScreen.class, mc.screen());
    }

    @Test
    void bothPayloadReceiversTakeWhatTheServerSends() {
        class_2338 source = new class_2338(1, 64, 1);
        LinkedHashSet<class_2338> targets = new LinkedHashSet<>();
        targets.add(new class_2338(4, 64, 1));
        ServerPlayNetworking.send(Main.player, new PowerLinksSyncPayload(Map.of(source, targets)));
        ServerPlayNetworking.send(Main.player, new PowerLinkShiftDebugPayload(source, 160, "report"));
        net.minecraft.client.main.Main.tick();
        assertEquals(Map.of(source, targets), PowerLinkClientCache.links());
        assertFalse(class_310.method_1551().render(0f).vertices().isEmpty());
    }
}
