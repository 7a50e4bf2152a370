/*
 * Sets up the client side at startup: initClient calls the local registration helpers for item
 * renderers, block-entity renderers, menu screens, tint handlers, render layers and item model
 * predicates, then hands client callbacks to dispatchers that invoke them later. The two static
 * renderer fields are shared state, filled on first use and reused by every item registered to
 * them. Render-layer choices decide how each block's texture transparency is drawn. The whole
 * class is limited to the client environment.
 */
package com.norrenor.malisisdoorsreforged;

import com.norrenor.malisisdoorsreforged.client.BlockMixerScreen;
import com.norrenor.malisisdoorsreforged.client.DigicodeScreen;
import com.norrenor.malisisdoorsreforged.client.DoorFactoryDoorItemTooltip;
import com.norrenor.malisisdoorsreforged.client.DoorFactoryDoorWithoutLevelRenderer;
import com.norrenor.malisisdoorsreforged.client.DoorFactoryScreen;
import com.norrenor.malisisdoorsreforged.client.GarageDoorRenderer;
import com.norrenor.malisisdoorsreforged.client.HiTechObjModels;
import com.norrenor.malisisdoorsreforged.client.LinkedRelayLinkRenderer;
import com.norrenor.malisisdoorsreforged.client.MixedBlockRenderer;
import com.norrenor.malisisdoorsreforged.client.MixedBlockWithoutLevelRenderer;
import com.norrenor.malisisdoorsreforged.client.ObjTextureDebugCommand;
import com.norrenor.malisisdoorsreforged.client.PowerLinkClientCache;
import com.norrenor.malisisdoorsreforged.client.PowerLinkDebugGhost;
import com.norrenor.malisisdoorsreforged.client.PowerLinkWorldLineRenderer;
import com.norrenor.malisisdoorsreforged.client.SlidingDoorRenderer;
import com.norrenor.malisisdoorsreforged.client.VanishingCopierScreen;
import com.norrenor.malisisdoorsreforged.client.VanishingFrameClientHooks;
import com.norrenor.malisisdoorsreforged.client.VanishingFrameRenderer;
import com.norrenor.malisisdoorsreforged.content.CurtainBlockItem;
import com.norrenor.malisisdoorsreforged.content.DigicodeGuiDispatcher;
import com.norrenor.malisisdoorsreforged.content.ForcefieldControllerItem;
import com.norrenor.malisisdoorsreforged.content.ForcefieldDetonatorItem;
import com.norrenor.malisisdoorsreforged.content.VanishingGuiDispatcher;
import com.norrenor.malisisdoorsreforged.network.PowerLinkClientHandlers;
import com.norrenor.malisisdoorsreforged.network.PowerLinkClientNetworking;
import com.norrenor.malisisdoorsreforged.reg.DeferredItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_1747;
import net.minecraft.class_1767;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_322;
import net.minecraft.class_326;
import net.minecraft.class_3929;
import net.minecraft.class_5272;
import net.minecraft.class_5616;
import net.minecraft.class_638;

/** Rendu BlockEntity, écran menu, couleur teinte (Fabric). */
@Environment(EnvType.CLIENT)
public final class WelrotorDoorRebornClient {
    /**
     * Null until the first call to mixedBlockRenderer(), which fills it; after that the one
     * instance serves every render of the mixed block item.
     */
    private static MixedBlockWithoutLevelRenderer mixedBlockRenderer;
    /**
     * Filled the same way by doorFactoryRenderer() and shared by all door factory items in
     * DOOR_FACTORY_BEWLR_ITEMS.
     */
    private static DoorFactoryDoorWithoutLevelRenderer doorFactoryRenderer;

    private WelrotorDoorRebornClient() {
    }

