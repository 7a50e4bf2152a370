/*
 * Declares and registers every block, block item, plain item, block entity type, menu type, sound
 * event and creative tab of the mod, each as a static deferred holder under the MODID namespace.
 * Most entries pass a supplier, so the object is built only when its register runs it; any
 * supplier that calls get() on another holder depends on that entry resolving first. Several door
 * blocks share one block entity type, and the three tabs read item holders lazily when they fill
 * their contents. A single init() call then logs how many block ids carry MODID and hooks up
 * payloads, event listeners and debug commands.
 */
package com.norrenor.malisisdoorsreforged;

import com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.Api.GarageToolTip;
import com.norrenor.malisisdoorsreforged.content.BasicSwitchBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorKind;
import com.norrenor.malisisdoorsreforged.content.BigDoorPartBlock;
import com.norrenor.malisisdoorsreforged.content.BlockMixerBlock;
import com.norrenor.malisisdoorsreforged.content.BlockMixerBlockEntity;
import com.norrenor.malisisdoorsreforged.content.CamoFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.CurtainBlock;
import com.norrenor.malisisdoorsreforged.content.CurtainBlockItem;
import com.norrenor.malisisdoorsreforged.content.Door3x3Block;
import com.norrenor.malisisdoorsreforged.content.Door3x3Kind;
import com.norrenor.malisisdoorsreforged.content.Door3x3PartBlock;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlock;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryCustomDoorItem;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeLeftDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryHingeRightDoorBlock;
import com.norrenor.malisisdoorsreforged.content.FactoryVanillaDoorItem;
import com.norrenor.malisisdoorsreforged.content.ForcefieldBlock;
import com.norrenor.malisisdoorsreforged.content.ForcefieldBlockEntity;
import com.norrenor.malisisdoorsreforged.content.ForcefieldControllerItem;
import com.norrenor.malisisdoorsreforged.content.ForcefieldDetonatorItem;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlock;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.GarageDoorOpenProxyBlock;
import com.norrenor.malisisdoorsreforged.content.HiTechAnimSpec;
import com.norrenor.malisisdoorsreforged.content.HiTechWingBlock;
import com.norrenor.malisisdoorsreforged.content.LightSwitchBlock;
import com.norrenor.malisisdoorsreforged.content.WelrotorDoorHitboxLog;
import com.norrenor.malisisdoorsreforged.content.WelrotorRelayBlock;
import com.norrenor.malisisdoorsreforged.content.WelrotorRelayBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlock;
import com.norrenor.malisisdoorsreforged.content.MixedBlockBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlockItem;
import com.norrenor.malisisdoorsreforged.content.MixedBlockPistonDataMover;
import com.norrenor.malisisdoorsreforged.content.PlayerSensorBlock;
import com.norrenor.malisisdoorsreforged.content.PlayerSensorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.PowerLinkFlowDebugCommands;
import com.norrenor.malisisdoorsreforged.content.PowerLinkWorldEvents;
import com.norrenor.malisisdoorsreforged.content.PowerLinkerItem;
import com.norrenor.malisisdoorsreforged.content.RustyHatchBlockItem;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.RustyHatchLadderBlock;
import com.norrenor.malisisdoorsreforged.content.RustyHatchPartBlock;
import com.norrenor.malisisdoorsreforged.content.SaloonDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlideUpCeilingInteractionHandler;
import com.norrenor.malisisdoorsreforged.content.SlideUpHitGhostBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.SlidingTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.SwapperBlock;
import com.norrenor.malisisdoorsreforged.content.SwapperBlockEntity;
import com.norrenor.malisisdoorsreforged.content.VanishingCopierItem;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlock;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameTier;
import com.norrenor.malisisdoorsreforged.content.VerticalHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.menu.BlockMixerMenu;
import com.norrenor.malisisdoorsreforged.menu.DoorFactoryMenu;
import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;
import com.norrenor.malisisdoorsreforged.network.WelrotorDoorRebornPayloads;
import com.norrenor.malisisdoorsreforged.reg.DeferredBlock;
import com.norrenor.malisisdoorsreforged.reg.DeferredHolder;
import com.norrenor.malisisdoorsreforged.reg.DeferredItem;
import com.norrenor.malisisdoorsreforged.reg.DeferredRegister;
import com.norrenor.malisisdoorsreforged.reg.IMenuTypeExtension;
import com.mojang.logging.LogUtils;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3620;
import net.minecraft.class_3917;
import net.minecraft.class_4174;
import net.minecraft.class_4970;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

import org.slf4j.Logger;

/**
 * A static-only holder: Java runs the field initializers below in the order they appear when the
 * class first loads, so a field that reads another field directly (not inside a supplier) needs
 * that field declared above it. One example is the item list built from item holders, which sits
 * after every holder it names. Entries given settings objects directly, such as EXAMPLE_BLOCK and
 * the valve item, build those objects during that same class load rather than later.
 */
public class WelrotorDoorReborn {
    /**
     * The namespace for every register below, for each sound identifier built with method_60655,
     * and for the tab translation keys. The main tab's key, for example, resolves to
     * "itemGroup.malisisdoorreborn".
     */
    public static final String MODID = "malisisdoorreborn";
    /**
     * Shared logger; init() writes its registration count through it.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Block and item registers come from dedicated factory methods, while the other four below are
     * built from a registry key plus MODID. Every holder in this class is attached to one of these
     * six registers.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Registers for creative tabs, block entity types, menu types and sound events, one per
     * registry key passed to create().
     */
    public static final DeferredRegister<class_1761> CREATIVE_MODE_TABS = DeferredRegister.create(class_7924.field_44688, MODID);
    public static final DeferredRegister<class_2591<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(class_7924.field_41255, MODID);
    public static final DeferredRegister<class_3917<?>> MENU_TYPES = DeferredRegister.create(class_7924.field_41207, MODID);
    public static final DeferredRegister<class_3414> SOUND_EVENTS = DeferredRegister.create(class_7924.field_41225, MODID);

