/*
 * Shared static helpers for the factory doors built on the vanilla door block. Only the lower half
 * gets a SlidingDoorBlockEntity, so every interaction first resolves to the lower position and
 * reads the code, double-door and sound settings from there. useWithoutItem sends closed coded
 * doors to the digicode screen. Otherwise it flips the open state of the clicked column and any
 * paired leaf, starts both animations and plays one sound. toggleAfterDigicodeUnlock repeats that
 * toggle without the code check.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3965;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Shared logic for Factory vanilla-shaped doors ({@link FactoryHingeLeftDoorBlock} /
 * {@link FactoryHingeRightDoorBlock} / {@link FactoryHingeDoorBlock}): digicode gate, double-door toggle, sliding BE hooks.</p>
 *
 * <h2>Clic droit (resume)</h2>
 * <ol>
 *   <li>Sur le bas de la porte : si factory code et porte fermee &rarr; client : {@link DigicodeGuiDispatcher#openClient} (ecran digicode) ; serveur : rien. Sinon ouvrir / fermer la colonne 2 blocs + porte jumelle eventuelle.</li>
 *   <li>Sur le haut : meme regle via le bas ; si porte fermee avec code &rarr; client : ecran digicode ; serveur : consomme le clic. Si ouverte &rarr; bas toggle comme au 1.</li>
 * </ol>
 *
 * <p>Double porte : le montant voisin du meme facing avec la charniere opposee.</p>
 */
public final class FactoryVanillaDoorSupport {

    private FactoryVanillaDoorSupport() {
    }

    /**
     * The upper half gets no block entity, which is why the helpers below look up code, animation
     * and sound data at the lower position.
     */
    public static class_2586 newBlockEntity(class_2338 pos, class_2680 state) {
        return state.method_11654(class_2323.field_10946) == class_2756.field_12607 ? new SlidingDoorBlockEntity(pos, state) : null;
    }

    @Nullable
    public static <T extends class_2586> class_5558<T> ticker(class_1937 level,
            class_2680 state, class_2591<T> type) {
        // No ticker is returned on the client, so SlidingDoorBlockEntity.tick runs on the server
        // side only.
        if (level.method_8608()) {
            return null;
        }
        return (lvl, pos, st, be) -> SlidingDoorBlockEntity.tick(lvl, pos, st, (SlidingDoorBlockEntity) be);
    }