    /**
     * The helpers only register handlers with Minecraft and Fabric registries; the later calls
     * pass method references (diamond vanishing GUI, digicode screen, link sync into
     * PowerLinkClientCache, shift debug) that run only when the matching event or packet arrives.
     */
    public static void initClient() {
        registerItemRenderers();
        registerBlockEntityRenderers();
        registerMenuScreens();
        registerColorHandlers();
        registerRenderLayers();
        registerItemModelPredicates();
        VanishingGuiDispatcher.registerDiamondGui(VanishingFrameClientHooks::openDiamondGui);
        DigicodeGuiDispatcher.register(DigicodeScreen::open);
        // Link data received from the server is stored directly through PowerLinkClientCache::set,
        // with no filtering on this side.
        PowerLinkClientHandlers.registerLinksSync(PowerLinkClientCache::set);
        PowerLinkClientHandlers.registerShiftDebug(WelrotorDoorRebornClient::handlePowerLinkShiftDebug);
        PowerLinkClientNetworking.register();
        HiTechObjModels.register();
        ObjTextureDebugCommand.register();
        PowerLinkWorldLineRenderer.register();
        DoorFactoryDoorItemTooltip.register();
        WelrotorDoorReborn.LOGGER.info("WelrotorDoorsReforged: client initialisé.");
    }

    /**
     * Building the renderer on first render, rather than during init, delays its construction
     * until an item is actually drawn; later calls return the same object.
     */
    private static MixedBlockWithoutLevelRenderer mixedBlockRenderer() {
        if (mixedBlockRenderer == null) {
            mixedBlockRenderer = new MixedBlockWithoutLevelRenderer();
        }
        return mixedBlockRenderer;
    }

    private static DoorFactoryDoorWithoutLevelRenderer doorFactoryRenderer() {
        if (doorFactoryRenderer == null) {
            doorFactoryRenderer = new DoorFactoryDoorWithoutLevelRenderer();
        }
        return doorFactoryRenderer;
    }

    /**
     * Each lambda calls the getter on every render instead of capturing a renderer, which is what
     * keeps construction lazy.
     */
    private static void registerItemRenderers() {
        BuiltinItemRendererRegistry.INSTANCE.register(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(),
                (stack, mode, pose, buffers, light, overlay) ->
                        mixedBlockRenderer().render(stack, mode, pose, buffers, light, overlay));
        // Every item in the list gets the same renderer, so a change to
        // DoorFactoryDoorWithoutLevelRenderer affects all of them at once.
        for (DeferredItem<class_1747> d : WelrotorDoorReborn.DOOR_FACTORY_BEWLR_ITEMS) {
            BuiltinItemRendererRegistry.INSTANCE.register(d.get(), (stack, mode, pose, buffers, light, overlay) ->
                    doorFactoryRenderer().render(stack, mode, pose, buffers, light, overlay));
        }
    }