    /**
     * Unlike the supplier-based blocks further down, this entry receives its settings object
     * directly. That object is therefore built while the class loads, and the block itself only
     * takes a map color.
     */
    public static final DeferredBlock<class_2248> EXAMPLE_BLOCK = BLOCKS.registerSimpleBlock(
            "example_block", class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16023));

    /**
     * Reuses EXAMPLE_BLOCK under the same path "example_block", which is the usual pairing of
     * block and block item ids in this file.
     */
    public static final DeferredItem<class_1747> EXAMPLE_BLOCK_ITEM = ITEMS.registerSimpleBlockItem(
            "example_block", EXAMPLE_BLOCK);

    /**
     * The forcefield block gets the highest second argument to method_9629 in this file (1200.0F)
     * apart from the two ghost-style blocks. Both method_26243 and method_26245 get lambdas that
     * ignore their state, world and position and return false, so those predicates never vary by
     * location. Its block entity type is registered much lower down as FORCEFIELD_BE. That later
     * declaration is fine, because the type's supplier only reads FORCEFIELD when it runs.
     */
    public static final DeferredBlock<class_2248> FORCEFIELD = BLOCKS.register("forcefield",
            () -> new ForcefieldBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16024)
                    .method_9629(5.0F, 1200.0F)
                    .method_22488()
                    .method_29292()
                    .method_26243((s, l, p) -> false)
                    .method_26245((s, l, p) -> false)
                    .method_9624()));
    /**
     * Plain block item for the forcefield block. The explicit calls in the three tabs below never
     * add it.
     */
    public static final DeferredItem<class_1747> FORCEFIELD_ITEM = ITEMS.registerSimpleBlockItem("forcefield", FORCEFIELD);
    /**
     * The controller is registered as "forcefield_item", not "forcefield_controller". Its item
     * settings call method_7889(1), the same call POWER_LINKER_ITEM uses.
     */
    public static final DeferredItem<class_1792> FORCEFIELD_CONTROLLER_ITEM = ITEMS.register("forcefield_item",
            () -> new ForcefieldControllerItem(new class_1792.class_1793().method_7889(1)));
    /**
     * Detonator item with default item settings; the main tab lists it right after the controller.
     */
    public static final DeferredItem<class_1792> DETONATOR_ITEM = ITEMS.register("detonator",
            () -> new ForcefieldDetonatorItem(new class_1792.class_1793()));

    /**
     * Door factory block. Its block entity type and menu type below are wired to it by id
     * "door_factory" in three separate registers.
     */
    public static final DeferredBlock<class_2248> DOOR_FACTORY = BLOCKS.register("door_factory",
            () -> new DoorFactoryBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(3.0F, 6.0F)
                    .method_29292()
                    .method_9626(class_2498.field_11533)));
    public static final DeferredItem<class_1747> DOOR_FACTORY_ITEM = ITEMS.registerSimpleBlockItem("door_factory", DOOR_FACTORY);
    /**
     * The block entity type lists only DOOR_FACTORY as a valid block, so a DoorFactoryBlockEntity
     * placed on any other block does not match this type. DOOR_FACTORY.get() sits inside the
     * supplier, so it needs the block registered by the time this type is built.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<DoorFactoryBlockEntity>> DOOR_FACTORY_BE = BLOCK_ENTITY_TYPES.register(
            "door_factory",
            () -> class_2591.class_2592.method_20528(DoorFactoryBlockEntity::new, DOOR_FACTORY.get()).method_11034(null));
    /**
     * Client-side menu factory for the door factory screen. It rebuilds the menu from extra data
     * sent with the open request. Only a block position is read from the buffer, so the sending
     * side must write exactly that position first.
     */
    public static final DeferredHolder<class_3917<?>, class_3917<DoorFactoryMenu>> DOOR_FACTORY_MENU = MENU_TYPES.register("door_factory",
            () -> IMenuTypeExtension.create((syncId, inv, buf) -> {
                // Opening the menu without the extra buffer cannot locate the factory, so it fails
                // fast with the menu id in the message instead of producing a menu bound to
                // nothing.
                if (buf == null) throw new IllegalStateException(MODID + ":door_factory menu missing extra data");
                // Reads the block position that identifies which factory the menu belongs to.
                class_2338 pos = buf.method_10811();
                // Looks the block entity up in the world reached through inv.field_7546, so the
                // factory must already be loaded at pos on that side.
                class_2586 be = inv.field_7546.method_37908().method_8321(pos);
                // The pattern match checks the type and binds the factory in one step. A different
                // block entity at pos, or none, falls through to the exception below. For example,
                // a mixer at pos would not open a factory menu.
                if (be instanceof DoorFactoryBlockEntity factory) return new DoorFactoryMenu(syncId, inv, factory);
                throw new IllegalStateException(MODID + ":door_factory menu missing block entity at " + pos);
            }));

    /**
     * Block mixer: same settings chain as DOOR_FACTORY (same map color, method_9629(3.0F, 6.0F),
     * method_29292 and sound), differing only in the block class.
     */
    public static final DeferredBlock<class_2248> BLOCK_MIXER = BLOCKS.register("block_mixer",
            () -> new BlockMixerBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(3.0F, 6.0F)
                    .method_29292()
                    .method_9626(class_2498.field_11533)));
    public static final DeferredItem<class_1747> BLOCK_MIXER_ITEM = ITEMS.registerSimpleBlockItem("block_mixer", BLOCK_MIXER);
    /**
     * Mixer block entity type, valid only on BLOCK_MIXER.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<BlockMixerBlockEntity>> BLOCK_MIXER_BE = BLOCK_ENTITY_TYPES.register(
            "block_mixer",
            () -> class_2591.class_2592.method_20528(BlockMixerBlockEntity::new, BLOCK_MIXER.get()).method_11034(null));
    /**
     * Mirrors the door factory menu factory. It needs the extra buffer, reads one position from it
     * and requires a BlockMixerBlockEntity there, otherwise it throws with the position in the
     * message.
     */
    public static final DeferredHolder<class_3917<?>, class_3917<BlockMixerMenu>> BLOCK_MIXER_MENU = MENU_TYPES.register("block_mixer",
            () -> IMenuTypeExtension.create((syncId, inv, buf) -> {
                if (buf == null) throw new IllegalStateException(MODID + ":block_mixer menu missing extra data");
                class_2338 pos = buf.method_10811();
                class_2586 be = inv.field_7546.method_37908().method_8321(pos);
                if (be instanceof BlockMixerBlockEntity mixer) return new BlockMixerMenu(syncId, inv, mixer);
                throw new IllegalStateException(MODID + ":block_mixer menu missing block entity at " + pos);
            }));

    /**
     * The copier menu is tied to a hand rather than a block, so the buffer carries a single
     * unsigned byte, not a position.
     */
    public static final DeferredHolder<class_3917<?>, class_3917<VanishingCopierMenu>> VANISHING_COPIER_MENU = MENU_TYPES.register("vanishing_copier",
            () -> IMenuTypeExtension.create((syncId, inv, buf) -> {
                // readUnsignedByte yields 0 to 255.
                int handIndex = buf.readUnsignedByte();
                // Only the exact value 0 maps to field_5808. Every other byte, whether 1 or 255,
                // maps to field_5810, so the writer is expected to send 0 for one hand and any
                // nonzero value for the other.
                class_1268 hand = handIndex == 0 ? class_1268.field_5808 : class_1268.field_5810;
                return new VanishingCopierMenu(syncId, inv, hand);
            }));

    /**
     * Mixed block with method_9629(0.7F, 6.0F). The blocks tab below deliberately leaves it out,
     * but block, item and block entity type stay registered.
     */
    public static final DeferredBlock<class_2248> MIXED_BLOCK = BLOCKS.register("mixed_block",
            () -> new MixedBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16023)
                    .method_9629(0.7F, 6.0F)
                    .method_29292()
                    .method_22488()
                    .method_9626(class_2498.field_11544)));
    /**
     * Uses MixedBlockItem instead of a plain block item. It reads MIXED_BLOCK.get() when the
     * supplier runs, so the block must resolve first.
     */
    public static final DeferredItem<class_1747> MIXED_BLOCK_ITEM = ITEMS.register("mixed_block",
            () -> new MixedBlockItem(MIXED_BLOCK.get(), new class_1792.class_1793()));
    /**
     * Block entity type valid only on MIXED_BLOCK.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<MixedBlockBlockEntity>> MIXED_BLOCK_BE = BLOCK_ENTITY_TYPES.register(
            "mixed_block",
            () -> class_2591.class_2592.method_20528(MixedBlockBlockEntity::new, MIXED_BLOCK.get()).method_11034(null));

    /**
     * Basic switch with low method_9629(0.5F, 0.5F) values and no method_29292 call. It has no
     * block entity type in this file, unlike the relay and player sensor.
     */
    public static final DeferredBlock<class_2248> BASIC_SWITCH = BLOCKS.register("basic_switch",
            () -> new BasicSwitchBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(0.5F, 0.5F)
                    .method_9626(class_2498.field_11533)
                    .method_22488()));
    public static final DeferredItem<class_1747> BASIC_SWITCH_ITEM = ITEMS.registerSimpleBlockItem("basic_switch", BASIC_SWITCH);

    /**
     * Light switch: the same settings as BASIC_SWITCH except for the map color.
     */
    public static final DeferredBlock<class_2248> LIGHT_SWITCH = BLOCKS.register("light_switch",
            () -> new LightSwitchBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16025)
                    .method_9629(0.5F, 0.5F)
                    .method_9626(class_2498.field_11533)
                    .method_22488()));
    public static final DeferredItem<class_1747> LIGHT_SWITCH_ITEM = ITEMS.registerSimpleBlockItem("light_switch", LIGHT_SWITCH);

    /**
     * Relay block. Its block entity is the only kind that init() reacts to when block entities
     * load on the server.
     */
    public static final DeferredBlock<class_2248> RELAY = BLOCKS.register("relay",
            () -> new WelrotorRelayBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15978)
                    .method_9629(0.5F, 2.5F)
                    .method_9626(class_2498.field_11544)
                    .method_22488()));
    public static final DeferredItem<class_1747> RELAY_ITEM = ITEMS.registerSimpleBlockItem("relay", RELAY);
    /**
     * Relay block entity type, valid only on RELAY. Instances of it receive onServerLoad() from
     * the listener in init().
     */
    public static final DeferredHolder<class_2591<?>, class_2591<WelrotorRelayBlockEntity>> RELAY_BE = BLOCK_ENTITY_TYPES.register(
            "relay",
            () -> class_2591.class_2592.method_20528(WelrotorRelayBlockEntity::new, RELAY.get()).method_11034(null));

    /**
     * Player sensor: the same numeric settings as the relay, method_9629(0.5F, 2.5F), with a
     * different sound group.
     */
    public static final DeferredBlock<class_2248> PLAYER_SENSOR = BLOCKS.register("player_sensor",
            () -> new PlayerSensorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15978)
                    .method_9629(0.5F, 2.5F)
                    .method_9626(class_2498.field_11533)
                    .method_22488()));
    public static final DeferredItem<class_1747> PLAYER_SENSOR_ITEM = ITEMS.registerSimpleBlockItem("player_sensor", PLAYER_SENSOR);
    /**
     * Player sensor block entity type, valid only on PLAYER_SENSOR.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<PlayerSensorBlockEntity>> PLAYER_SENSOR_BE = BLOCK_ENTITY_TYPES.register(
            "player_sensor",
            () -> class_2591.class_2592.method_20528(PlayerSensorBlockEntity::new, PLAYER_SENSOR.get()).method_11034(null));

    /**
     * Swapper block, configured like DOOR_FACTORY plus method_22488. Its block entity type
     * follows.
     */
    public static final DeferredBlock<class_2248> SWAPPER = BLOCKS.register("swapper",
            () -> new SwapperBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(3.0F, 6.0F)
                    .method_29292()
                    .method_22488()
                    .method_9626(class_2498.field_11533)));
    public static final DeferredItem<class_1747> SWAPPER_ITEM = ITEMS.registerSimpleBlockItem("swapper", SWAPPER);
    /**
     * Swapper block entity type, valid only on SWAPPER.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<SwapperBlockEntity>> SWAPPER_BE = BLOCK_ENTITY_TYPES.register(
            "swapper",
            () -> class_2591.class_2592.method_20528(SwapperBlockEntity::new, SWAPPER.get()).method_11034(null));

    /**
     * Power linker item with method_7889(1) in its settings, like the forcefield controller. The
     * switches tab lists it.
     */
    public static final DeferredItem<class_1792> POWER_LINKER_ITEM = ITEMS.register("power_linker",
            () -> new PowerLinkerItem(new class_1792.class_1793().method_7889(1)));

    /**
     * Each vanishing frame passes its tier twice: once to pick its settings through
     * propertiesForTier and once to the block itself. Keeping the two arguments equal keeps the
     * settings and the block's own tier in step. All four tiers share one block class and one
     * block entity type.
     */
    public static final DeferredBlock<class_2248> VANISHING_BLOCK_WOOD = BLOCKS.register("vanishing_block_wood",
            () -> new VanishingFrameBlock(VanishingFrameBlock.propertiesForTier(VanishingFrameTier.WOOD), VanishingFrameTier.WOOD));
    public static final DeferredBlock<class_2248> VANISHING_BLOCK_IRON = BLOCKS.register("vanishing_block_iron",
            () -> new VanishingFrameBlock(VanishingFrameBlock.propertiesForTier(VanishingFrameTier.IRON), VanishingFrameTier.IRON));
    public static final DeferredBlock<class_2248> VANISHING_BLOCK_GOLD = BLOCKS.register("vanishing_block_gold",
            () -> new VanishingFrameBlock(VanishingFrameBlock.propertiesForTier(VanishingFrameTier.GOLD), VanishingFrameTier.GOLD));
    public static final DeferredBlock<class_2248> VANISHING_BLOCK_DIAMOND = BLOCKS.register("vanishing_block_diamond",
            () -> new VanishingFrameBlock(VanishingFrameBlock.propertiesForTier(VanishingFrameTier.DIAMOND), VanishingFrameTier.DIAMOND));
    /**
     * Block items for the four tiers, each under the same id as its block.
     */
    public static final DeferredItem<class_1747> VANISHING_BLOCK_WOOD_ITEM = ITEMS.registerSimpleBlockItem("vanishing_block_wood", VANISHING_BLOCK_WOOD);
    public static final DeferredItem<class_1747> VANISHING_BLOCK_IRON_ITEM = ITEMS.registerSimpleBlockItem("vanishing_block_iron", VANISHING_BLOCK_IRON);
    public static final DeferredItem<class_1747> VANISHING_BLOCK_GOLD_ITEM = ITEMS.registerSimpleBlockItem("vanishing_block_gold", VANISHING_BLOCK_GOLD);
    public static final DeferredItem<class_1747> VANISHING_BLOCK_DIAMOND_ITEM = ITEMS.registerSimpleBlockItem("vanishing_block_diamond", VANISHING_BLOCK_DIAMOND);
    /**
     * Copier item. Its menu is VANISHING_COPIER_MENU, which identifies the hand from one byte.
     */
    public static final DeferredItem<class_1792> VANISHING_COPIER = ITEMS.register("vanishing_copier",
            () -> new VanishingCopierItem(new class_1792.class_1793()));
    /**
     * One block entity type serves all four tiers, so method_20528 receives all four blocks. A new
     * tier block that creates a VanishingFrameBlockEntity must be added to this list as well, or
     * its block entity will not match the type.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<VanishingFrameBlockEntity>> VANISHING_FRAME_BE = BLOCK_ENTITY_TYPES.register(
            "vanishing_frame",
            () -> class_2591.class_2592.method_20528(VanishingFrameBlockEntity::new,
                    VANISHING_BLOCK_WOOD.get(), VANISHING_BLOCK_IRON.get(), VANISHING_BLOCK_GOLD.get(), VANISHING_BLOCK_DIAMOND.get())
                    .method_11034(null));

    /**
     * SlidingDoorBlock appears with four argument shapes in this file: (settings, boolean,
     * MovementType, boolean), then with two extra floats, then with one more float, then with a
     * further int. Across every use, the second boolean is true exactly where the settings chain
     * calls method_29292. For example, wood, shoji and vortex pass false and skip it, while iron,
     * hitech, laboratory, factory and jail pass true and include it.
     */
    public static final DeferredBlock<class_2248> WOOD_SLIDING_DOOR = BLOCKS.register("wood_sliding_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488(),
                    false,
                    SlidingDoorBlock.MovementType.HORIZONTAL,
                    false));
    /**
     * Wood sliding door item, first entry of the main tab.
     */
    public static final DeferredItem<class_1747> WOOD_SLIDING_DOOR_ITEM = ITEMS.registerSimpleBlockItem("wood_sliding_door", WOOD_SLIDING_DOOR);
    /**
     * Iron sliding door: HORIZONTAL like the wood door, but with both booleans true,
     * method_9632(5.0F) and method_29292. JAIL_DOOR below uses the same arguments with a different
     * block id.
     */
    public static final DeferredBlock<class_2248> IRON_SLIDING_DOOR = BLOCKS.register("iron_sliding_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292(),
                    true,
                    SlidingDoorBlock.MovementType.HORIZONTAL,
                    true));
    public static final DeferredItem<class_1747> IRON_SLIDING_DOOR_ITEM = ITEMS.registerSimpleBlockItem("iron_sliding_door", IRON_SLIDING_DOOR);
    /**
     * The HiTech door calls HiTechAnimSpec.get() twice while the supplier runs and passes the
     * reciprocal of totalTicks as both floats. If totalTicks is 20, each float becomes 1.0F / 20 =
     * 0.05F. Because the dividend is a float, a totalTicks of 0 would give positive infinity
     * rather than throwing.
     */
    public static final DeferredBlock<class_2248> HITECH_DOOR = BLOCKS.register("hitech_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(4.0F)
                    .method_22488()
                    .method_29292(),
                    false,
                    SlidingDoorBlock.MovementType.HITECH,
                    true,
                    1.0F / HiTechAnimSpec.get().totalTicks(),
                    1.0F / HiTechAnimSpec.get().totalTicks()));
    public static final DeferredItem<class_1747> HITECH_DOOR_ITEM = ITEMS.registerSimpleBlockItem("hitech_door", HITECH_DOOR);

    /**
     * Distance de remontée du Laboratory Door (29/16 bloc).
     */
    private static final float LABORATORY_SLIDE_UP_DISTANCE = 29.0F / 16.0F;

    /**
     * The seven-argument form adds the rise distance LABORATORY_SLIDE_UP_DISTANCE, which is 29/16
     * = 1.8125 blocks. It also passes 0.12F in both float positions, where HITECH_DOOR passes
     * 1/totalTicks. The movement type is SLIDE_UP.
     */
    public static final DeferredBlock<class_2248> LABORATORY_DOOR = BLOCKS.register("laboratory_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292(),
                    false,
                    SlidingDoorBlock.MovementType.SLIDE_UP,
                    true,
                    0.12F,
                    0.12F,
                    LABORATORY_SLIDE_UP_DISTANCE));
    public static final DeferredItem<class_1747> LABORATORY_DOOR_ITEM = ITEMS.registerSimpleBlockItem("laboratory_door", LABORATORY_DOOR);

    /**
     * Garage door block. It has its own GarageDoorBlockEntity type rather than the shared sliding
     * door type, and it is built without method_29292.
     */
    public static final DeferredBlock<class_2248> GARAGE_DOOR = BLOCKS.register("garage_door",
            () -> new GarageDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9629(2.0F, 3.0F)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9624()));
    /**
     * The garage door item is a GarageToolTip, not a plain block item. That is why it is
     * registered through a supplier that reads GARAGE_DOOR.get().
     */
    public static final DeferredItem<class_1747> GARAGE_DOOR_ITEM = ITEMS.register("garage_door",
            () -> new GarageToolTip(GARAGE_DOOR.get(), new class_1792.class_1793()));
    /**
     * Garage door block entity type, valid only on GARAGE_DOOR.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<GarageDoorBlockEntity>> GARAGE_DOOR_BE = BLOCK_ENTITY_TYPES.register(
            "garage_door",
            () -> class_2591.class_2592.method_20528(GarageDoorBlockEntity::new, GARAGE_DOOR.get()).method_11034(null));

    /**
     * Proxy block for the garage door. Its settings end with method_42327, and no item is
     * registered for it, so it cannot be picked from any tab built here.
     */
    public static final DeferredBlock<class_2248> GARAGE_DOOR_OPEN_PROXY = BLOCKS.register("garage_door_open_proxy",
            () -> new GarageDoorOpenProxyBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(0.3F, 6.0F)
                    .method_22488()
                    .method_9626(class_2498.field_11533)
                    .method_42327()));

    /**
     * Sliding trapdoor: a SlidingTrapdoorBlock with both booleans false, and without method_29292
     * in its settings. It still belongs to the shared sliding door block entity type.
     */
    public static final DeferredBlock<class_2248> SLIDING_TRAPDOOR = BLOCKS.register("sliding_trapdoor",
            () -> new SlidingTrapdoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> SLIDING_TRAPDOOR_ITEM = ITEMS.registerSimpleBlockItem("sliding_trapdoor", SLIDING_TRAPDOOR);

    /**
     * Ghost block for slide-up doors. It shares every setting with HITECH_WING below, including
     * method_9629(-1.0F, 3600000.0F), method_9634 and the two always-false predicates. Like the
     * wing, it has no item.
     */
    public static final DeferredBlock<class_2248> SLIDE_UP_HIT_GHOST = BLOCKS.register("slide_up_hit_ghost",
            () -> new SlideUpHitGhostBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9629(-1.0F, 3600000.0F)
                    .method_22488()
                    .method_9634()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)));

    // Aile de la porte HiTech : bloc incassable sans collision.
    public static final DeferredBlock<class_2248> HITECH_WING = BLOCKS.register("hitech_wing",
            () -> new HiTechWingBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9629(-1.0F, 3600000.0F)
                    .method_22488()
                    .method_9634()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)));

    /**
     * Factory door: the only SPLIT_VERTICAL user. Otherwise it has the same settings and booleans
     * as the laboratory door, without the extra floats.
     */
    public static final DeferredBlock<class_2248> FACTORY_DOOR = BLOCKS.register("factory_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292(),
                    false,
                    SlidingDoorBlock.MovementType.SPLIT_VERTICAL,
                    true));
    public static final DeferredItem<class_1747> FACTORY_DOOR_ITEM = ITEMS.registerSimpleBlockItem("factory_door", FACTORY_DOOR);

    /**
     * Jail door: same settings and booleans as IRON_SLIDING_DOOR. Its block id "jail_door" also
     * names JAIL_DOOR_SOUND, but the two live in different registries, so the ids do not collide.
     */
    public static final DeferredBlock<class_2248> JAIL_DOOR = BLOCKS.register("jail_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292(),
                    true,
                    SlidingDoorBlock.MovementType.HORIZONTAL,
                    true));
    public static final DeferredItem<class_1747> JAIL_DOOR_ITEM = ITEMS.registerSimpleBlockItem("jail_door", JAIL_DOOR);

    /**
     * Shoji door uses the longest constructor form: 0.12F and 0.12F like the laboratory door, then
     * a distance-position float of 1.0F, then the int 3. No other block here passes that int.
     */
    public static final DeferredBlock<class_2248> SHOJI_DOOR = BLOCKS.register("shoji_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488(),
                    false,
                    SlidingDoorBlock.MovementType.HORIZONTAL,
                    false,
                    0.12F,
                    0.12F,
                    1.0F,
                    3));
    public static final DeferredItem<class_1747> SHOJI_DOOR_ITEM = ITEMS.registerSimpleBlockItem("shoji_door", SHOJI_DOOR);

    /**
     * Factory custom door. Its item below casts the registered block to FactoryCustomDoorBlock, so
     * this supplier must keep producing that class or the cast will throw when the item is built.
     */
    public static final DeferredBlock<class_2248> FACTORY_CUSTOM_DOOR = BLOCKS.register("factory_custom_door",
            () -> new FactoryCustomDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488()
                    .method_9624()));
    /**
     * Built lazily: the cast and FACTORY_CUSTOM_DOOR.get() run only when the item supplier runs.
     */
    public static final DeferredItem<class_1747> FACTORY_CUSTOM_DOOR_ITEM = ITEMS
            .register("factory_custom_door", () -> new FactoryCustomDoorItem((FactoryCustomDoorBlock) FACTORY_CUSTOM_DOOR.get(), new class_1792.class_1793()));

    /**
     * The three factory hinge door blocks share the same settings and differ only in block class.
     */
    public static final DeferredBlock<class_2248> FACTORY_HINGE_LEFT_DOOR = BLOCKS.register("factory_hinge_left_door",
            () -> new FactoryHingeLeftDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488()));
    /**
     * Each hinge variant uses FactoryVanillaDoorItem rather than a plain block item, and so needs
     * its block resolved when its supplier runs.
     */
    public static final DeferredItem<class_1747> FACTORY_HINGE_LEFT_DOOR_ITEM = ITEMS
            .register("factory_hinge_left_door", () -> new FactoryVanillaDoorItem(FACTORY_HINGE_LEFT_DOOR.get(), new class_1792.class_1793()));

    public static final DeferredBlock<class_2248> FACTORY_HINGE_RIGHT_DOOR = BLOCKS.register("factory_hinge_right_door",
            () -> new FactoryHingeRightDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488()));
    public static final DeferredItem<class_1747> FACTORY_HINGE_RIGHT_DOOR_ITEM = ITEMS
            .register("factory_hinge_right_door", () -> new FactoryVanillaDoorItem(FACTORY_HINGE_RIGHT_DOOR.get(), new class_1792.class_1793()));

    public static final DeferredBlock<class_2248> FACTORY_HINGE_DOOR = BLOCKS.register("factory_hinge_door",
            () -> new FactoryHingeDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488()));
    public static final DeferredItem<class_1747> FACTORY_HINGE_DOOR_ITEM = ITEMS
            .register("factory_hinge_door", () -> new FactoryVanillaDoorItem(FACTORY_HINGE_DOOR.get(), new class_1792.class_1793()));

    /**
     * Curtains: one block with a CurtainBlock.COLOR state property. The main tab exposes a
     * separate stack for each color value instead of listing separate blocks.
     */
    public static final DeferredBlock<class_2248> CURTAINS = BLOCKS.register("curtains",
            () -> new CurtainBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15979)
                    .method_9632(0.8F)
                    .method_22488()));
    /**
     * Curtain item of type CurtainBlockItem. The tab stacks built from it carry a state component
     * with the curtain color set.
     */
    public static final DeferredItem<class_1747> CURTAINS_ITEM = ITEMS
            .register("curtains", () -> new CurtainBlockItem(CURTAINS.get(), new class_1792.class_1793()));

    /**
     * Vortex door: VORTEX movement with 0.02631579F in both float positions, a smaller step than
     * the 0.12F used by the laboratory and shoji doors. Its item sits in the BEWLR list but is not
     * among the main tab's explicit entries.
     */
    public static final DeferredBlock<class_2248> VORTEX_DOOR = BLOCKS.register("vortex_door",
            () -> new SlidingDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.0F)
                    .method_22488(),
                    false,
                    SlidingDoorBlock.MovementType.VORTEX,
                    false,
                    0.02631579F,
                    0.02631579F));
    public static final DeferredItem<class_1747> VORTEX_DOOR_ITEM = ITEMS.registerSimpleBlockItem("vortex_door", VORTEX_DOOR);

    /**
     * Six wooden animated hinged doors follow, with identical settings and both booleans false.
     * Only their ids differ, so changing one of them means changing each of the others to stay
     * uniform.
     */
    public static final DeferredBlock<class_2248> ANIMATED_OAK_DOOR = BLOCKS.register("animated_oak_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_OAK_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_oak_door", ANIMATED_OAK_DOOR);

    public static final DeferredBlock<class_2248> ANIMATED_SPRUCE_DOOR = BLOCKS.register("animated_spruce_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_SPRUCE_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_spruce_door", ANIMATED_SPRUCE_DOOR);

    public static final DeferredBlock<class_2248> ANIMATED_BIRCH_DOOR = BLOCKS.register("animated_birch_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_BIRCH_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_birch_door", ANIMATED_BIRCH_DOOR);

    public static final DeferredBlock<class_2248> ANIMATED_JUNGLE_DOOR = BLOCKS.register("animated_jungle_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_JUNGLE_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_jungle_door", ANIMATED_JUNGLE_DOOR);

    public static final DeferredBlock<class_2248> ANIMATED_ACACIA_DOOR = BLOCKS.register("animated_acacia_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_ACACIA_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_acacia_door", ANIMATED_ACACIA_DOOR);

    public static final DeferredBlock<class_2248> ANIMATED_DARK_OAK_DOOR = BLOCKS.register("animated_dark_oak_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_DARK_OAK_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_dark_oak_door", ANIMATED_DARK_OAK_DOOR);

    /**
     * The iron animated door differs from the wooden ones by map color, method_9632(5.0F),
     * method_29292 and both booleans true. The iron trapdoor and iron fence gate use the same
     * pattern.
     */
    public static final DeferredBlock<class_2248> ANIMATED_IRON_DOOR = BLOCKS.register("animated_iron_door",
            () -> new AnimatedHingedDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292()
                    .method_9624(),
                    true,
                    true));
    public static final DeferredItem<class_1747> ANIMATED_IRON_DOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_iron_door", ANIMATED_IRON_DOOR);

    /**
     * Vertical hatch door with iron-like settings, including method_29292 and method_9624.
     */
    public static final DeferredBlock<class_2248> VERTICAL_HATCH_DOOR = BLOCKS.register("vertical_hatch_door",
            () -> new VerticalHatchDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292()
                    .method_9624()));
    public static final DeferredItem<class_1747> VERTICAL_HATCH_DOOR_ITEM = ITEMS.registerSimpleBlockItem("vertical_hatch_door", VERTICAL_HATCH_DOOR);

    /**
     * Saloon door, which takes no booleans. Its block entity comes from the shared sliding door
     * type.
     */
    public static final DeferredBlock<class_2248> SALOON_DOOR = BLOCKS.register("saloon_door",
            () -> new SaloonDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(2.5F)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9624()));
    public static final DeferredItem<class_1747> SALOON_DOOR_ITEM = ITEMS.registerSimpleBlockItem("saloon_door", SALOON_DOOR);

    /**
     * The carriage door passes its BigDoorKind both to the block and, through mapColor(), to the
     * settings. The two must name the same kind to stay consistent, as MEDIEVAL_DOOR does with its
     * own kind.
     */
    public static final DeferredBlock<class_2248> CARRIAGE_DOOR = BLOCKS.register("carriage_door",
            () -> new BigDoorBlock(BigDoorKind.CARRIAGE, class_4970.class_2251.method_9637()
                    .method_31710(BigDoorKind.CARRIAGE.mapColor())
                    .method_9629(5.0F, 10.0F)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9624()));
    public static final DeferredItem<class_1747> CARRIAGE_DOOR_ITEM = ITEMS.registerSimpleBlockItem("carriage_door", CARRIAGE_DOOR);

    /**
     * Medieval door: same settings as the carriage door apart from the kind.
     */
    public static final DeferredBlock<class_2248> MEDIEVAL_DOOR = BLOCKS.register("medieval_door",
            () -> new BigDoorBlock(BigDoorKind.MEDIEVAL, class_4970.class_2251.method_9637()
                    .method_31710(BigDoorKind.MEDIEVAL.mapColor())
                    .method_9629(5.0F, 10.0F)
                    .method_22488()
                    .method_9626(class_2498.field_11547)
                    .method_9624()));
    public static final DeferredItem<class_1747> MEDIEVAL_DOOR_ITEM = ITEMS.registerSimpleBlockItem("medieval_door", MEDIEVAL_DOOR);

    // Part blocks of the Carriage and Medieval big doors.
    public static final DeferredBlock<class_2248> CARRIAGE_DOOR_PART = BLOCKS.register("carriage_door_part",
            () -> new BigDoorPartBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9632(0.5F)
                    .method_22488()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)
                    .method_42327()));

    /**
     * Medieval part block: settings identical to CARRIAGE_DOOR_PART. Both end with method_42327
     * and register no item.
     */
    public static final DeferredBlock<class_2248> MEDIEVAL_DOOR_PART = BLOCKS.register("medieval_door_part",
            () -> new BigDoorPartBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9632(0.5F)
                    .method_22488()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)
                    .method_42327()));

    // 3x3 hinged doors : un controller par matériau.
    public static final DeferredBlock<class_2248> BIG_DOOR_OAK_3X3 = BLOCKS.register("big_door_oak_3x3",
            () -> new Door3x3Block(Door3x3Kind.OAK, Door3x3Block.propertiesFor(Door3x3Kind.OAK)));
    /**
     * Each 3x3 door passes its Door3x3Kind twice, once to the block and once to propertiesFor, and
     * all eight materials share Door3x3Block.
     */
    public static final DeferredBlock<class_2248> BIG_DOOR_SPRUCE_3X3 = BLOCKS.register("big_door_spruce_3x3",
            () -> new Door3x3Block(Door3x3Kind.SPRUCE, Door3x3Block.propertiesFor(Door3x3Kind.SPRUCE)));
    public static final DeferredBlock<class_2248> BIG_DOOR_BIRCH_3X3 = BLOCKS.register("big_door_birch_3x3",
            () -> new Door3x3Block(Door3x3Kind.BIRCH, Door3x3Block.propertiesFor(Door3x3Kind.BIRCH)));
    public static final DeferredBlock<class_2248> BIG_DOOR_JUNGLE_3X3 = BLOCKS.register("big_door_jungle_3x3",
            () -> new Door3x3Block(Door3x3Kind.JUNGLE, Door3x3Block.propertiesFor(Door3x3Kind.JUNGLE)));
    public static final DeferredBlock<class_2248> BIG_DOOR_ACACIA_3X3 = BLOCKS.register("big_door_acacia_3x3",
            () -> new Door3x3Block(Door3x3Kind.ACACIA, Door3x3Block.propertiesFor(Door3x3Kind.ACACIA)));
    public static final DeferredBlock<class_2248> BIG_DOOR_DARK_OAK_3X3 = BLOCKS.register("big_door_dark_oak_3x3",
            () -> new Door3x3Block(Door3x3Kind.DARK_OAK, Door3x3Block.propertiesFor(Door3x3Kind.DARK_OAK)));
    public static final DeferredBlock<class_2248> BIG_DOOR_IRON_3X3 = BLOCKS.register("big_door_iron_3x3",
            () -> new Door3x3Block(Door3x3Kind.IRON, Door3x3Block.propertiesFor(Door3x3Kind.IRON)));
    public static final DeferredBlock<class_2248> BIG_DOOR_RUSTY_3X3 = BLOCKS.register("big_door_rusty_3x3",
            () -> new Door3x3Block(Door3x3Kind.RUSTY, Door3x3Block.propertiesFor(Door3x3Kind.RUSTY)));

    /**
     * Plain block items for the eight 3x3 doors. They appear in both the BEWLR list and the main
     * tab in this same oak-to-rusty order.
     */
    public static final DeferredItem<class_1747> BIG_DOOR_OAK_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_oak_3x3", BIG_DOOR_OAK_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_SPRUCE_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_spruce_3x3", BIG_DOOR_SPRUCE_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_BIRCH_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_birch_3x3", BIG_DOOR_BIRCH_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_JUNGLE_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_jungle_3x3", BIG_DOOR_JUNGLE_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_ACACIA_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_acacia_3x3", BIG_DOOR_ACACIA_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_DARK_OAK_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_dark_oak_3x3", BIG_DOOR_DARK_OAK_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_IRON_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_iron_3x3", BIG_DOOR_IRON_3X3);
    public static final DeferredItem<class_1747> BIG_DOOR_RUSTY_3X3_ITEM = ITEMS.registerSimpleBlockItem("big_door_rusty_3x3", BIG_DOOR_RUSTY_3X3);

    /**
     * One shared part block serves every 3x3 material and has no item. Its settings lack the
     * method_42327 call that the big door parts include.
     */
    public static final DeferredBlock<class_2248> DOOR_3X3_PART = BLOCKS.register("door_3x3_part",
            () -> new Door3x3PartBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9632(0.5F)
                    .method_22488()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)));

    /**
     * Oak animated trapdoor: wooden settings with both booleans false.
     */
    public static final DeferredBlock<class_2248> ANIMATED_OAK_TRAPDOOR = BLOCKS.register("animated_oak_trapdoor",
            () -> new AnimatedTrapdoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9632(3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_OAK_TRAPDOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_oak_trapdoor",
            ANIMATED_OAK_TRAPDOOR);

    /**
     * Iron animated trapdoor: iron settings with both booleans true.
     */
    public static final DeferredBlock<class_2248> ANIMATED_IRON_TRAPDOOR = BLOCKS.register("animated_iron_trapdoor",
            () -> new AnimatedTrapdoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_29292()
                    .method_9624(),
                    true,
                    true));
    public static final DeferredItem<class_1747> ANIMATED_IRON_TRAPDOOR_ITEM = ITEMS.registerSimpleBlockItem("animated_iron_trapdoor",
            ANIMATED_IRON_TRAPDOOR);

    /**
     * Rusty hatch door. Its item is RustyHatchBlockItem, and its part block follows below.
     */
    public static final DeferredBlock<class_2248> RUSTY_HATCH_DOOR = BLOCKS.register("rusty_hatch_door",
            () -> new RustyHatchDoorBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(5.0F)
                    .method_22488()
                    .method_9624()
                    .method_29292()));
    /**
     * Custom item class for the hatch, so it is built through a supplier that reads
     * RUSTY_HATCH_DOOR.get().
     */
    public static final DeferredItem<class_1747> RUSTY_HATCH_DOOR_ITEM = ITEMS.register("rusty_hatch_door",
            () -> new RustyHatchBlockItem(RUSTY_HATCH_DOOR.get(), new class_1792.class_1793()));

    /**
     * Hatch part block, with always-false predicates and no item.
     */
    public static final DeferredBlock<class_2248> RUSTY_HATCH_PART = BLOCKS.register("rusty_hatch_part",
            () -> new RustyHatchPartBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9632(0.5F)
                    .method_22488()
                    .method_26245((s, l, p) -> false)
                    .method_26243((s, l, p) -> false)));

    /** Items rendered through a BEWLR. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final java.util.List<DeferredItem<class_1747>> DOOR_FACTORY_BEWLR_ITEMS = java.util.List.of(
            WOOD_SLIDING_DOOR_ITEM,
            IRON_SLIDING_DOOR_ITEM,
            HITECH_DOOR_ITEM,
            LABORATORY_DOOR_ITEM,
            SLIDING_TRAPDOOR_ITEM,
            FACTORY_DOOR_ITEM,
            JAIL_DOOR_ITEM,
            SHOJI_DOOR_ITEM,
            FACTORY_CUSTOM_DOOR_ITEM,
            FACTORY_HINGE_LEFT_DOOR_ITEM,
            FACTORY_HINGE_RIGHT_DOOR_ITEM,
            FACTORY_HINGE_DOOR_ITEM,
            VORTEX_DOOR_ITEM,
            ANIMATED_OAK_DOOR_ITEM,
            ANIMATED_SPRUCE_DOOR_ITEM,
            ANIMATED_BIRCH_DOOR_ITEM,
            ANIMATED_JUNGLE_DOOR_ITEM,
            ANIMATED_ACACIA_DOOR_ITEM,
            ANIMATED_DARK_OAK_DOOR_ITEM,
            ANIMATED_IRON_DOOR_ITEM,
            VERTICAL_HATCH_DOOR_ITEM,
            SALOON_DOOR_ITEM,
            BIG_DOOR_OAK_3X3_ITEM,
            BIG_DOOR_SPRUCE_3X3_ITEM,
            BIG_DOOR_BIRCH_3X3_ITEM,
            BIG_DOOR_JUNGLE_3X3_ITEM,
            BIG_DOOR_ACACIA_3X3_ITEM,
            BIG_DOOR_DARK_OAK_3X3_ITEM,
            BIG_DOOR_IRON_3X3_ITEM,
            BIG_DOOR_RUSTY_3X3_ITEM,
            ANIMATED_OAK_TRAPDOOR_ITEM,
            ANIMATED_IRON_TRAPDOOR_ITEM,
            RUSTY_HATCH_DOOR_ITEM
    );

    // ========== SONS ==========
    public static final DeferredHolder<class_3414, class_3414> RUSTYHATCH_OPEN = SOUND_EVENTS.register(
            "rustyhatch_open", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rustyhatch_open")));
    /**
     * Each sound holder builds its event from an identifier in MODID whose path repeats the
     * registry name. Keep the two strings equal when adding one.
     */
    public static final DeferredHolder<class_3414, class_3414> RUSTYHATCH_CLOSE = SOUND_EVENTS.register(
            "rustyhatch_close", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rustyhatch_close")));
    public static final DeferredHolder<class_3414, class_3414> SPACE_DOOR_OPEN = SOUND_EVENTS.register(
            "space_door_open", () -> class_3414.method_47908(class_2960.method_60655(MODID, "space_door_open")));
    public static final DeferredHolder<class_3414, class_3414> SPACE_DOOR_CLOSE = SOUND_EVENTS.register(
            "space_door_close", () -> class_3414.method_47908(class_2960.method_60655(MODID, "space_door_close")));
    public static final DeferredHolder<class_3414, class_3414> VANISHING_FRAME_ACTIVATE = SOUND_EVENTS.register(
            "vanishing_frame_activate", () -> class_3414.method_47908(class_2960.method_60655(MODID, "vanishing_frame_activate")));
    public static final DeferredHolder<class_3414, class_3414> VANISHING_FRAME_DEACTIVATE = SOUND_EVENTS.register(
            "vanishing_frame_deactivate", () -> class_3414.method_47908(class_2960.method_60655(MODID, "vanishing_frame_deactivate")));
    /**
     * The carriage door sounds are registered as "carriage_opening", "carriage_closing" and
     * "carriage_closed", without "door" in the id, so resource lookups must use those paths.
     */
    public static final DeferredHolder<class_3414, class_3414> CARRIAGE_DOOR_OPENING = SOUND_EVENTS.register(
            "carriage_opening", () -> class_3414.method_47908(class_2960.method_60655(MODID, "carriage_opening")));
    public static final DeferredHolder<class_3414, class_3414> CARRIAGE_DOOR_CLOSING = SOUND_EVENTS.register(
            "carriage_closing", () -> class_3414.method_47908(class_2960.method_60655(MODID, "carriage_closing")));
    public static final DeferredHolder<class_3414, class_3414> CARRIAGE_DOOR_CLOSED = SOUND_EVENTS.register(
            "carriage_closed", () -> class_3414.method_47908(class_2960.method_60655(MODID, "carriage_closed")));
    /**
     * Registered as "rustydoor_*". The holders RUSTY_DOOR_OPENING and RUSTY_DOOR_CLOSING below use
     * the separate ids "rusty_door_opening" and "rusty_door_closing", so all five are distinct
     * events.
     */
    public static final DeferredHolder<class_3414, class_3414> RUSTYDOOR_OPENING = SOUND_EVENTS.register(
            "rustydoor_opening", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rustydoor_opening")));
    public static final DeferredHolder<class_3414, class_3414> RUSTYDOOR_CLOSING = SOUND_EVENTS.register(
            "rustydoor_closing", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rustydoor_closing")));
    public static final DeferredHolder<class_3414, class_3414> RUSTYDOOR_CLOSED = SOUND_EVENTS.register(
            "rustydoor_closed", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rustydoor_closed")));
    public static final DeferredHolder<class_3414, class_3414> PNEUMATIC_DOOR = SOUND_EVENTS.register(
            "pneumatic_door", () -> class_3414.method_47908(class_2960.method_60655(MODID, "pneumatic_door")));
    public static final DeferredHolder<class_3414, class_3414> BLAST_DOOR = SOUND_EVENTS.register(
            "blast_door", () -> class_3414.method_47908(class_2960.method_60655(MODID, "blast_door")));
    public static final DeferredHolder<class_3414, class_3414> SLIDING_DOOR = SOUND_EVENTS.register(
            "sliding_door", () -> class_3414.method_47908(class_2960.method_60655(MODID, "sliding_door")));
    public static final DeferredHolder<class_3414, class_3414> JAIL_DOOR_SOUND = SOUND_EVENTS.register(
            "jail_door", () -> class_3414.method_47908(class_2960.method_60655(MODID, "jail_door")));
    public static final DeferredHolder<class_3414, class_3414> SHOJI_DOOR_SOUND = SOUND_EVENTS.register(
            "shoji_door", () -> class_3414.method_47908(class_2960.method_60655(MODID, "shoji_door")));
    public static final DeferredHolder<class_3414, class_3414> CURTAIN = SOUND_EVENTS.register(
            "curtain", () -> class_3414.method_47908(class_2960.method_60655(MODID, "curtain")));
    public static final DeferredHolder<class_3414, class_3414> SALOON = SOUND_EVENTS.register(
            "saloon", () -> class_3414.method_47908(class_2960.method_60655(MODID, "saloon")));
    public static final DeferredHolder<class_3414, class_3414> RUSTY_DOOR_OPENING = SOUND_EVENTS.register(
            "rusty_door_opening", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rusty_door_opening")));
    public static final DeferredHolder<class_3414, class_3414> RUSTY_DOOR_CLOSING = SOUND_EVENTS.register(
            "rusty_door_closing", () -> class_3414.method_47908(class_2960.method_60655(MODID, "rusty_door_closing")));
    public static final DeferredHolder<class_3414, class_3414> FORCEFIELD_OFF = SOUND_EVENTS.register(
            "forcefield_off", () -> class_3414.method_47908(class_2960.method_60655(MODID, "forcefield_off")));
    public static final DeferredHolder<class_3414, class_3414> FORCEFIELD_ON = SOUND_EVENTS.register(
            "forcefield_on", () -> class_3414.method_47908(class_2960.method_60655(MODID, "forcefield_on")));
    /**
     * The garage sound's id is just "garage" even though the holder is named GARAGE_DOOR_SOUND.
     */
    public static final DeferredHolder<class_3414, class_3414> GARAGE_DOOR_SOUND = SOUND_EVENTS.register(
            "garage", () -> class_3414.method_47908(class_2960.method_60655(MODID, "garage")));
    /**
     * This holder is typed to RustyHatchLadderBlock rather than the general block type. Code
     * reading it gets the concrete class without a cast.
     */
    public static final DeferredBlock<RustyHatchLadderBlock> RUSTY_HATCH_LADDER = BLOCKS.register("rusty_hatch_ladder",
            () -> new RustyHatchLadderBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9632(2.0F)
                    .method_22488()
                    .method_29292()
                    .method_9626(class_2498.field_11532)));
    /**
     * The ladder item is not in the BEWLR list, but the main tab lists it.
     */
    public static final DeferredItem<class_1747> RUSTY_HATCH_LADDER_ITEM = ITEMS.registerSimpleBlockItem("rusty_hatch_ladder",
            RUSTY_HATCH_LADDER);
    /**
     * The valve is a plain item whose settings object is built when the class loads, since it is
     * passed directly rather than through a supplier.
     */
    public static final DeferredItem<class_1792> RUSTY_HATCH_VALVE_ITEM = ITEMS.registerSimpleItem("rusty_hatch_valve",
            new class_1792.class_1793());

    // Fence gates animés (bois et fer) et fence gate camo.
    public static final DeferredBlock<class_2248> ANIMATED_OAK_FENCE_GATE = BLOCKS.register("animated_oak_fence_gate",
            () -> new AnimatedFenceGateBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9629(2.0F, 3.0F)
                    .method_22488()
                    .method_9624(),
                    false,
                    false));
    public static final DeferredItem<class_1747> ANIMATED_OAK_FENCE_GATE_ITEM = ITEMS.registerSimpleBlockItem(
            "animated_oak_fence_gate", ANIMATED_OAK_FENCE_GATE);

    /**
     * Iron animated fence gate: method_9629(5.0F, 6.0F), method_29292 and both booleans true.
     */
    public static final DeferredBlock<class_2248> ANIMATED_IRON_FENCE_GATE = BLOCKS.register("animated_iron_fence_gate",
            () -> new AnimatedFenceGateBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16005)
                    .method_9629(5.0F, 6.0F)
                    .method_22488()
                    .method_29292()
                    .method_9624(),
                    true,
                    true));
    public static final DeferredItem<class_1747> ANIMATED_IRON_FENCE_GATE_ITEM = ITEMS.registerSimpleBlockItem(
            "animated_iron_fence_gate", ANIMATED_IRON_FENCE_GATE);

    /**
     * The camouflage fence gate takes no booleans. It is the last block listed in the shared
     * sliding door block entity type.
     */
    public static final DeferredBlock<class_2248> CAMO_FENCE_GATE = BLOCKS.register("camo_fence_gate",
            () -> new CamoFenceGateBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15996)
                    .method_9629(2.0F, 3.0F)
                    .method_22488()
                    .method_9624()));
    public static final DeferredItem<class_1747> CAMO_FENCE_GATE_ITEM = ITEMS.registerSimpleBlockItem(
            "camo_fence_gate", CAMO_FENCE_GATE);

    /**
     * A single block entity type shared by every animated door, trapdoor, curtain, hatch and fence
     * gate above. Any of these blocks that creates a SlidingDoorBlockEntity must appear in this
     * list. The supplier calls get() on each listed block, so all of them must be registered
     * before this type is built. The garage door, forcefield and other machines use their own
     * types instead.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<SlidingDoorBlockEntity>> SLIDING_DOOR_BE = BLOCK_ENTITY_TYPES.register(
            "sliding_door",
            () -> class_2591.class_2592.method_20528(SlidingDoorBlockEntity::new,
                    WOOD_SLIDING_DOOR.get(), IRON_SLIDING_DOOR.get(), HITECH_DOOR.get(), LABORATORY_DOOR.get(),
                    FACTORY_DOOR.get(), JAIL_DOOR.get(), SHOJI_DOOR.get(),
                    FACTORY_CUSTOM_DOOR.get(), FACTORY_HINGE_LEFT_DOOR.get(), FACTORY_HINGE_RIGHT_DOOR.get(),
                    FACTORY_HINGE_DOOR.get(), CURTAINS.get(), VORTEX_DOOR.get(),
                    ANIMATED_OAK_DOOR.get(), ANIMATED_SPRUCE_DOOR.get(), ANIMATED_BIRCH_DOOR.get(),
                    ANIMATED_JUNGLE_DOOR.get(), ANIMATED_ACACIA_DOOR.get(), ANIMATED_DARK_OAK_DOOR.get(),
                    ANIMATED_IRON_DOOR.get(), VERTICAL_HATCH_DOOR.get(),
                    SALOON_DOOR.get(),
                    BIG_DOOR_OAK_3X3.get(), BIG_DOOR_SPRUCE_3X3.get(), BIG_DOOR_BIRCH_3X3.get(),
                    BIG_DOOR_JUNGLE_3X3.get(), BIG_DOOR_ACACIA_3X3.get(), BIG_DOOR_DARK_OAK_3X3.get(),
                    BIG_DOOR_IRON_3X3.get(), BIG_DOOR_RUSTY_3X3.get(),
                    CARRIAGE_DOOR.get(), MEDIEVAL_DOOR.get(),
                    ANIMATED_OAK_TRAPDOOR.get(), SLIDING_TRAPDOOR.get(),
                    ANIMATED_IRON_TRAPDOOR.get(), RUSTY_HATCH_DOOR.get(),
                    ANIMATED_OAK_FENCE_GATE.get(), ANIMATED_IRON_FENCE_GATE.get(), CAMO_FENCE_GATE.get()).method_11034(null));
    /**
     * Forcefield block entity type, valid only on FORCEFIELD.
     */
    public static final DeferredHolder<class_2591<?>, class_2591<ForcefieldBlockEntity>> FORCEFIELD_BE = BLOCK_ENTITY_TYPES.register(
            "forcefield",
            () -> class_2591.class_2592.method_20528(ForcefieldBlockEntity::new, FORCEFIELD.get()).method_11034(null));

    /**
     * Example item whose food settings come from a builder chain with method_19238(1) and
     * method_19237(2.0F). None of the explicit tab calls here adds it.
     */
    public static final DeferredItem<class_1792> EXAMPLE_ITEM = ITEMS.registerSimpleItem(
            "example_item", new class_1792.class_1793()
                    .method_19265(new class_4174.class_4175()
                            .method_19240()
                            .method_19238(1)
                            .method_19237(2.0F)
                            .method_19242()));

    /**
     * Greenstone dust is a plain item. The switches tab lists it.
     */
    public static final DeferredItem<class_1792> GREENSTONE_DUST = ITEMS.registerSimpleItem(
            "greenstone_dust", new class_1792.class_1793());

    /**
     * Main tab: its icon is a fresh jail door stack built on each call. The entries lambda reads
     * item holders only when the tab is filled, by which point they must all be registered.
     */
    public static final DeferredHolder<class_1761, class_1761> MAIN_TAB = CREATIVE_MODE_TABS.register(
            "main", () -> FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup." + MODID))
                    .method_47320(() -> new class_1799(JAIL_DOOR_ITEM.get()))
                    .method_47317((parameters, output) -> {
                        // Entries appear in the order of these calls: sliding doors, then the
                        // garage door, then the other sliding doors, then curtains.
                        output.method_45421(WOOD_SLIDING_DOOR_ITEM.get());
                        output.method_45421(IRON_SLIDING_DOOR_ITEM.get());
                        output.method_45421(HITECH_DOOR_ITEM.get());
                        output.method_45421(LABORATORY_DOOR_ITEM.get());
                        output.method_45421(GARAGE_DOOR_ITEM.get());
                        output.method_45421(FACTORY_DOOR_ITEM.get());
                        output.method_45421(JAIL_DOOR_ITEM.get());
                        output.method_45421(SHOJI_DOOR_ITEM.get());
                        // Adds one curtain stack per value of class_1767, in the enum's
                        // declaration order.
                        for (class_1767 color : class_1767.values()) {
                            // Each iteration builds a new stack, so no color setting carries over
                            // between stacks.
                            class_1799 curtainStack = new class_1799(CURTAINS_ITEM.get());
                            // Attaches the field_49623 component, made from field_49284 with
                            // CurtainBlock.COLOR set to the current color. Each stack therefore
                            // stores its own color.
                            curtainStack.method_57379(class_9334.field_49623, class_9275.field_49284
                                    .method_57420(CurtainBlock.COLOR, color));
                            // Uses method_45420 with the prepared stack instead of method_45421
                            // with the item, so the attached component reaches the tab.
                            output.method_45420(curtainStack);
                        }
                        // Animated hinged doors, wood first and iron last, followed by vertical
                        // hatch and saloon.
                        output.method_45421(ANIMATED_OAK_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_SPRUCE_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_BIRCH_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_JUNGLE_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_ACACIA_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_DARK_OAK_DOOR_ITEM.get());
                        output.method_45421(ANIMATED_IRON_DOOR_ITEM.get());
                        output.method_45421(VERTICAL_HATCH_DOOR_ITEM.get());
                        output.method_45421(SALOON_DOOR_ITEM.get());
                        // The 3x3 doors in the same order as their registrations, then the two big
                        // doors.
                        output.method_45421(BIG_DOOR_OAK_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_SPRUCE_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_BIRCH_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_JUNGLE_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_ACACIA_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_DARK_OAK_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_IRON_3X3_ITEM.get());
                        output.method_45421(BIG_DOOR_RUSTY_3X3_ITEM.get());
                        output.method_45421(CARRIAGE_DOOR_ITEM.get());
                        output.method_45421(MEDIEVAL_DOOR_ITEM.get());
                        // Trapdoors and hatch items, including the ladder and valve, which are not
                        // in the BEWLR list.
                        output.method_45421(ANIMATED_OAK_TRAPDOOR_ITEM.get());
                        output.method_45421(SLIDING_TRAPDOOR_ITEM.get());
                        output.method_45421(ANIMATED_IRON_TRAPDOOR_ITEM.get());
                        output.method_45421(RUSTY_HATCH_DOOR_ITEM.get());
                        output.method_45421(RUSTY_HATCH_LADDER_ITEM.get());
                        output.method_45421(RUSTY_HATCH_VALVE_ITEM.get());
                        // Fence gates, then forcefield tools, then the door factory as the final
                        // explicit entry.
                        output.method_45421(ANIMATED_OAK_FENCE_GATE_ITEM.get());
                        output.method_45421(ANIMATED_IRON_FENCE_GATE_ITEM.get());
                        output.method_45421(CAMO_FENCE_GATE_ITEM.get());
                        output.method_45421(FORCEFIELD_CONTROLLER_ITEM.get());
                        output.method_45421(DETONATOR_ITEM.get());
                        output.method_45421(DOOR_FACTORY_ITEM.get());
                    })
                    .method_47324());

    /**
     * Blocks tab: its icon is the wood vanishing frame block, wrapped directly in a stack rather
     * than through its item holder.
     */
    public static final DeferredHolder<class_1761, class_1761> WELROTOR_BLOCKS_TAB = CREATIVE_MODE_TABS.register(
            "welrotor_blocks", () -> FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup." + MODID + ".welrotor_blocks"))
                    .method_47320(() -> new class_1799(VANISHING_BLOCK_WOOD.get()))
                    .method_47317((parameters, output) -> {
                        // Machines come first, then the four frame tiers and the copier.
                        output.method_45421(BLOCK_MIXER_ITEM.get());
                        output.method_45421(SWAPPER_ITEM.get());
                        output.method_45421(PLAYER_SENSOR_ITEM.get());
                        // Mixed Block is not listed in this tab; block/item remain registered.
                        output.method_45421(VANISHING_BLOCK_WOOD_ITEM.get());
                        output.method_45421(VANISHING_BLOCK_IRON_ITEM.get());
                        output.method_45421(VANISHING_BLOCK_GOLD_ITEM.get());
                        output.method_45421(VANISHING_BLOCK_DIAMOND_ITEM.get());
                        output.method_45421(VANISHING_COPIER.get());
                        // Called last, after every explicit entry, with the namespace string
                        // "malisisblocks".
                        CreativeTabNamespaces.fillFromNamespaces(output, "malisisblocks");
                    })
                    .method_47324());

    /**
     * Switches tab, with the basic switch as its icon.
     */
    public static final DeferredHolder<class_1761, class_1761> WELROTOR_SWITCHES_TAB = CREATIVE_MODE_TABS.register(
            "welrotor_switches", () -> FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup." + MODID + ".welrotor_switches"))
                    .method_47320(() -> new class_1799(BASIC_SWITCH_ITEM.get()))
                    .method_47317((parameters, output) -> {
                        // Explicit switch entries, then dust and the power linker.
                        output.method_45421(BASIC_SWITCH_ITEM.get());
                        output.method_45421(LIGHT_SWITCH_ITEM.get());
                        output.method_45421(RELAY_ITEM.get());
                        output.method_45421(GREENSTONE_DUST.get());
                        output.method_45421(POWER_LINKER_ITEM.get());
                        // The namespace helper runs after the explicit entries, here with two
                        // namespace strings.
                        CreativeTabNamespaces.fillFromNamespaces(output, "malisisswitches", "welrotor_switches");
                    })
                    .method_47324());

    /**
     * Must be called once at startup; each call repeats every listener and payload registration
     * below. The block count it logs reflects only the block ids already present in the registry
     * when it runs.
     */
    public static void init() {
        // Streams every id in the registry held by class_7923.field_41175 and keeps those whose
        // method_12836 part equals MODID. With the blocks above all registered, the count includes
        // block entries that have no item, such as the ghost, wing and part blocks.
        long blocks = class_7923.field_41175.method_10235().stream()
                .filter(rl -> rl.method_12836().equals(MODID)).count();
        // Logs the count and the namespace, for example "(104 blocs sous 'malisisdoorreborn')" if
        // 104 ids matched.
        LOGGER.info("WelrotorDoorsReforged: contenu enregistré ({} blocs sous '{}').", blocks, MODID);
        // Payload registration comes first in init(), ahead of the event handlers and commands
        // registered after it.
        WelrotorDoorRebornPayloads.registerCommon();
        SlideUpCeilingInteractionHandler.register();
        // The listener fires for every block entity the server loads. Only relays are acted on,
        // and all other types pass through untouched.
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((be, world) -> {
            // The pattern match casts and binds in one step, so onServerLoad() is called only on
            // WelrotorRelayBlockEntity instances.
            if (be instanceof WelrotorRelayBlockEntity relay) {
                relay.onServerLoad();
            }
        });
        // The remaining registrations are independent calls, run in sequence once init() has set
        // up payloads and the relay listener.
        PowerLinkFlowDebugCommands.register();
        PowerLinkWorldEvents.register();
        WelrotorDoorHitboxLog.register();
        MixedBlockPistonDataMover.register();
    }
}
