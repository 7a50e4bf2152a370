/*
 * Decides which stacks may go into the mixer, turns two accepted inputs into one mixed-block item
 * stack holding both block states, and reads those states back. Inputs pass canBeMixed, are mapped
 * to states by stateFromMixerInput, and are stored by writeStatesToItem as an s1/s2 compound (plus
 * an optional simple-rendering flag) under the ROOT key of the stack's custom data.
 * readStatesFromItem and readSimpleRenderingFromItem undo that, falling back to fixed default
 * states when data is absent. The door factory helpers store the same pair as a flat compound
 * without the ROOT wrapper, and every path shares the same state codec.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.mojang.serialization.DataResult;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_9334;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_5321;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_9279;
import net.minecraft.class_2248;
import net.minecraft.class_2246;
import net.minecraft.class_2464;
import net.minecraft.class_2680;

public final class MixedBlockMixData {
    /**
     * Key of the compound inside the stack's custom data that holds the mixed pair; every reader
     * and writer here depends on it.
     */
    public static final String ROOT = "WelrotorMixedBlock";
    /**
     * Block tag "malisisdoorreborn:mixer_mixable_additional", which admits blocks that the
     * render-shape checks in canBeMixed would reject.
     */
    public static final class_6862<class_2248> MIXER_MIXABLE_ADDITIONAL = class_6862.method_40092(class_7924.field_41254,
            class_2960.method_60655("malisisdoorreborn", "mixer_mixable_additional"));
    private static final String TAG_S1 = "s1";
    private static final String TAG_S2 = "s2";
    /** Opcional: marca la mezcla para renderizado simple. */
    private static final String TAG_SIMPLE = "simpleBer";

    private MixedBlockMixData() {
    }

    /**
     * Checks tag membership against the static block registry, because no registry lookup is
     * passed.
     */
    public static boolean canBeMixed(class_1799 stack) {
        return canBeMixed(stack, null);
    }

    /**
     * Checks run in a fixed order, and the first match decides: empty stack, then three specific
     * items, then non-block items, mixed blocks, two listed blocks, air default state, the extra
     * tag, and finally the render shape.
     */
    public static boolean canBeMixed(class_1799 stack, @Nullable class_7225.class_7874 registries) {
        if (stack.method_7960()) {
            return false;
        }
        // These three items have no block item of their own, so stateFromMixerInput maps each one
        // to a fixed block state.
        if (stack.method_31574(class_1802.field_8634) || stack.method_31574(class_1802.field_8705) || stack.method_31574(class_1802.field_8187)) {
            return true;
        }
        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return false;
        }
        class_2248 block = blockItem.method_7711();
        // A mixed block is never accepted as an input, so mixes cannot nest.
        if (block instanceof MixedBlock) {
            return false;
        }
        // These two blocks are accepted before the air and shape checks, so they pass no matter
        // what those checks would say.
        if (block == class_2246.field_10369 || block == class_2246.field_10499) {
            return true;
        }
        class_2680 state = block.method_9564();
        if (state.method_26215()) {
            return false;
        }
        if (hasMixableTag(block, registries)) {
            return true;
        }
        // Only the two render shapes named below are accepted without the tag; any other shape
        // returns false.
        class_2464 shape = state.method_26217();
        if (shape == class_2464.field_11458) {
            return true;
        }
        if (shape == class_2464.field_11456) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the block's registry key, then tests tag membership either through the given lookup
     * or through the static registry; a block with no key is never mixable.
     */
    private static boolean hasMixableTag(class_2248 block, @Nullable class_7225.class_7874 registries) {
        Optional<class_5321<class_2248>> key = class_7923.field_41175.method_29113(block);
        if (key.isEmpty()) {
            return false;
        }
        if (registries != null) {
            Optional<class_6880.class_6883<class_2248>> ref = registries.method_46762(class_7924.field_41254)
                    .method_46746(key.get());
            return ref.isPresent() && ref.get().method_40220(MIXER_MIXABLE_ADDITIONAL);
        }
        Optional<class_6880.class_6883<class_2248>> ref = class_7923.field_41175
                .method_40264(key.get());
        return ref.isPresent() && ref.get().method_40220(MIXER_MIXABLE_ADDITIONAL);
    }

    /**
     * Must map the three special items exactly as canBeMixed accepts them; any other non-block
     * stack falls through to a fixed default state.
     */
    private static class_2680 stateFromMixerInput(class_1799 stack) {
        if (stack.method_31574(class_1802.field_8634)) {
            return class_2246.field_10316.method_9564();
        }
        if (stack.method_31574(class_1802.field_8705)) {
            return class_2246.field_10382.method_9564();
        }
        if (stack.method_31574(class_1802.field_8187)) {
            return class_2246.field_10164.method_9564();
        }
        if (stack.method_7909() instanceof class_1747 blockItem) {
            return blockItem.method_7711().method_9564();
        }
        return class_2246.field_10124.method_9564();
    }

    /**
     * Returns the empty stack when either input is rejected, when both resolve to air, or when
     * both resolve to an equal state; otherwise it returns one mixed item carrying (first, second)
     * in that order.
     */
    public static class_1799 mixedStackFrom(class_1799 first, class_1799 second, class_7225.class_7874 registries,
                                           class_1792 mixedBlockItem) {
        if (!canBeMixed(first, registries) || !canBeMixed(second, registries)) {
            return class_1799.field_8037;
        }
        class_2680 s1 = stateFromMixerInput(first);
        class_2680 s2 = stateFromMixerInput(second);
        boolean s1Air = s1.method_26215();
        boolean s2Air = s2.method_26215();
        if (s1Air && s2Air) {
            return class_1799.field_8037;
        }
        // For example, two stacks of the same block give equal default states, so no mix is made.
        if (Objects.equals(s1, s2)) {
            return class_1799.field_8037;
        }
        class_1799 out = new class_1799(mixedBlockItem, 1);
        writeStatesToItem(out, s1, s2, registries);
        return out;
    }

    public static class_2520 encodeStateTag(class_2680 state, class_7225.class_7874 registries) {
        DataResult<class_2520> result = class_2680.field_24734.encodeStart(class_2509.field_11560, state);
        return result.getOrThrow(s -> new IllegalArgumentException(s));
    }

    /**
     * Throws IllegalArgumentException carrying the codec's message when the tag can't be parsed,
     * and that exception reaches every reader below.
     */
    public static class_2680 decodeState(class_2520 tag) {
        DataResult<class_2680> result = class_2680.field_24734.parse(class_2509.field_11560, tag);
        return result.getOrThrow(s -> new IllegalArgumentException(s));
    }

    public static void writeStatesToItem(class_1799 stack, class_2680 s1, class_2680 s2, class_7225.class_7874 registries) {
        writeStatesToItem(stack, s1, s2, false, registries);
    }

    /**
     * Does nothing on an empty stack; otherwise it replaces any earlier ROOT entry and keeps the
     * other custom data entries.
     */
    public static void writeStatesToItem(class_1799 stack, class_2680 s1, class_2680 s2, boolean simpleRendering,
                                         class_7225.class_7874 registries) {
        if (stack.method_7960()) {
            return;
        }
        class_2487 inner = new class_2487();
        inner.method_10566(TAG_S1, encodeStateTag(s1, registries));
        inner.method_10566(TAG_S2, encodeStateTag(s2, registries));
        if (simpleRendering) {
            inner.method_10556(TAG_SIMPLE, true);
        }
        class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        root.method_10566(ROOT, inner);
        class_9279.method_57453(class_9334.field_49628, stack, root);
    }

    /**
     * NBT compacto para la puerta fábrica con los dos estados de la mezcla; null si no es un bloque mezclado.
     */
    public static class_2487 encodeDoorFactoryMixedSlot(class_1799 stack, class_7225.class_7874 registries) {
        // Returns null for an empty stack or for any item other than the mixed block item.
        if (stack.method_7960() || !stack.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
            return null;
        }
        // Missing data still yields a pair here, because readStatesFromItem fills in default
        // states.
        PairStates pair = readStatesFromItem(stack);
        class_2487 tag = new class_2487();
        tag.method_10566(TAG_S1, encodeStateTag(pair.first(), registries));
        tag.method_10566(TAG_S2, encodeStateTag(pair.second(), registries));
        if (readSimpleRenderingFromItem(stack)) {
            tag.method_10556(TAG_SIMPLE, true);
        }
        return tag;
    }

    /**
     * Inverse of encodeDoorFactoryMixedSlot, so the compound is read flat rather than under ROOT;
     * a missing key falls back to the same default state that readStatesFromItem uses.
     */
    public static PairStates pairStatesFromDoorFactoryMixedCompound(class_2487 tag) {
        class_2680 s1 = tag.method_10545(TAG_S1) ? decodeState(tag.method_10580(TAG_S1)) : class_2246.field_10340.method_9564();
        class_2680 s2 = tag.method_10545(TAG_S2) ? decodeState(tag.method_10580(TAG_S2)) : class_2246.field_10340.method_9564();
        return new PairStates(s1, s2);
    }

    public static PairStates readStatesFromItem(class_1799 stack) {
        if (stack.method_7960()) {
            // An empty stack gives two different default states, whereas a stack without ROOT data
            // gives the same default twice.
            return new PairStates(class_2246.field_10340.method_9564(), class_2246.field_10445.method_9564());
        }
        class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (!root.method_10573(ROOT, 10)) {
            return new PairStates(class_2246.field_10340.method_9564(), class_2246.field_10340.method_9564());
        }
        class_2487 inner = root.method_10562(ROOT);
        // Each slot falls back on its own, so a compound holding only s1 still decodes with the
        // default for s2.
        class_2680 s1 = inner.method_10545(TAG_S1) ? decodeState(inner.method_10580(TAG_S1)) : class_2246.field_10340.method_9564();
        class_2680 s2 = inner.method_10545(TAG_S2) ? decodeState(inner.method_10580(TAG_S2)) : class_2246.field_10340.method_9564();
        return new PairStates(s1, s2);
    }

    public static boolean readSimpleRenderingFromItem(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        if (!root.method_10573(ROOT, 10)) {
            return false;
        }
        class_2487 inner = root.method_10562(ROOT);
        // A missing flag reads as false.
        return inner.method_10577(TAG_SIMPLE);
    }

    /**
     * Holds the two mixed states in the order they were written.
     */
    public record PairStates(class_2680 first, class_2680 second) {
    }
}