    /**
     * Shows the debug ghost at ghostPos for showTicks only when the client currently holds a world
     * of type class_638; with no such world the ghost is skipped but the report is still logged.
     */
    private static void handlePowerLinkShiftDebug(class_2338 ghostPos, int showTicks, String report) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 instanceof class_638 cl) {
            PowerLinkDebugGhost.activate(ghostPos, showTicks, cl);
        }
        WelrotorDoorReborn.LOGGER.info("[PowerLink shift debug]\n{}", report);
    }

    private static void registerItemModelPredicates() {
        registerCurtainItemModelPredicates();
        registerForcefieldItemModelPredicates();
        registerDetonatorItemModelPredicates();
    }

    /**
     * Exposes a malisisdoorreborn:forcefield_state property whose value comes from
     * ForcefieldControllerItem.modelStatePredicate, so item model overrides can switch on the
     * stack's state.
     */
    private static void registerForcefieldItemModelPredicates() {
        class_5272.method_27879(
                WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get(),
                class_2960.method_60655("malisisdoorreborn", "forcefield_state"),
                (stack, level, entity, seed) -> ForcefieldControllerItem.modelStatePredicate(stack)
        );
    }

    /**
     * Same pattern as the forcefield predicate, keyed malisisdoorreborn:detonator_mode and driven
     * by ForcefieldDetonatorItem.modelModePredicate.
     */
    private static void registerDetonatorItemModelPredicates() {
        class_5272.method_27879(
                WelrotorDoorReborn.DETONATOR_ITEM.get(),
                class_2960.method_60655("malisisdoorreborn", "detonator_mode"),
                (stack, level, entity, seed) -> ForcefieldDetonatorItem.modelModePredicate(stack)
        );
    }

    /**
     * Registers one property per dye color on a single curtains item, named from the color, for
     * example curtain_red for red; each returns 1.0 only when the stack's color equals that dye,
     * so at most one property is 1.0 for a given stack.
     */
    private static void registerCurtainItemModelPredicates() {
        class_1747 item = WelrotorDoorReborn.CURTAINS_ITEM.get();
        // The curtain block is looked up once, outside the loop, and captured by all the
        // predicates, which pass it to CurtainBlockItem.colorFromStack.
        class_2248 curtain = WelrotorDoorReborn.CURTAINS.get();
        for (class_1767 color : class_1767.values()) {
            class_1767 dye = color;
            class_2960 rl = class_2960.method_60655("malisisdoorreborn", "curtain_" + color.method_15434());
            class_5272.method_27879(
                    item,
                    rl,
                    (stack, level, entity, seed) -> CurtainBlockItem.colorFromStack(stack, curtain) == dye ? 1.0F : 0.0F
            );
        }
    }

    /**
     * Three helper shorthands pick cutout-mipped, cutout or translucent; direct setLayer calls are
     * used where the helpers are bypassed, with class_1921.method_23583 matching the translucent
     * helper and class_1921.method_23581 matching the cutout helper.
     */
    private static void registerRenderLayers() {
        registerCutoutMipped(WelrotorDoorReborn.WOOD_SLIDING_DOOR.get());
        registerCutoutMipped(WelrotorDoorReborn.IRON_SLIDING_DOOR.get());
        setLayer(WelrotorDoorReborn.HITECH_DOOR.get(), class_1921.method_23583());
        registerTranslucent(WelrotorDoorReborn.LABORATORY_DOOR.get());
        registerTranslucent(WelrotorDoorReborn.FACTORY_DOOR.get());
        setLayer(WelrotorDoorReborn.JAIL_DOOR.get(), class_1921.method_23581());

        registerTranslucent(WelrotorDoorReborn.SHOJI_DOOR.get());
        registerTranslucent(WelrotorDoorReborn.GARAGE_DOOR.get());
        registerTranslucent(WelrotorDoorReborn.VERTICAL_HATCH_DOOR.get());
        registerTranslucent(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR.get());
        registerCutoutMipped(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR.get());
        registerCutoutMipped(WelrotorDoorReborn.FACTORY_HINGE_RIGHT_DOOR.get());
        registerCutoutMipped(WelrotorDoorReborn.FACTORY_HINGE_DOOR.get());

        registerTranslucent(WelrotorDoorReborn.FORCEFIELD.get());
        registerCutoutMipped(WelrotorDoorReborn.CURTAINS.get());
        registerTranslucent(WelrotorDoorReborn.VORTEX_DOOR.get());

        setLayer(WelrotorDoorReborn.MIXED_BLOCK.get(), class_1921.method_23581());
        registerCutout(WelrotorDoorReborn.VANISHING_BLOCK_WOOD.get());
        registerCutout(WelrotorDoorReborn.VANISHING_BLOCK_IRON.get());
        registerCutout(WelrotorDoorReborn.VANISHING_BLOCK_GOLD.get());
        registerCutout(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND.get());
        registerCutoutMipped(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR.get());
        registerCutoutMipped(WelrotorDoorReborn.SLIDING_TRAPDOOR.get());
        registerCutout(WelrotorDoorReborn.BLOCK_MIXER.get());
        registerCutout(WelrotorDoorReborn.BASIC_SWITCH.get());
        registerCutout(WelrotorDoorReborn.LIGHT_SWITCH.get());
        registerCutout(WelrotorDoorReborn.RELAY.get());
        // The rusty hatch door is the only block here given class_1921.method_23577, a layer none
        // of the three helpers choose.
        setLayer(WelrotorDoorReborn.RUSTY_HATCH_DOOR.get(), class_1921.method_23577());
        registerCutoutMipped(WelrotorDoorReborn.RUSTY_HATCH_LADDER.get());
    }

    private static void registerCutoutMipped(class_2248 block) {
        setLayer(block, class_1921.method_23579());
    }

    private static void registerCutout(class_2248 block) {
        setLayer(block, class_1921.method_23581());
    }

    private static void registerTranslucent(class_2248 block) {
        setLayer(block, class_1921.method_23583());
    }

    /**
     * The single place that writes to Fabric's BlockRenderLayerMap; the helpers above only choose
     * the layer passed in.
     */
    private static void setLayer(class_2248 block, class_1921 type) {
        BlockRenderLayerMap.INSTANCE.putBlock(block, type);
    }

    /**
     * Each constructor reference is used as the renderer factory for its block entity type, called
     * by Minecraft with a renderer context when renderers are built.
     */
    private static void registerBlockEntityRenderers() {
        class_5616.method_32144(WelrotorDoorReborn.SLIDING_DOOR_BE.get(), SlidingDoorRenderer::new);
        class_5616.method_32144(WelrotorDoorReborn.MIXED_BLOCK_BE.get(), MixedBlockRenderer::new);
        class_5616.method_32144(WelrotorDoorReborn.VANISHING_FRAME_BE.get(), VanishingFrameRenderer::new);
        class_5616.method_32144(WelrotorDoorReborn.RELAY_BE.get(), LinkedRelayLinkRenderer::new);
        class_5616.method_32144(WelrotorDoorReborn.GARAGE_DOOR_BE.get(), GarageDoorRenderer::new);
    }

    /**
     * Binds each menu type to a screen factory; when the server opens a menu of that type, the
     * client builds the matching screen from the menu, the player inventory and the title.
     */
    private static void registerMenuScreens() {
        class_3929.method_17542(WelrotorDoorReborn.DOOR_FACTORY_MENU.get(),
                (menu, inventory, title) -> new DoorFactoryScreen(menu, inventory, title));
        class_3929.method_17542(WelrotorDoorReborn.BLOCK_MIXER_MENU.get(),
                (menu, inventory, title) -> new BlockMixerScreen(menu, inventory, title));
        class_3929.method_17542(WelrotorDoorReborn.VANISHING_COPIER_MENU.get(),
                (menu, inventory, title) -> new VanishingCopierScreen(menu, inventory, title));
    }

    /**
     * The tint always returns 0xFFFFFF, whatever the state, position or tint index, so tinted
     * faces of the 3x3 big doors keep their texture colors unchanged.
     */
    private static void registerColorHandlers() {
        class_322 white = (state, level, pos, tintIndex) -> 0xFFFFFF;
        ColorProviderRegistry.BLOCK.register(white, new class_2248[]{
                WelrotorDoorReborn.BIG_DOOR_OAK_3X3.get(), WelrotorDoorReborn.BIG_DOOR_SPRUCE_3X3.get(),
                WelrotorDoorReborn.BIG_DOOR_BIRCH_3X3.get(), WelrotorDoorReborn.BIG_DOOR_JUNGLE_3X3.get(),
                WelrotorDoorReborn.BIG_DOOR_ACACIA_3X3.get(), WelrotorDoorReborn.BIG_DOOR_DARK_OAK_3X3.get(),
                WelrotorDoorReborn.BIG_DOOR_IRON_3X3.get(), WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3.get()
        });

        // The item handler mirrors the block handler for the same eight doors, so their items are
        // tinted the same way as the placed blocks.
        class_326 whiteItem = (stack, tintIndex) -> 0xFFFFFF;
        ColorProviderRegistry.ITEM.register(whiteItem, new class_1935[]{
                WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get(), WelrotorDoorReborn.BIG_DOOR_SPRUCE_3X3_ITEM.get(),
                WelrotorDoorReborn.BIG_DOOR_BIRCH_3X3_ITEM.get(), WelrotorDoorReborn.BIG_DOOR_JUNGLE_3X3_ITEM.get(),
                WelrotorDoorReborn.BIG_DOOR_ACACIA_3X3_ITEM.get(), WelrotorDoorReborn.BIG_DOOR_DARK_OAK_3X3_ITEM.get(),
                WelrotorDoorReborn.BIG_DOOR_IRON_3X3_ITEM.get(), WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3_ITEM.get()
        });
    }
}
