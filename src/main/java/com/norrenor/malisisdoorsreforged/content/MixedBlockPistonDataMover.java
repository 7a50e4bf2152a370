package com.norrenor.malisisdoorsreforged.content;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.PistonEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Saves mixed block entity data before a piston moves it and reloads that data at the destination
 * a few server ticks later, resending it to nearby clients.
 */
@EventBusSubscriber(modid = "malisisdoorreborn")
public final class MixedBlockPistonDataMover {

    /**
     * The map is keyed by destination only, so a second save to the same cell replaces the first.
     * It is shared across all levels, which is why each entry holds its own level.
     */
    private static final Map<BlockPos, PendingRestore> PENDING = new HashMap<>();

    private MixedBlockPistonDataMover() {}

    @SubscribeEvent
    public static void onPistonPre(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Direction dir = event.getDirection();
        BlockPos pistonPos = event.getPos();

        if (event.getPistonMoveType() == PistonEvent.PistonMoveType.EXTEND) {
            PistonStructureResolver resolver = new PistonStructureResolver(level, pistonPos, dir, true);
            if (!resolver.resolve()) return;
            // Pushes that move more than two blocks are cancelled outright.
            if (resolver.getToPush().size() > 2) {
                event.setCanceled(true);
                return;
            }
            for (BlockPos from : resolver.getToPush()) {
                BlockPos to = from.relative(dir);
                // Pushed blocks wait 3 ticks and pulled ones 5, giving the piston animation time
                // to place the block before restoring.
                saveMixed(level, from, to, 3);
            }
        } else {
            // Pulling: bloque delante del pistón se mueve una celda hacia atras.
            BlockPos from = pistonPos.relative(dir, 2);
            BlockPos to = pistonPos.relative(dir);
            saveMixed(level, from, to, 5);
        }
    }

    private static void saveMixed(ServerLevel level, BlockPos from, BlockPos to, int delay) {
        BlockState state = level.getBlockState(from);
        if (!(state.getBlock() instanceof MixedBlock)) {
            return;
        }
        BlockEntity be = level.getBlockEntity(from);
        if (be instanceof MixedBlockBlockEntity mixed) {
            CompoundTag tag = mixed.saveWithFullMetadata(level.registryAccess());
            // Two extra refreshes follow the first restore.
            PENDING.put(to, new PendingRestore(level, tag, delay, 2));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Iterator<Map.Entry<BlockPos, PendingRestore>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, PendingRestore> entry = it.next();
            BlockPos pos = entry.getKey();
            PendingRestore pending = entry.getValue();
            // Example: with delay 3, restore runs on the third tick. It then runs again twice, 2
            // ticks apart, and the entry is removed after the third successful restore or the
            // first failure.
            pending.delay--;
            if (pending.delay > 0) {
                continue;
            }
            boolean done = restore(pos, pending);
            if (done) {
                if (pending.extraRefresh > 0) {
                    pending.delay = 2;
                    pending.extraRefresh--;
                    continue;
                }
                it.remove();
            } else {
                it.remove();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean restore(BlockPos pos, PendingRestore pending) {
        ServerLevel level = pending.level;
        BlockState state = level.getBlockState(pos);
        // Fails if the destination no longer holds a mixed block, which drops the entry.
        if (!(state.getBlock() instanceof MixedBlock)) {
            return false;
        }
        BlockEntity be = level.getBlockEntity(pos);
        MixedBlockBlockEntity mixed = null;
        if (be instanceof MixedBlockBlockEntity existing) {
            mixed = existing;
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created instanceof MixedBlockBlockEntity newMixed) {
                level.setBlockEntity(newMixed);
                mixed = newMixed;
            }
        }
        if (mixed == null) {
            return false;
        }
        // The position is rewritten on a copy, so the saved tag keeps its original coordinates for
        // later refreshes.
        CompoundTag tag = pending.tag.copy();
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        mixed.loadWithComponents(tag, level.registryAccess());
        mixed.setChanged();
        level.getChunkSource().blockChanged(pos);
        // Flag 11 is 1|2|8: neighbour update, send to clients, and force a main-thread rerender.
        level.sendBlockUpdated(pos, state, state, 11);
        var packet = ClientboundBlockEntityDataPacket.create(mixed);
        for (var player : level.players()) {
            // The data packet goes only to players within 128 blocks of the block centre, compared
            // as squared distance.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) < 128 * 128) {
                player.connection.send(packet);
            }
        }
        return true;
    }

    private static final class PendingRestore {
        final ServerLevel level;
        final CompoundTag tag;
        int delay;
        int extraRefresh;
        PendingRestore(ServerLevel level, CompoundTag tag, int delay, int extraRefresh) {
            this.level = level;
            this.tag = tag;
            this.delay = delay;
            this.extraRefresh = extraRefresh;
        }
    }
}
