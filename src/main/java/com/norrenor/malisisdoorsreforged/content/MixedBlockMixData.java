package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.mojang.serialization.DataResult;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads and writes the two block states of a mixed block, kept under the ROOT compound of an
 * item's custom data as "s1" and "s2", plus an optional simple-rendering flag.
 */
public final class MixedBlockMixData {
    public static final String ROOT = "WelrotorMixedBlock";
    public static final TagKey<Block> MIXER_MIXABLE_ADDITIONAL = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("malisisdoorreborn", "mixer_mixable_additional"));
    private static final String TAG_S1 = "s1";
    private static final String TAG_S2 = "s2";
    /** Opcional: marca la mezcla para renderizado simple. */
    private static final String TAG_SIMPLE = "simpleBer";

    private MixedBlockMixData() {
    }

    public static boolean canBeMixed(ItemStack stack) {
        return canBeMixed(stack, null);
    }

    /**
     * Buckets of water or lava and ender pearls count as mixable even though they are not block
     * items; any other item must be a BlockItem. With null registries the built-in registry
     * resolves the tag.
     */
    public static boolean canBeMixed(ItemStack stack, @Nullable HolderLookup.Provider registries) {
        if (stack.isEmpty()) {
            return false;
        }
        if (stack.is(Items.ENDER_PEARL) || stack.is(Items.WATER_BUCKET) || stack.is(Items.LAVA_BUCKET)) {
            return true;
        }
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return false;
        }
        Block block = blockItem.getBlock();
        // A mixed block is never mixed again, so mixes cannot nest.
        if (block instanceof MixedBlock) {
            return false;
        }
        // These two are let through before the air and render-shape checks, since neither would
        // pass them.
        if (block == Blocks.STRUCTURE_VOID || block == Blocks.BARRIER) {
            return true;
        }
        BlockState state = block.defaultBlockState();
        if (state.isAir()) {
            return false;
        }
        if (hasMixableTag(block, registries)) {
            return true;
        }
        // Blocks outside the additional tag qualify only if they render as a model or an animated
        // block entity.
        RenderShape shape = state.getRenderShape();
        if (shape == RenderShape.MODEL) {
            return true;
        }
        if (shape == RenderShape.ENTITYBLOCK_ANIMATED) {
            return true;
        }
        return false;
    }

    private static boolean hasMixableTag(Block block, @Nullable HolderLookup.Provider registries) {
        Optional<ResourceKey<Block>> key = BuiltInRegistries.BLOCK.getResourceKey(block);
        if (key.isEmpty()) {
            return false;
        }
        if (registries != null) {
            Optional<Holder.Reference<Block>> ref = registries.lookupOrThrow(Registries.BLOCK)
                    .get(key.get());
            return ref.isPresent() && ref.get().is(MIXER_MIXABLE_ADDITIONAL);
        }
        Optional<Holder.Reference<Block>> ref = BuiltInRegistries.BLOCK
                .getHolder(key.get());
        return ref.isPresent() && ref.get().is(MIXER_MIXABLE_ADDITIONAL);
    }

    /**
     * Turns non-block inputs into the state they stand for: pearl to nether portal, water and lava
     * buckets to their fluid blocks. Anything else gives air.
     */
    private static BlockState stateFromMixerInput(ItemStack stack) {
        if (stack.is(Items.ENDER_PEARL)) {
            return Blocks.NETHER_PORTAL.defaultBlockState();
        }
        if (stack.is(Items.WATER_BUCKET)) {
            return Blocks.WATER.defaultBlockState();
        }
        if (stack.is(Items.LAVA_BUCKET)) {
            return Blocks.LAVA.defaultBlockState();
        }
        if (stack.getItem() instanceof BlockItem blockItem) {
            return blockItem.getBlock().defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Returns EMPTY when either input fails canBeMixed, when both resolve to air, or when both
     * resolve to the same state, so a mix always holds two different states. The result is a
     * single item.
     */
    public static ItemStack mixedStackFrom(ItemStack first, ItemStack second, HolderLookup.Provider registries,
                                           Item mixedBlockItem) {
        if (!canBeMixed(first, registries) || !canBeMixed(second, registries)) {
            return ItemStack.EMPTY;
        }
        BlockState s1 = stateFromMixerInput(first);
        BlockState s2 = stateFromMixerInput(second);
        boolean s1Air = s1.isAir();
        boolean s2Air = s2.isAir();
        if (s1Air && s2Air) {
            return ItemStack.EMPTY;
        }
        if (Objects.equals(s1, s2)) {
            return ItemStack.EMPTY;
        }
        ItemStack out = new ItemStack(mixedBlockItem, 1);
        writeStatesToItem(out, s1, s2, registries);
        return out;
    }

    public static Tag encodeStateTag(BlockState state, HolderLookup.Provider registries) {
        DataResult<Tag> result = BlockState.CODEC.encodeStart(NbtOps.INSTANCE, state);
        // Encoding failure throws instead of writing a partial tag.
        return result.getOrThrow(s -> new IllegalArgumentException(s));
    }

    public static BlockState decodeState(Tag tag) {
        DataResult<BlockState> result = BlockState.CODEC.parse(NbtOps.INSTANCE, tag);
        return result.getOrThrow(s -> new IllegalArgumentException(s));
    }

    public static void writeStatesToItem(ItemStack stack, BlockState s1, BlockState s2, HolderLookup.Provider registries) {
        writeStatesToItem(stack, s1, s2, false, registries);
    }

    /**
     * Does nothing on an empty stack. Other custom data on the stack is kept, and only the ROOT
     * entry is replaced.
     */
    public static void writeStatesToItem(ItemStack stack, BlockState s1, BlockState s2, boolean simpleRendering,
                                         HolderLookup.Provider registries) {
        if (stack.isEmpty()) {
            return;
        }
        CompoundTag inner = new CompoundTag();
        inner.put(TAG_S1, encodeStateTag(s1, registries));
        inner.put(TAG_S2, encodeStateTag(s2, registries));
        if (simpleRendering) {
            inner.putBoolean(TAG_SIMPLE, true);
        }
        // The tag is copied before editing and then set back, because the stored custom data is
        // not modified in place.
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        root.put(ROOT, inner);
        CustomData.set(DataComponents.CUSTOM_DATA, stack, root);
    }

    /**
     * NBT compacto para la puerta fábrica con los dos estados de la mezcla; null si no es un bloque mezclado.
     */
    public static CompoundTag encodeDoorFactoryMixedSlot(ItemStack stack, HolderLookup.Provider registries) {
        // Only the registered mixed block item qualifies; anything else gives null.
        if (stack.isEmpty() || !stack.is(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
            return null;
        }
        PairStates pair = readStatesFromItem(stack);
        CompoundTag tag = new CompoundTag();
        tag.put(TAG_S1, encodeStateTag(pair.first(), registries));
        tag.put(TAG_S2, encodeStateTag(pair.second(), registries));
        if (readSimpleRenderingFromItem(stack)) {
            tag.putBoolean(TAG_SIMPLE, true);
        }
        return tag;
    }

    public static PairStates pairStatesFromDoorFactoryMixedCompound(CompoundTag tag) {
        // A missing key falls back to stone, matching readStatesFromItem.
        BlockState s1 = tag.contains(TAG_S1) ? decodeState(tag.get(TAG_S1)) : Blocks.STONE.defaultBlockState();
        BlockState s2 = tag.contains(TAG_S2) ? decodeState(tag.get(TAG_S2)) : Blocks.STONE.defaultBlockState();
        return new PairStates(s1, s2);
    }

    public static PairStates readStatesFromItem(ItemStack stack) {
        // An empty stack gives stone plus cobblestone, while a stack with no ROOT compound gives
        // stone twice.
        if (stack.isEmpty()) {
            return new PairStates(Blocks.STONE.defaultBlockState(), Blocks.COBBLESTONE.defaultBlockState());
        }
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Type id 10 is a compound tag, so a ROOT entry of any other type counts as absent.
        if (!root.contains(ROOT, 10)) {
            return new PairStates(Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState());
        }
        CompoundTag inner = root.getCompound(ROOT);
        BlockState s1 = inner.contains(TAG_S1) ? decodeState(inner.get(TAG_S1)) : Blocks.STONE.defaultBlockState();
        BlockState s2 = inner.contains(TAG_S2) ? decodeState(inner.get(TAG_S2)) : Blocks.STONE.defaultBlockState();
        return new PairStates(s1, s2);
    }

    public static boolean readSimpleRenderingFromItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!root.contains(ROOT, 10)) {
            return false;
        }
        CompoundTag inner = root.getCompound(ROOT);
        return inner.getBoolean(TAG_SIMPLE);
    }

    public record PairStates(BlockState first, BlockState second) {
    }
}
