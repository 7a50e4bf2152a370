package com.norrenor.malisisdoorsreforged;

import com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorBlock;
import com.norrenor.malisisdoorsreforged.content.BigDoorPartBlock;
import com.norrenor.malisisdoorsreforged.content.Door3x3Block;
import com.norrenor.malisisdoorsreforged.content.Door3x3PartBlock;
import com.norrenor.malisisdoorsreforged.content.HiTechWingBlock;
import com.norrenor.malisisdoorsreforged.content.PowerLinkPulse;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlideUpHitGhostBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Ré-applique les impulsions de redstone aux portes voisines d’une source de notification
 * (portes coulissantes, à charnière, barrières, trappes, clapet rouillé, fantômes de porte montante).
 */
public final class NeighborNotifyPulseBridge {
    private NeighborNotifyPulseBridge() {
    }

    /**
     * Ramène une partie de grande porte, de porte 3x3 ou d’aile hi-tech à la position basse de son maître ;
     * sinon (ou si aucun maître n’est trouvé) renvoie la position telle quelle.
     */
    private static class_2338 resolveDoorMasterLowerForRedstone(class_3218 level, class_2338 neighborOfSource) {
        // Only part blocks are redirected; a master or any other block returns its own position.
        class_2680 st = level.method_8320(neighborOfSource);
        if (st.method_26204() instanceof BigDoorPartBlock) {
            class_2338 m = BigDoorBlock.findMasterLowerNear(level, neighborOfSource);
            return m != null ? m : neighborOfSource;
        }
        if (st.method_26204() instanceof Door3x3PartBlock) {
            class_2338 m = Door3x3Block.findMasterLowerNear(level, neighborOfSource);
            return m != null ? m : neighborOfSource;
        }
        if (st.method_26204() instanceof HiTechWingBlock) {
            class_2338 m = HiTechWingBlock.findHiTechDoorLower(level, neighborOfSource);
            return m != null ? m : neighborOfSource;
        }
        return neighborOfSource;
    }

    /**
     * Côté serveur uniquement : si la source est un interrupteur, déclenche son lien d’alimentation,
     * puis applique l’impulsion de redstone aux portes des 6 voisins.
     */
    public static void onNeighborNotify(class_1937 levelIn, class_2338 source) {
        // Redstone pulses are applied only on the server; client worlds and any non-server level
        // are ignored.
        if (!(levelIn instanceof class_3218 level) || level.method_8608()) {
            return;
        }
        class_2680 notifierState = level.method_8320(source);
        // Only the basic and light switches trigger their power link; other notifiers go straight
        // to the neighbor pulses.
        if (notifierState.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
                || notifierState.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get())) {
            PowerLinkPulse.pulseIfSwitchLike(level, source, notifierState);
        }
        // All six directions are checked, so doors above and below the source are reached too.
        for (class_2350 d : class_2350.values()) {
            class_2338 n = source.method_10093(d);
            // Une partie de porte multi-blocs renvoie vers la position de son maître.
            class_2338 doorLower = resolveDoorMasterLowerForRedstone(level, n);
            class_2680 st = level.method_8320(doorLower);
            // Every handler receives the same resolved position and state, so one neighbor may be
            // handled by several of them.
            SlidingDoorBlock.applyNeighborRedstonePulse(level, doorLower, st);
            AnimatedHingedDoorBlock.applyNeighborRedstonePulse(level, doorLower, st);
            // A gate notifier leaves gates alone, and a trapdoor notifier trapdoors, as their own
            // neighbour updates do, so that neighbours of one kind don't set each other off.
            if (!(notifierState.method_26204() instanceof AnimatedFenceGateBlock)) {
                AnimatedFenceGateBlock.applyNeighborRedstonePulse(level, doorLower, st);
            }
            if (!(notifierState.method_26204() instanceof AnimatedTrapdoorBlock)) {
                AnimatedTrapdoorBlock.applyNeighborRedstonePulse(level, doorLower, st);
            }
            RustyHatchDoorBlock.applyNeighborRedstonePulse(level, doorLower, st);
            SlideUpHitGhostBlock.applyNeighborPulse(level, doorLower, st);
        }
    }
}
