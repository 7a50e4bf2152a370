/*
 * Carries a mixed block's block-entity data across a piston move through the piston pre and post
 * events. onPistonPre saves the data of each mixed block that will move, keyed by the cell it will
 * land in. onPistonPost loads that data into the block entities found at those cells and then
 * empties the store, so the saved data only lives from one pre event to the next post event.
 */
package com.norrenor.malisisdoorsreforged.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.PistonEvent;

@EventBusSubscriber(modid = "malisisdoorreborn")
public final class MixedBlockPistonMover {
    /**
     * Keyed by destination, so two saves aimed at the same cell keep only the later one.
     */
    private static final Map<BlockPos, SavedMixedBlock> SAVED = new HashMap<>();

    private MixedBlockPistonMover() {
    }

    @SubscribeEvent
    public static void onPistonPre(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        Direction dir = event.getDirection();
        BlockPos pistonPos = event.getPos();
        if (event.getPistonMoveType() == PistonEvent.PistonMoveType.EXTEND) {
            // Empujar: guardamos los bloques mezclados de las 12 celdas delante del piston,
            // con destino una celda mas adelante.
            for (int i = 1; i <= 12; i++) {
                BlockPos from = pistonPos.relative(dir, i);
                BlockPos to = from.relative(dir);
                if (level.getBlockState(from).isAir()) {
                    break;
                }
                saveIfMixed(level, from, to);
            }
        } else {
            // Retraer: el bloque a dos celdas del piston retrocede una celda.
            BlockPos from = pistonPos.relative(dir, 2);
            BlockPos to = pistonPos.relative(dir);
            saveIfMixed(level, from, to);
        }
    }

    @SubscribeEvent
    public static void onPistonPost(PistonEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Reaplicamos los datos guardados en los destinos memorizados.
        for (Map.Entry<BlockPos, SavedMixedBlock> entry : new HashMap<>(SAVED).entrySet()) {
            BlockPos targetPos = entry.getKey();
            SavedMixedBlock saved = entry.getValue();
            BlockEntity be = level.getBlockEntity(targetPos);
            if (be instanceof MixedBlockBlockEntity mixed) {
                CompoundTag tag = saved.tag.copy();
                // The coordinates saved at the source are replaced with the destination before
                // loading.
                tag.putInt("x", targetPos.getX());
                tag.putInt("y", targetPos.getY());
                tag.putInt("z", targetPos.getZ());
                mixed.loadWithComponents(tag, level.registryAccess());
                mixed.setChanged();
                level.sendBlockUpdated(targetPos, level.getBlockState(targetPos), level.getBlockState(targetPos), 3);
                SAVED.remove(targetPos);
            }
        }
        // Entries whose destination held no mixed block entity are dropped here instead of being
        // kept for a later piston event.
        SAVED.clear();
    }

    /**
     * Saves nothing unless the source holds a mixed block with the expected block entity.
     */
    private static void saveIfMixed(ServerLevel level, BlockPos from, BlockPos to) {
        BlockState state = level.getBlockState(from);
        if (!(state.getBlock() instanceof MixedBlock)) {
            return;
        }
        BlockEntity be = level.getBlockEntity(from);
        if (be instanceof MixedBlockBlockEntity mixed) {
            CompoundTag tag = mixed.saveWithFullMetadata(level.registryAccess());
            SAVED.put(to, new SavedMixedBlock(tag));
        }
    }

    private record SavedMixedBlock(CompoundTag tag) {
    }
}
