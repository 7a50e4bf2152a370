/*
 * Hooks the start of NeoForge's CommonHooks.isLivingOnLadder and searches around the entity for a
 * block of the registered ladder type. If one is found, its position becomes the method's result
 * and the normal check is skipped. The search runs two passes and stops at the first match: a
 * fixed box around the feet, then the bounding box widened sideways. If both passes find nothing,
 * the original method runs unchanged.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.CommonHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets entities climb Rusty Hatch ladders that are near them, not only in the block they occupy.
 * Spectators are left to the default check.
 */
@Mixin(CommonHooks.class)
public abstract class CommonHooksMixin {

    /**
     * The state and pos arguments are not used; the search starts only from the entity's own
     * position.
     */
    @Inject(method = "isLivingOnLadder", at = @At("HEAD"), cancellable = true)
    private static void malisisdoorreborn$rustyHatchLadderHead(BlockState state, Level level, BlockPos pos, LivingEntity entity,
                                                               CallbackInfoReturnable<Optional<BlockPos>> cir) {
        // Returning without setting a value lets the original method decide.
        if (entity instanceof Player player && player.isSpectator()) {
            return;
        }
        Block ladder = WelrotorDoorReborn.RUSTY_HATCH_LADDER.get();
        Optional<BlockPos> found = findRustyHatchLadder(level, entity, ladder);
        if (found.isPresent()) {
            // Callers then treat the found hatch ladder position as the block being climbed.
            cir.setReturnValue(found);
            cir.cancel();
        }
    }

    private static Optional<BlockPos> findRustyHatchLadder(Level level, LivingEntity entity, Block ladder) {
        if (ladder == null) {
            return Optional.empty();
        }

        BlockPos feet = entity.blockPosition();
        // Ladder may sit diagonally from the feet: scan -1..+1 in X and Z, -1..+3 in Y.
        for (int dy = -1; dy <= 3; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = feet.offset(dx, dy, dz);
                    if (level.getBlockState(p).getBlock() == ladder) {
                        return Optional.of(p);
                    }
                }
            }
        }

        // Fall back to scanning the entity AABB vertically, padded by two blocks horizontally.
        AABB box = entity.getBoundingBox();
        // Example: minX 4.7 and maxX 5.3 floor to 4 and 5, which padding widens to columns 2
        // through 7. Y is not padded, so this pass covers floor(minY) through floor(maxY) only.
        int minX = Mth.floor(box.minX) - 2;
        int minY = Mth.floor(box.minY);
        int minZ = Mth.floor(box.minZ) - 2;
        int maxX = Mth.floor(box.maxX) + 2;
        int maxY = Mth.floor(box.maxY);
        int maxZ = Mth.floor(box.maxZ) + 2;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    if (level.getBlockState(p).getBlock() == ladder) {
                        return Optional.of(p);
                    }
                }
            }
        }

        // An empty result makes the injector return without a value, so the default ladder check
        // runs.
        return Optional.empty();
    }
}