    /**
     * Copies the placing item's factory settings into the new block entity. A position without a
     * SlidingDoorBlockEntity, such as an upper half, is left untouched.
     */
    public static void setPlacedBy(class_1937 level, class_2338 pos, class_1799 stack) {
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            DoorFactoryItemData.applyToBlockEntity(stack, sbe);
        }
    }

    /**
     * The held stack and hand are not consulted: an item use behaves exactly like an empty-hand
     * use, and only the result type is converted.
     */
    public static class_9062 useItemOn(class_2323 block, class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        return mapToItemResult(useWithoutItem(block, state, level, pos, player, hit));
    }

    /**
     * Three specific block results each map to one item result. Any other result for which
     * method_23665 holds maps to field_47728, and the rest fall back to the same value as
     * field_5811.
     */
    private static class_9062 mapToItemResult(class_1269 result) {
        if (result == class_1269.field_5814) {
            return class_9062.field_47733;
        }
        if (result == class_1269.field_5811) {
            return class_9062.field_47731;
        }
        if (result == class_1269.field_21466) {
            return class_9062.field_47729;
        }
        if (result.method_23665()) {
            return class_9062.field_47728;
        }
        return class_9062.field_47731;
    }

    public static class_1269 useWithoutItem(class_2323 block, class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        class_2338 lowerPos = pos;
        class_2680 lowerState = state;
        // A click on the upper half is redirected to the block below. If that block is not this
        // block's lower half, the click passes (field_5811) and nothing changes.
        if (state.method_11654(class_2323.field_10946) == class_2756.field_12609) {
            class_2338 below = pos.method_10074();
            class_2680 belowState = level.method_8320(below);
            if (!belowState.method_27852(block) || belowState.method_11654(class_2323.field_10946) != class_2756.field_12607) {
                return class_1269.field_5811;
            }
            lowerPos = below;
            lowerState = belowState;
        }

        class_2586 gateBe = level.method_8321(lowerPos);
        // A closed coded door never toggles here. The client opens the digicode screen and both
        // sides report success, so the click is consumed. An open coded door falls through and
        // closes without the code.
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate && sbeGate.hasFactoryCode()
                && !lowerState.method_11654(class_2323.field_10945)) {
            if (level.method_8608()) {
                DigicodeGuiDispatcher.openClient(lowerPos);
            }
            return class_1269.field_5812;
        }

        // The client stops after reporting success, so every state change, animation and sound
        // happens on the server.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        // Both leaves receive the same two values. For example, if the clicked leaf is closed and
        // its partner is already open, newOpen is true and both end up open. signal is true if
        // either half of the clicked column receives one.
        boolean newOpen = !lowerState.method_11654(class_2323.field_10945);
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        applyOpenStateToDoorColumn(block, level, lowerPos, lowerState, newOpen, signal);

        class_2338 partnerLower = findDoubleDoorPartnerLower(block, level, lowerPos, lowerState);
        if (partnerLower != null) {
            // The partner's state is read fresh so that its own facing and hinge are kept, and
            // only open and signal are overwritten.
            class_2680 partnerState = level.method_8320(partnerLower);
            applyOpenStateToDoorColumn(block, level, partnerLower, partnerState, newOpen, signal);
        }

        // Animations start only after both columns hold their new state. A leaf without a
        // SlidingDoorBlockEntity just switches state.
        if (gateBe instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }

        // One sound plays per toggle. The partner's position is used only when method_10265
        // returns a positive value; otherwise, and whenever there is no partner, the clicked
        // leaf's position is used.
        class_2338 soundPos = partnerLower != null && lowerPos.method_10265(partnerLower) > 0 ? partnerLower : lowerPos;
        playDoorSound(level, soundPos, newOpen);
        return class_1269.field_5812;
    }

    /**
     * Every other property comes from the lowerState passed in, so it must be current. The upper
     * block gets the same two values only if it is this block's upper half; a missing or different
     * block above is left alone.
     */
    public static void applyOpenStateToDoorColumn(class_2323 block, class_1937 level, class_2338 lowerPos,
            class_2680 lowerState, boolean newOpen, boolean signal) {
        class_2680 newLower = lowerState.method_11657(class_2323.field_10945, newOpen).method_11657(class_2323.field_10940, signal);
        level.method_8652(lowerPos, newLower, 3);
        class_2338 above = lowerPos.method_10084();
        class_2680 upper = level.method_8320(above);
        if (upper.method_27852(block) && upper.method_11654(class_2323.field_10946) == class_2756.field_12609) {
            level.method_8652(above, upper.method_11657(class_2323.field_10945, newOpen).method_11657(class_2323.field_10940, signal), 3);
        }
    }

    /**
     * Apres deverrouillage digicode : ouvrir/fermer + anim + son.
     *
     * @param lowerPos la moitie basse de la porte
     */
    public static void toggleAfterDigicodeUnlock(class_2323 block, class_1937 level, class_2338 lowerPos, class_1657 player) {
        // Server only. The lower position is re-read and must still hold this block's lower half.
        // There is no code check here, so a closed coded door opens; the rest of the sequence
        // matches useWithoutItem.
        if (level.method_8608()) {
            return;
        }
        class_2680 lowerState = level.method_8320(lowerPos);
        if (!lowerState.method_27852(block) || lowerState.method_11654(class_2323.field_10946) != class_2756.field_12607) {
            return;
        }
        boolean newOpen = !lowerState.method_11654(class_2323.field_10945);
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        applyOpenStateToDoorColumn(block, level, lowerPos, lowerState, newOpen, signal);
        class_2338 partnerLower = findDoubleDoorPartnerLower(block, level, lowerPos, lowerState);
        if (partnerLower != null) {
            class_2680 partnerState = level.method_8320(partnerLower);
            applyOpenStateToDoorColumn(block, level, partnerLower, partnerState, newOpen, signal);
        }
        class_2586 be = level.method_8321(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        class_2338 soundPos = partnerLower != null && lowerPos.method_10265(partnerLower) > 0 ? partnerLower : lowerPos;
        playDoorSound(level, soundPos, newOpen);
    }

    /** Cherche l'autre montant du meme groupe (double battant). */
    @Nullable
    public static class_2338 findDoubleDoorPartnerLower(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        // Takes the door block from the state itself; a state whose block is not a door block
        // yields null.
        if (lowerState.method_26204() instanceof class_2323 block) {
            return findDoubleDoorPartnerLower(block, level, lowerPos, lowerState);
        }
        return null;
    }

    @Nullable
    private static class_2338 findDoubleDoorPartnerLower(class_2323 block, class_1922 level, class_2338 lowerPos,
            class_2680 lowerState) {
        class_2350 facing = lowerState.method_11654(class_2323.field_10938);
        class_2750 hinge = lowerState.method_11654(class_2323.field_10941);
        // Steps one block sideways, away from the hinge side, to where a mirrored leaf would stand. A
        // partner must be a lower half of the same block with the same facing and the opposite
        // hinge. A door made with Double door off neither pairs nor is paired.
        class_2350 toPartner = hinge == class_2750.field_12586 ? facing.method_10160() : facing.method_10170();
        class_2338 side = lowerPos.method_10093(toPartner);
        class_2680 s = level.method_8320(side);
        // Only one side is examined, so there is at most one partner. A leaf with no block entity
        // does not block pairing; only a SlidingDoorBlockEntity with the double-door flag off
        // does.
        if (s.method_27852(block)
                && s.method_11654(class_2323.field_10946) == class_2756.field_12607
                && s.method_11654(class_2323.field_10938) == facing
                && s.method_11654(class_2323.field_10941) != hinge
                && !(level.method_8321(lowerPos) instanceof SlidingDoorBlockEntity own && !own.hasFactoryDoubleDoor())
                && !(level.method_8321(side) instanceof SlidingDoorBlockEntity other && !other.hasFactoryDoubleDoor())) {
            return side;
        }
        return null;
    }

    /**
     * Uses the block entity's factory sound pack unless it is FROM_BLOCK or the position has no
     * SlidingDoorBlockEntity; both of those cases fall back to the vanilla wood-or-iron playback.
     */
    private static void playDoorSound(class_1937 level, class_2338 pos, boolean nowOpen) {
        class_2586 beSound = level.method_8321(pos);
        if (beSound instanceof SlidingDoorBlockEntity sbe) {
            DoorFactorySoundPack pack = sbe.getFactorySoundPack();
            if (pack != DoorFactorySoundPack.FROM_BLOCK) {
                DoorSoundPlayback.playFactoryPack(level, pos, pack, nowOpen);
                return;
            }
        }
        DoorSoundPlayback.playVanillaWoodOrIron(level, pos, nowOpen, false);
    }

    /** Portes vanilla-shaped factory (animation sliding / interactions digicode). */
    public static boolean isFactoryVanillaDoor(class_2248 block) {
        // The check uses instanceof, so subclasses of the three door classes also count.
        return block instanceof FactoryHingeLeftDoorBlock
                || block instanceof FactoryHingeRightDoorBlock
                || block instanceof FactoryHingeDoorBlock;
    }
}
