package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Hinged double-block door (compact vanilla-style hitboxes) with {@link SlidingDoorBlockEntity}. Subclasses choose
 * redstone-only operation and wood or iron sounds.
 * <p>Door panels use a <strong>3/16</strong> collision strip so the hinged geometry matches vanilla doors.</p>
 */
public class AnimatedHingedDoorBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    private static final double DOOR_THICKNESS_VOX = 3.0;

    private final boolean redstoneOnly;
    private final boolean ironSounds;

    public boolean isRedstoneOnlyDoor() {
        return redstoneOnly;
    }

    public AnimatedHingedDoorBlock(BlockBehaviour.Properties properties, boolean redstoneOnly, boolean ironSounds) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        this.ironSounds = ironSounds;
        registerDefaultState(
                this.stateDefinition
                        .any()
                        .setValue(FACING, Direction.NORTH)
                        .setValue(OPEN, false)
                        .setValue(POWERED, false)
                        .setValue(HALF, DoubleBlockHalf.LOWER)
                        .setValue(HINGE, DoorHingeSide.LEFT)
                        .setValue(WATERLOGGED, false));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockPos pos = ctx.getClickedPos();
        Level level = ctx.getLevel();
        // The door needs two cells, so placement is refused at the top build row or when the cell
        // above cannot be replaced.
        if (pos.getY() >= level.getMaxBuildHeight() - 1) {
            return null;
        }
        if (!level.getBlockState(pos.above()).canBeReplaced(ctx)) {
            return null;
        }
        // Facing and default hinge come from the oak door's own placement logic, so the result
        // matches vanilla placement.
        BlockState vanillaDoor = Blocks.OAK_DOOR.getStateForPlacement(ctx);
        if (vanillaDoor == null) {
            return null;
        }
        Direction facing = vanillaDoor.getValue(DoorBlock.FACING);
        DoorHingeSide hinge = vanillaDoor.getValue(DoorBlock.HINGE);
        BlockState ccwState = level.getBlockState(pos.relative(facing.getCounterClockWise()));
        BlockState cwState = level.getBlockState(pos.relative(facing.getClockWise()));
        // A matching lower half on exactly one side sets the hinge on the far side, making a
        // mirrored double door. If both sides or neither match, the vanilla hinge is kept.
        boolean partnerCcw = ccwState.is(this)
                && ccwState.getValue(HALF) == DoubleBlockHalf.LOWER
                && ccwState.getValue(FACING) == facing;
        boolean partnerCw = cwState.is(this)
                && cwState.getValue(HALF) == DoubleBlockHalf.LOWER
                && cwState.getValue(FACING) == facing;
        if (partnerCcw && !partnerCw) {
            hinge = DoorHingeSide.RIGHT;
        } else if (partnerCw && !partnerCcw) {
            hinge = DoorHingeSide.LEFT;
        }
        ItemStack held = ctx.getItemInHand();
        // A hinge stored in the item's factory data overrides the partner logic. Values other than
        // LEFT or RIGHT (ignoring case) leave it unchanged.
        if (DoorFactoryItemData.hasFactoryData(held)) {
            CompoundTag factory = held.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                    .copyTag()
                    .getCompound("WelrotorDoorFactory");
            // 8 = string tag type
            if (factory.contains("factoryHinge", 8)) {
                String h = factory.getString("factoryHinge");
                if ("LEFT".equalsIgnoreCase(h)) {
                    hinge = DoorHingeSide.LEFT;
                } else if ("RIGHT".equalsIgnoreCase(h)) {
                    hinge = DoorHingeSide.RIGHT;
                }
            }
        }
        // The stored state is always the lower half; the upper half is added in setPlacedBy.
        boolean waterlogged = level.getFluidState(pos).getType() == Fluids.WATER;
        return this.defaultBlockState()
                .setValue(FACING, facing)
                .setValue(OPEN, false)
                .setValue(POWERED, false)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(HINGE, hinge)
                .setValue(WATERLOGGED, waterlogged);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        builder.add(FACING, OPEN, POWERED, HALF, HINGE, WATERLOGGED);
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return mapHingedToItemResult(useWithoutItem(state, level, pos, player, hit));
    }

    /**
     * Converts the hand-free result into the item-use result type. PASS, and any other
     * non-consuming result, falls through to the default block interaction.
     */
    private static ItemInteractionResult mapHingedToItemResult(InteractionResult result) {
        if (result == InteractionResult.FAIL) {
            return ItemInteractionResult.FAIL;
        }
        if (result == InteractionResult.PASS) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (result == InteractionResult.CONSUME) {
            return ItemInteractionResult.CONSUME;
        }
        if (result.consumesAction()) {
            return ItemInteractionResult.SUCCESS;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        BlockPos lowerPos = pos;
        BlockState lowerState = state;
        // Clicks on the upper half act on the lower half. An upper half with no matching lower
        // half below it does nothing.
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            BlockPos below = pos.below();
            BlockState belowState = level.getBlockState(below);
            if (!belowState.is(this) || belowState.getValue(HALF) != DoubleBlockHalf.LOWER) {
                return InteractionResult.PASS;
            }
            lowerPos = below;
            lowerState = belowState;
        }
        BlockEntity gateBe = level.getBlockEntity(lowerPos);
        // A closed door with a factory code opens the keypad screen on the client instead of
        // toggling. The server returns SUCCESS without changing anything.
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate && sbeGate.hasFactoryCode() && !lowerState.getValue(OPEN)) {
            if (level.isClientSide()) {
                DigicodeGuiDispatcher.openClient(lowerPos);
            }
            return InteractionResult.SUCCESS;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Redstone-only doors swallow the click on the server without toggling.
        if (redstoneOnly) {
            return InteractionResult.CONSUME;
        }
        boolean open = lowerState.getValue(OPEN);
        boolean newOpen = !open;
        // POWERED is written with the current signal, so the next neighbour update only reacts to
        // a real change in signal.
        boolean signal = level.hasNeighborSignal(lowerPos) || level.hasNeighborSignal(lowerPos.above());
        // Blockstates are written before the animations start, so each block entity begins from
        // the new OPEN value.
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        BlockPos partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            BlockState partnerState = level.getBlockState(partnerLower);
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }
        BlockEntity be = level.getBlockEntity(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            BlockEntity be2 = level.getBlockEntity(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        BlockPos soundPos = lowerPos;
        if (partnerLower != null) {
            // When both panels move, the sound plays once at the lower of the two positions by
            // BlockPos order, so every path picks the same panel's sound settings.
            soundPos = lowerPos.compareTo(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
        return InteractionResult.SUCCESS;
    }

    /**
     * Sets {@link #OPEN} and {@link #POWERED} on both halves of the door column (lower + upper).
     */
    public void applyOpenStateToDoorColumn(Level level, BlockPos lowerPos, BlockState lowerState, boolean newOpen, boolean signal) {
        // Both updates notify clients and neighbours. The upper half is only written if it really
        // is this door's upper half.
        BlockState newLower = lowerState.setValue(OPEN, newOpen).setValue(POWERED, signal);
        level.setBlock(lowerPos, newLower, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        BlockPos above = lowerPos.above();
        BlockState upper = level.getBlockState(above);
        if (upper.is(this) && upper.getValue(HALF) == DoubleBlockHalf.UPPER) {
            level.setBlock(
                    above,
                    upper.setValue(OPEN, newOpen).setValue(POWERED, signal),
                    Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        }
    }

    /**
     * Toggles the door (and its double-door partner) after a digicode unlock, regardless of the redstone-only flag.
     */
    public void toggleAfterDigicodeUnlock(Level level, BlockPos lowerPos, Player player) {
        // Toggling only happens on the server, and only on an existing lower half of this block;
        // any other position is ignored.
        if (level.isClientSide()) {
            return;
        }
        BlockState lowerState = level.getBlockState(lowerPos);
        if (!lowerState.is(this)) {
            return;
        }
        if (lowerState.getValue(HALF) != DoubleBlockHalf.LOWER) {
            return;
        }
        boolean newOpen = !lowerState.getValue(OPEN);
        boolean signal = level.hasNeighborSignal(lowerPos) || level.hasNeighborSignal(lowerPos.above());
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        BlockPos partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            BlockState partnerState = level.getBlockState(partnerLower);
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }
        BlockEntity be = level.getBlockEntity(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            BlockEntity be2 = level.getBlockEntity(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        BlockPos soundPos = lowerPos;
        if (partnerLower != null) {
            soundPos = lowerPos.compareTo(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
    }

    /**
     * Finds the lower half of the adjacent mirrored panel for a leaf-style double-door pair, or {@code null}.
     */
    private BlockPos findDoubleDoorPartnerLower(BlockGetter level, BlockPos lowerPos, BlockState lowerState) {
        Direction facing = lowerState.getValue(FACING);
        DoorHingeSide hinge = lowerState.getValue(HINGE);
        // The partner is looked for on the side away from the hinge. It must face the same way and
        // have the opposite hinge, or it is not treated as the other leaf.
        Direction toPartner = hinge == DoorHingeSide.RIGHT ? facing.getCounterClockWise() : facing.getClockWise();
        BlockPos side = lowerPos.relative(toPartner);
        BlockState s = level.getBlockState(side);
        if (!s.is(this) || s.getValue(HALF) != DoubleBlockHalf.LOWER) {
            return null;
        }
        if (s.getValue(FACING) != facing || s.getValue(HINGE) == hinge) {
            return null;
        }
        return side;
    }

    @Nullable
    protected SoundEvent getCustomDoorOpenSound() {
        return null;
    }

    @Nullable
    protected SoundEvent getCustomDoorCloseSound() {
        return null;
    }

    /**
     * Optional hook for subclasses; does nothing by default.
     */
    protected void playDoorFullyClosedSound(Level level, BlockPos lowerPos) {}

    private void playDoorSound(Level level, BlockPos pos, boolean nowOpen) {
        BlockEntity beSound = level.getBlockEntity(pos);
        if (beSound instanceof SlidingDoorBlockEntity sbe) {
            DoorFactorySoundPack pack = sbe.getFactorySoundPack();
            // A factory sound pack set on the block entity takes priority. Next come subclass
            // sounds, but only when both open and close sounds are given. Otherwise vanilla wood
            // or iron sounds are used.
            if (pack != DoorFactorySoundPack.FROM_BLOCK) {
                DoorSoundPlayback.playFactoryPack(level, pos, pack, nowOpen);
                return;
            }
        }
        SoundEvent customOpen = getCustomDoorOpenSound();
        SoundEvent customClose = getCustomDoorCloseSound();
        if (customOpen != null && customClose != null) {
            level.playSound(null, pos, nowOpen ? customOpen : customClose, SoundSource.BLOCKS, 1.0F, 1.0F);
            return;
        }
        DoorSoundPlayback.playVanillaWoodOrIron(level, pos, nowOpen, ironSounds);
    }

    /** Re-entrancy guard for {@link #applyNeighborRedstonePulse}. */
    private static final ThreadLocal<Integer> HINGED_PULSE_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final int HINGED_PULSE_MAX_DEPTH = 8;

    /**
     * Applies a neighbour redstone change to <strong>any</strong> <code>AnimatedHingedDoorBlock</code> subclass,
     * resolving an upper half to its lower half first.
     */
    public static void applyNeighborRedstonePulse(Level level, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof AnimatedHingedDoorBlock block)) {
            return;
        }
        // The depth is per thread. Nested pulses stop after 8 levels. The finally block restores
        // the previous depth even if an exception is thrown or the method returns early.
        int d = HINGED_PULSE_DEPTH.get();
        if (d >= HINGED_PULSE_MAX_DEPTH) {
            return;
        }
        HINGED_PULSE_DEPTH.set(d + 1);
        try {
            BlockPos workPos = pos;
            BlockState workState = state;
            if (workState.getValue(HALF) == DoubleBlockHalf.UPPER) {
                BlockPos below = workPos.below();
                BlockState belowState = level.getBlockState(below);
                // An upper half is only handled through a matching lower half of the same block;
                // otherwise it is ignored.
                if (belowState.getBlock() != block || belowState.getValue(HALF) != DoubleBlockHalf.LOWER) {
                    return;
                }
                workPos = below;
                workState = belowState;
            }
            applyNeighborRedstonePulseLower(level, workPos, workState, block);
        } finally {
            HINGED_PULSE_DEPTH.set(d);
        }
    }

    private static void applyNeighborRedstonePulseLower(Level level, BlockPos pos, BlockState state, AnimatedHingedDoorBlock block) {
        boolean poweredNow = level.hasNeighborSignal(pos) || level.hasNeighborSignal(pos.above());
        boolean poweredBefore = state.getValue(POWERED);
        // Nothing happens unless the combined signal of both cells has changed, so repeated
        // neighbour updates do not retrigger the door. This path does not toggle the double-door
        // partner.
        if (poweredNow == poweredBefore) {
            return;
        }
        boolean inverted = false;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            inverted = sbe.isFactoryRedstoneInverted();
        }
        // An inverted factory door opens when power is removed, and closes when it is applied.
        boolean openTarget = inverted ? !poweredNow : poweredNow;
        BlockState newLower = state.setValue(POWERED, poweredNow).setValue(OPEN, openTarget);
        level.setBlock(pos, newLower, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        BlockPos above = pos.above();
        BlockState upper = level.getBlockState(above);
        if (upper.getBlock() == block && upper.getValue(HALF) == DoubleBlockHalf.UPPER) {
            level.setBlock(
                    above,
                    upper.setValue(POWERED, poweredNow).setValue(OPEN, openTarget),
                    Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        }
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        block.playDoorSound(level, pos, openTarget);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        BlockPos above = pos.above();
        // The upper half copies the lower state, then takes its own waterlogging from the fluid
        // already in the cell above.
        boolean waterlogged = level.getFluidState(above).getType() == Fluids.WATER;
        level.setBlock(
                above,
                state.setValue(HALF, DoubleBlockHalf.UPPER).setValue(WATERLOGGED, waterlogged),
                Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS
        );
        BlockEntity placedBe = level.getBlockEntity(pos);
        if (placedBe instanceof SlidingDoorBlockEntity sbe) {
            DoorFactoryItemData.applyToBlockEntity(stack, sbe);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real block change removes the other half. A state change within the same door,
        // such as toggling OPEN, must not break the column.
        if (state.getBlock() != newState.getBlock()) {
            DoubleBlockHalf half = state.getValue(HALF);
            BlockPos otherPos = half == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState other = level.getBlockState(otherPos);
            // The other half is only removed if it is this block and the opposite half. Removing
            // it calls onRemove again here, but that position is already gone so it does not loop.
            if (other.getBlock() == this && other.getValue(HALF) != half) {
                level.removeBlock(otherPos, false);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // The door itself is invisible; what is seen is drawn from the block entity.
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return vanillaDoorHalfShapeForState(state, level, pos, swingProgress(state, level, pos));
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return animatedDoorInteractionShapeForState(state, level, pos, swingProgress(state, level, pos));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return vanillaDoorHalfShapeForState(state, level, pos, collisionSwingProgress(state, level, pos));
    }

    /**
     * The column counts as open if either half has OPEN set. This means a half that was updated
     * first does not briefly show the closed shape while the other half catches up.
     */
    private static boolean doorColumnOpen(BlockState state, BlockGetter level, BlockPos pos) {
        if (!state.hasProperty(OPEN)) {
            return false;
        }
        boolean open = state.getValue(OPEN);
        if (level == null || !state.hasProperty(HALF)) {
            return open;
        }
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockState lowerState = level.getBlockState(lower);
        if (lowerState.is(state.getBlock()) && lowerState.hasProperty(OPEN)) {
            open = open || lowerState.getValue(OPEN);
        }
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER) {
            BlockState upperState = level.getBlockState(pos.above());
            if (upperState.is(state.getBlock()) && upperState.hasProperty(OPEN)) {
                open = open || upperState.getValue(OPEN);
            }
        }
        return open;
    }

    /**
     * Same lookup as {@link #doorColumnOpen}, but returns the lower-half {@link BlockState}
     * so {@link #FACING} and {@link #HINGE} match the door column even when {@code state} is the upper half.
     */
    private static BlockState doorColumnRefState(BlockState state, BlockGetter level, BlockPos pos) {
        if (level == null || !state.hasProperty(HALF)) {
            return state;
        }
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockState ref = level.getBlockState(lower);
        // The lower half's state is only used when it is the same block and has both properties.
        // Otherwise the given state is used, so a broken column still produces a shape.
        if (ref.is(state.getBlock()) && ref.hasProperty(FACING) && ref.hasProperty(HINGE)) {
            return ref;
        }
        return state;
    }

    /** Whether the door column should use the open/rotated shape (vanilla OPEN or partial swing). */
    private static boolean doorOpenForShape(BlockState state, BlockGetter level, BlockPos pos) {
        if (!state.hasProperty(OPEN)) {
            return false;
        }
        if (state.getValue(OPEN)) {
            return true;
        }
        return doorColumnOpen(state, level, pos);
    }

    /**
     * Clamps the block-entity progress and snaps near-rest values to the end matching the open flag
     * (open: below 0.02 becomes 1; closed: above 0.98 becomes 0).
     */
    private static float resolveSwingProgress(boolean open, float progress) {
        // The snap only applies to values that contradict the flag. An open door whose progress
        // reads near 0 is treated as fully open, and a closed door near 1 as fully shut. This
        // keeps the shape valid when the block entity has not caught up with the blockstate.
        float p = Mth.clamp(progress, 0.0F, 1.0F);
        if (open) {
            return p < 0.02F ? 1.0F : p;
        }
        return p > 0.98F ? 0.0F : p;
    }

    private static float doorSwingProgressForShape(BlockState state, BlockGetter level, BlockPos pos, float progress) {
        return resolveSwingProgress(doorOpenForShape(state, level, pos), progress);
    }

    /**
     * Rotated panel half for the column's facing and hinge; if that is empty, falls back to the closed
     * {@link #DOOR_THICKNESS_VOX} slab near 0 or to the fully open pose.
     */
    private static VoxelShape animatedDoorStretchedHalfLerped(BlockState state, BlockGetter level, BlockPos pos, DoubleBlockHalf half, float p) {
        BlockState ref = doorColumnRefState(state, level, pos);
        Direction facing = ref.getValue(FACING);
        DoorHingeSide hinge = ref.getValue(HINGE);
        float progress = Mth.clamp(p, 0f, 1f);
        VoxelShape rotated = hingedPanelHalfShape(facing, hinge, progress, half, false);
        if (!rotated.isEmpty()) {
            return rotated;
        }
        // This is only reached when the rotated shape is empty. Near closed it uses the
        // axis-aligned 3-voxel slab; otherwise it uses the fully open pose.
        if (progress <= 0.01f) {
            return closedDoorHalfShape(facing, DOOR_THICKNESS_VOX, half);
        }
        return hingedPanelHalfShape(facing, hinge, 1.0f, half, false);
    }

    private static VoxelShape vanillaDoorHalfShapeForState(BlockState state, BlockGetter level, BlockPos pos, float progress) {
        // A state without HALF falls back to the fixed vanilla slab and ignores progress.
        if (!state.hasProperty(HALF)) {
            return doorHalfShapeVanillaSized(
                    state.getValue(FACING),
                    state.getValue(HINGE),
                    state.getValue(OPEN),
                    16.0D);
        }
        float p = doorSwingProgressForShape(state, level, pos, progress);
        return animatedDoorStretchedHalfLerped(state, level, pos, state.getValue(HALF), p);
    }

    /**
     * Combined lower + upper panel shape for hitbox / highlight picking of the whole door.
     */
    private static VoxelShape animatedDoorInteractionShapeForState(BlockState state, BlockGetter level, BlockPos pos, float progress) {
        if (!state.hasProperty(HALF)) {
            return vanillaDoorHalfShapeForState(state, level, pos, progress);
        }
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockPos upperPos = lowerPos.above();
        float p = doorSwingProgressForShape(state, level, pos, progress);
        VoxelShape lower = animatedDoorStretchedHalfLerped(state, level, lowerPos, DoubleBlockHalf.LOWER, p);
        VoxelShape upper = animatedDoorStretchedHalfLerped(state, level, upperPos, DoubleBlockHalf.UPPER, p);
        // The two halves are combined into one shape relative to the queried cell. When the cell
        // is the upper half, the lower half is moved down by one instead of moving the upper half
        // up.
        VoxelShape column = Shapes.or(lower, upper.move(0.0D, 1.0D, 0.0D));
        if (state.getValue(HALF) == DoubleBlockHalf.UPPER) {
            column = Shapes.or(lower.move(0.0D, -1.0D, 0.0D), upper);
        }
        return column;
    }

    static VoxelShape hingedDoorFullHeightInteractionShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf halfInCell,
            boolean mirrorForRightModel) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel, false, false, false, false);
    }

    /**
     * Full door column shape for picking (lower half + upper half, relative to the cell holding {@code halfInCell}).
     *
     * @param factoryFixedLeftPivot together with {@code mirrorForRightModel}, uses the factory custom-model pivot
     * @param factorySwingInverted opposite swing direction for the factory custom-model pivot
     */
    static VoxelShape hingedDoorFullHeightInteractionShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, false, false);
    }

    static VoxelShape hingedDoorFullHeightInteractionShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel,
                factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, false);
    }

    static VoxelShape hingedDoorFullHeightInteractionShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        // Factory fixed-pivot models build one two-block-tall panel and shift it down by one block
        // when the queried cell is the upper half. The inner test on factoryFixedLeftPivot is
        // always true here, so mirrorPanel equals factoryPanelMirrored.
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            boolean mirrorPanel = factoryPanelMirrored || (!factoryFixedLeftPivot && hinge == DoorHingeSide.RIGHT);
            VoxelShape full = factoryCustomPivotFullDoorInteractionShape(
                    facing, progress, factorySwingInverted, mirrorPanel);
            if (halfInCell == DoubleBlockHalf.UPPER) {
                return full.move(0.0D, -1.0D, 0.0D);
            }
            return full;
        }
        VoxelShape lower = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, DoubleBlockHalf.LOWER, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, factoryNativeLeftRightModels);
        VoxelShape upper = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, DoubleBlockHalf.UPPER, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, factoryNativeLeftRightModels);
        VoxelShape combined = halfInCell == DoubleBlockHalf.LOWER
                ? Shapes.or(lower, upper.move(0.0D, 1.0D, 0.0D))
                : Shapes.or(lower.move(0.0D, -1.0D, 0.0D), upper);
        // When picking mid-swing and both halves came out empty, a full two-block column is
        // returned so the door stays clickable. At or near rest (progress ≤ 0.02) an empty shape
        // is left as it is.
        return augmentHingedInteractionIfTooSmall(combined, progress, halfInCell);
    }

    private static VoxelShape augmentHingedInteractionIfTooSmall(VoxelShape shape, float progress, DoubleBlockHalf halfInCell) {
        // Shapes that are empty at rest are returned unchanged, so the large fallback column only
        // appears while the door is swinging.
        if (progress <= 0.02F || !shape.isEmpty()) {
            return shape;
        }
        VoxelShape column = Block.box(0, 0, 0, 16, 32, 16);
        if (halfInCell == DoubleBlockHalf.UPPER) {
            column = column.move(0.0D, -1.0D, 0.0D);
        }
        return column;
    }

    /**
     * Interaction / ray-pick shape for the entire hinged door (both half-blocks), lower half at the origin.
     */
    public static VoxelShape hingedDoorInteractionShape(Direction facing, DoorHingeSide hinge, float progress) {
        return hingedDoorInteractionShape(facing, hinge, progress, false);
    }

    public static VoxelShape hingedDoorInteractionShape(
            Direction facing, DoorHingeSide hinge, float progress, boolean mirrorForRightModel) {
        return hingedDoorInteractionShape(facing, hinge, progress, mirrorForRightModel, false, false);
    }

    public static VoxelShape hingedDoorInteractionShape(
            Direction facing, DoorHingeSide hinge, float progress, boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot, boolean factorySwingInverted) {
        VoxelShape lower = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, DoubleBlockHalf.LOWER, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted);
        VoxelShape upper = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, DoubleBlockHalf.UPPER, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted);
        VoxelShape shape = Shapes.or(lower, upper.move(0.0D, 1.0D, 0.0D));
        // Unlike the full-height variant, this fallback covers a single block (0..16) once
        // progress is past 0.01.
        if (shape.isEmpty() && progress > 0.01F) {
            return Block.box(0, 0, 0, 16, 16, 16);
        }
        return shape;
    }

    static VoxelShape hingedPanelHalfShapeWithFallback(Direction facing, DoorHingeSide hinge, float progress, DoubleBlockHalf half, boolean mirrorForRightModel) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, false, false);
    }

    static VoxelShape hingedPanelHalfShapeWithFallback(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, false);
    }

    static VoxelShape hingedPanelHalfShapeWithFallback(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, false);
    }

    static VoxelShape hingedPanelHalfShapeWithFallback(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            return factoryCustomPivotPanelHalfShape(facing, progress, half, factorySwingInverted, factoryPanelMirrored);
        }
        VoxelShape shape = hingedPanelHalfShape(
                facing,
                hinge,
                progress,
                half,
                mirrorForRightModel,
                factoryFixedLeftPivot,
                factorySwingInverted,
                factoryPanelMirrored,
                factoryNativeLeftRightModels);
        if (!shape.isEmpty()) {
            return shape;
        }
        // If the exact angle gives nothing, the shape snaps to whichever end pose is nearer:
        // progress 0.5 or more uses the open pose, otherwise the closed one.
        float p = Mth.clamp(progress, 0f, 1f);
        return hingedPanelHalfShape(
                facing,
                hinge,
                p >= 0.5f ? 1.0f : 0f,
                half,
                mirrorForRightModel,
                factoryFixedLeftPivot,
                factorySwingInverted,
                factoryPanelMirrored,
                factoryNativeLeftRightModels);
    }

    /**
     * Swing progress for outline and interaction shapes; on the client the block entity's hitbox progress is used.
     */
    protected static float swingProgress(BlockState state, BlockGetter level, BlockPos pos) {
        // With no level there is no block entity, so the shape is the end pose given by OPEN.
        if (level == null) {
            return state.getValue(OPEN) ? 1.0F : 0.0F;
        }
        boolean open = doorOpenForShape(state, level, pos);
        BlockPos lowerPos = state.hasProperty(HALF) && state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockEntity be = level.getBlockEntity(lowerPos);

        if (be instanceof SlidingDoorBlockEntity sbe) {
            float p;
            if (level instanceof Level world) {
                if (!world.isClientSide()) {
                    // The server and plain getters read the block entity's progress at partial
                    // tick 0. Only the client's Level uses the hitbox-specific progress.
                    p = sbe.getProgress(0.0F);
                } else {
                    p = sbe.getProgressForHitbox(world);
                }
            } else {
                p = sbe.getProgress(0.0F);
            }
            return resolveSwingProgress(open, p);
        }
        return open ? 1.0F : 0.0F;
    }

    /**
     * Collision always uses getProgress(0), even on the client, so movement is resolved against
     * the same swing value as on the server.
     */
    protected static float collisionSwingProgress(BlockState state, BlockGetter level, BlockPos pos) {
        if (level == null) {
            return state.getValue(OPEN) ? 1.0F : 0.0F;
        }
        boolean open = doorOpenForShape(state, level, pos);
        BlockPos lowerPos = state.hasProperty(HALF) && state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        BlockEntity be = level.getBlockEntity(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            return resolveSwingProgress(open, sbe.getProgress(0.0F));
        }
        return open ? 1.0F : 0.0F;
    }

    static VoxelShape lerpDoorHalfShapes(VoxelShape closed, VoxelShape opened, float t) {
        t = Mth.clamp(t, 0.0f, 1.0f);
        // Near the ends the shapes are returned as they are. In between, only their bounding boxes
        // are interpolated, so the result is always a single box.
        if (t <= 1.0e-5f) {
            return closed;
        }
        if (t >= 0.99999f) {
            return opened;
        }
        AABB c = closed.bounds();
        AABB o = opened.bounds();
        return Block.box(
                Mth.lerp(t, c.minX, o.minX),
                Mth.lerp(t, c.minY, o.minY),
                Mth.lerp(t, c.minZ, o.minZ),
                Mth.lerp(t, c.maxX, o.maxX),
                Mth.lerp(t, c.maxY, o.maxY),
                Mth.lerp(t, c.maxZ, o.maxZ));
    }

    @SuppressWarnings("unused")
    private static VoxelShape shapeFor(BlockState state, BlockGetter level, BlockPos pos) {
        return shapeFor(state, level, pos, swingProgress(state, level, pos));
    }

    private static VoxelShape shapeFor(BlockState state, BlockGetter level, BlockPos pos, float progress) {
        return hingedPanelHalfShape(
                state.getValue(FACING),
                state.getValue(HINGE),
                progress,
                state.getValue(HALF),
                false
        );
    }

    /**
     * Unit-cube panel half (vanilla-style slab) swung about the hinge pivot.
     */
    public static VoxelShape hingedPanelHalfShape(Direction facing, DoorHingeSide hinge, float progress) {
        return hingedPanelHalfShape(facing, hinge, progress, DoubleBlockHalf.LOWER, false);
    }

    public static VoxelShape hingedPanelHalfShape(Direction facing, DoorHingeSide hinge, float progress, DoubleBlockHalf half) {
        return hingedPanelHalfShape(facing, hinge, progress, half, false);
    }

    public static VoxelShape hingedPanelHalfShape(
            Direction facing, DoorHingeSide hinge, float progress, DoubleBlockHalf half, boolean mirrorForRightModel) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, false, false);
    }

    /**
     * @param mirrorForRightModel use the custom-model closed panel (3/16 thick), turned 180° about the block centre
     *     for {@link DoorHingeSide#RIGHT}
     * @param factoryFixedLeftPivot together with {@code mirrorForRightModel}, use the factory custom-model pivot shape
     */
    public static VoxelShape hingedPanelHalfShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot,
                factorySwingInverted, false, false);
    }

    public static VoxelShape hingedPanelHalfShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot,
                factorySwingInverted, factoryPanelMirrored, false);
    }

    public static VoxelShape hingedPanelHalfShape(
            Direction facing,
            DoorHingeSide hinge,
            float progress,
            DoubleBlockHalf half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            return factoryCustomPivotPanelHalfShape(facing, progress, half, factorySwingInverted, factoryPanelMirrored);
        }
        float p = Mth.clamp(progress, 0f, 1f);
        float swingDeg = hingedSwingDegrees(p, hinge, false);
        // The sign is flipped so that LEFT hinges turn by -90° in this rotation convention. That
        // matches the open direction used by openDoorHalfShape.
        swingDeg = -swingDeg;
        AABB panel = mirrorForRightModel ? closedPanelAabb01(facing, true) : closedHalfAabb01(facing);
        if (mirrorForRightModel && hinge == DoorHingeSide.RIGHT) {
            panel = rotateAabbAroundCenterY(panel, 180.0);
        }
        float[] pivot = hingePivot01(facing, hinge);
        AABB rotated = rotateAabbAroundPivotY(panel, swingDeg, pivot[0], pivot[1]);
        VoxelShape shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.isEmpty()) {
            return shape;
        }

        // Both branches give the same angle, because hingedSwingDegrees ignores its last flag.
        // Recovery always tries the fully open pose, then the unrotated panel.
        float endDeg = factoryNativeLeftRightModels
                ? hingedSwingDegrees(1.0F, hinge, true)
                : hingedSwingDegrees(1.0F, hinge, false);
        endDeg = -endDeg;
        rotated = rotateAabbAroundPivotY(panel, endDeg, pivot[0], pivot[1]);
        shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.isEmpty()) {
            return shape;
        }
        return aabb01HalfToVoxelShape(panel, half);
    }

    /**
     * Signed hinge angle: up to +90° for {@link DoorHingeSide#LEFT}, −90° for {@link DoorHingeSide#RIGHT}.
     * The last flag does not change the result.
     */
    public static float hingedSwingDegrees(float progress, DoorHingeSide hinge, boolean factoryNativeLeftRightModels) {
        return Mth.clamp(progress, 0f, 1f) * 90f * (hinge == DoorHingeSide.LEFT ? 1f : -1f);
    }

    /**
     * Panel half for factory models whose pivot geometry is LEFT on both hinge sides; the pivot follows the
     * blockstate Y rotation of the door's facing.
     */
    static VoxelShape factoryCustomPivotPanelHalfShape(Direction facing, float progress, DoubleBlockHalf half, boolean swingInverted) {
        return factoryCustomPivotPanelHalfShape(facing, progress, half, swingInverted, false);
    }

    /**
     * Full two-block bounding box for a factory fixed-pivot custom model, used as its interaction shape.
     */
    static VoxelShape factoryCustomPivotFullDoorInteractionShape(Direction facing, float progress, boolean swingInverted, boolean panelMirrored) {
        float p = Mth.clamp(progress, 0f, 1f);
        // Same swing angle as factoryCustomPivotPanelHalfShape.
        float swingDeg = factoryCustomSwingDegrees(progress, panelMirrored, swingInverted);
        double t = 0.1875D;
        AABB oneBlock = panelMirrored
                ? new AABB(1.0D - t, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)
                : new AABB(0.0D, 0.0D, 0.0D, t, 1.0D, 1.0D);
        AABB oriented = rotateAabbAroundCenterY(oneBlock, factoryBlockstateYawDegrees(facing));
        // The one-block panel is stretched upward by 2.0, so the box spans both door cells
        // measured from the lower cell.
        AABB fullPanel = new AABB(
                oriented.minX, oriented.minY, oriented.minZ,
                oriented.maxX, oriented.minY + 2.0D, oriented.maxZ);
        float[] pivot = factoryCustomPivot01(facing, panelMirrored);
        AABB rotated = rotateAabbAroundPivotY(fullPanel, swingDeg, pivot[0], pivot[1]);
        VoxelShape shape = Shapes.create(rotated);
        if (!shape.isEmpty()) {
            return shape;
        }
        float endDeg = factoryCustomSwingDegrees(1f, panelMirrored, swingInverted);
        rotated = rotateAabbAroundPivotY(fullPanel, endDeg, pivot[0], pivot[1]);
        shape = Shapes.create(rotated);
        if (!shape.isEmpty()) {
            return shape;
        }
        return Shapes.create(fullPanel);
    }

    static VoxelShape factoryCustomPivotPanelHalfShape(
            Direction facing, float progress, DoubleBlockHalf half, boolean swingInverted, boolean panelMirrored) {
        float p = Mth.clamp(progress, 0f, 1f);
        // Same swing angle as the interaction shape; see factoryCustomSwingDegrees.
        float swingDeg = factoryCustomSwingDegrees(progress, panelMirrored, swingInverted);
        double t = 0.1875D;
        AABB panel = panelMirrored
                ? rotateAabbAroundCenterY(new AABB(1.0D - t, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D),
                factoryBlockstateYawDegrees(facing))
                : closedPanelAabb01(facing, true);
        float[] pivot = factoryCustomPivot01(facing, panelMirrored);
        AABB rotated = rotateAabbAroundPivotY(panel, swingDeg, pivot[0], pivot[1]);
        VoxelShape shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.isEmpty()) {
            return shape;
        }
        float endDeg = factoryCustomSwingDegrees(1f, panelMirrored, swingInverted);
        rotated = rotateAabbAroundPivotY(panel, endDeg, pivot[0], pivot[1]);
        shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.isEmpty()) {
            return shape;
        }
        return aabb01HalfToVoxelShape(panel, half);
    }

    private static AABB closedPanelAabb01(Direction facing, boolean mirrorForRightModel) {
        double t = 0.1875D;
        if (mirrorForRightModel) {
            AABB canonical = new AABB(0.0D, 0.0D, 0.0D, t, 1.0D, 1.0D);
            return rotateAabbAroundCenterY(canonical, factoryBlockstateYawDegrees(facing));
        }
        return closedHalfAabb01(facing);
    }

    /**
     * Pivot of the factory pivot-left model: the point (0, 0.5) of the unit square rotated about the block
     * centre by the blockstate yaw.
     */
    public static float[] factoryCustomHingePivot01(Direction facing) {
        double yaw = Math.toRadians(factoryBlockstateYawDegrees(facing));
        double px = 0.0D;
        double pz = 0.5D;
        double cx = 0.5D;
        double cz = 0.5D;
        double dx = px - cx;
        double dz = pz - cz;
        double cos = Math.cos(yaw);
        double sin = Math.sin(yaw);
        // This is the standard 2D rotation of the offset (-0.5, 0) about the centre. For example,
        // NORTH (yaw 90°) gives the pivot (0.5, 0), and WEST (0°) gives (0, 0.5).
        return new float[]{
                (float) (cx + cos * dx - sin * dz),
                (float) (cz + sin * dx + cos * dz)
        };
    }

    /**
     * Pivot for the custom pivot-left panel swing. Mirrored panels use the default pivot reflected
     * through the block centre.
     */
    public static float[] factoryCustomPivot01(Direction facing, boolean panelMirrored) {
        float[] pivot = factoryCustomHingePivot01(facing);
        if (panelMirrored) {
            // Reflecting the pivot through the centre (x, z) to (1-x, 1-z) puts it on the opposite
            // edge, to match the panel placed at 1 - t.
            return new float[]{1.0F - pivot[0], 1.0F - pivot[1]};
        }
        return pivot;
    }

    /**
     * Swing angle of a custom pivot-left panel from closed (0°) to 90°: positive when exactly one of
     * {@code panelMirrored} and {@code swingInverted} is set, negative otherwise.
     */
    public static float factoryCustomSwingDegrees(float progress, boolean panelMirrored, boolean swingInverted) {
        float p = Mth.clamp(progress, 0f, 1f);
        // The XOR means mirroring and inverting cancel each other out. For example, p = 0.5 with
        // only the mirror flag set gives +45°; with both flags set it gives -45°.
        return p * (panelMirrored ^ swingInverted ? 90f : -90f);
    }

    /**
     * Offset in block units for a mirrored factory panel: (1 − 3/16) along the direction given by the
     * blockstate yaw (see {@link #factoryBlockstateYawDegrees}).
     */
    public static float[] factoryCustomPanelMirrorOffset01(Direction facing) {
        // The shift is 1 - 0.1875 = 0.8125 block lengths. At yaw 0 (WEST) it is (0.8125, 0); at
        // NORTH it is roughly (0, 0.8125).
        double shift = 1.0D - 0.1875D;
        double yaw = Math.toRadians(factoryBlockstateYawDegrees(facing));
        return new float[]{
                (float) (Math.cos(yaw) * shift),
                (float) (Math.sin(yaw) * shift)
        };
    }

    /**
     * Vanilla blockstate Y rotation for the facing values exported as 0/90/180/270.
     */
    private static float factoryBlockstateYawDegrees(Direction facing) {
        // Non-horizontal facings fall back to 0°, the same as WEST.
        return switch (facing) {
            case WEST -> 0f;
            case NORTH -> 90f;
            case EAST -> 180f;
            case SOUTH -> 270f;
            default -> 0f;
        };
    }

    private static AABB rotateAabbAroundCenterY(AABB bb, double degrees) {
        return rotateAabbAroundPivotY(bb, degrees, 0.5, 0.5);
    }

    /**
     * Rotates all eight corners about the vertical axis through (pivotX, pivotZ) and returns their
     * axis-aligned bounds, so a panel at 45° grows to cover the diagonal. For example, the 3/16
     * slab from x 0 to 0.1875 across full z, turned 90° about the centre, becomes a slab along x
     * with z from 0.8125 to 1. Y is copied through unchanged.
     */
    private static AABB rotateAabbAroundPivotY(AABB bb, double degrees, double pivotX, double pivotZ) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double minX = Double.POSITIVE_INFINITY;
        double minY = bb.minY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = bb.maxY;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (double x : new double[]{bb.minX, bb.maxX}) {
            for (double y : new double[]{bb.minY, bb.maxY}) {
                for (double z : new double[]{bb.minZ, bb.maxZ}) {
                    double dx = x - pivotX;
                    double dz = z - pivotZ;
                    double x2 = pivotX + cos * dx - sin * dz;
                    double z2 = pivotZ + sin * dx + cos * dz;
                    minX = Math.min(minX, x2);
                    maxX = Math.max(maxX, x2);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    minZ = Math.min(minZ, z2);
                    maxZ = Math.max(maxZ, z2);
                }
            }
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Both halves use the full 0..16 height of their own cell, so the half argument does not
     * change the Y range.
     */
    private static double halfYMin(DoubleBlockHalf half) {
        return 0.0D;
    }

    private static double halfYMax(DoubleBlockHalf half) {
        return 16.0D;
    }

    /**
     * Unit-cube hinge pivot for each FACING and hinge side, inset from the corner by half the panel thickness.
     */
    public static float[] hingePivot01(Direction facing, DoorHingeSide hinge) {
        boolean left = hinge == DoorHingeSide.LEFT;
        float[] corner = switch (facing) {
            case NORTH -> new float[]{left ? 0f : 1f, 1f};
            case SOUTH -> new float[]{left ? 1f : 0f, 0f};
            case WEST -> new float[]{1f, left ? 1f : 0f};
            case EAST -> new float[]{0f, left ? 0f : 1f};
            default -> new float[]{left ? 1f : 0f, 0f};
        };
        float inset = 0.09375F;
        // The pivot is inset by 0.09375, which is half of the 3/16 panel. A panel swung about this
        // point stays inside its corner instead of sweeping outside the block. For example, NORTH
        // with a LEFT hinge gives the corner (0, 1) and the pivot (0.09375, 0.90625).
        return new float[]{corner[0] == 0f ? inset : 1f - inset, corner[1] == 0f ? inset : 1f - inset};
    }

    /**
     * Closed panel slab: 3/16 thick on the facing axis, full block height.
     */
    private static AABB closedHalfAabb01(Direction facing) {
        double t = 0.1875D;
        double h = 1.0D;
        return switch (facing) {
            case NORTH -> new AABB(0.0, 0.0, 1.0 - t, 1.0, h, 1.0);
            case SOUTH -> new AABB(0.0, 0.0, 0.0, 1.0, h, t);
            case WEST -> new AABB(1.0 - t, 0.0, 0.0, 1.0, h, 1.0);
            case EAST -> new AABB(0.0, 0.0, 0.0, t, h, 1.0);
            default -> new AABB(0.0, 0.0, 0.0, 1.0, h, t);
        };
    }

    @SuppressWarnings("unused")
    private static AABB rotatedDoorHalfAabb01(Direction facing, DoorHingeSide hinge, float swingDeg) {
        float[] pivot = hingePivot01(facing, hinge);
        return rotateAabbAroundPivotY(closedHalfAabb01(facing), swingDeg, pivot[0], pivot[1]);
    }

    private static VoxelShape aabb01HalfToVoxelShape(AABB a, DoubleBlockHalf half) {
        double y0 = halfYMin(half);
        double y1 = halfYMax(half);
        double minX = a.minX * 16.0D;
        double maxX = a.maxX * 16.0D;
        double minY = Math.max(a.minY * 16.0D, y0);
        double maxY = Math.min(a.maxY * 16.0D, y1);
        double minZ = a.minZ * 16.0D;
        double maxZ = a.maxZ * 16.0D;
        // A rotated slab that sits just past the block edge (for example x from -0.1875 to 0) is
        // wrapped back into the cell by whole blocks. This keeps the panel inside the 0..16 range
        // that Block.box accepts for a single cell.
        if (minX < 0.0D && maxX <= 0.1D) {
            minX += 16.0D;
            maxX += 16.0D;
        }
        if (minZ < 0.0D && maxZ <= 0.1D) {
            minZ += 16.0D;
            maxZ += 16.0D;
        }
        if (minX >= 16.0D && maxX > 16.0D) {
            minX -= 16.0D;
            maxX -= 16.0D;
        }
        if (minZ >= 16.0D && maxZ > 16.0D) {
            minZ -= 16.0D;
            maxZ -= 16.0D;
        }
        // An inverted or zero-volume box means the rotated panel left the cell. Returning empty
        // lets callers fall back to the end pose or to the closed slab.
        if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
            return Shapes.empty();
        }
        return Block.box(
                minX,
                minY,
                minZ,
                maxX,
                maxY,
                maxZ
        );
    }

    private static VoxelShape closedDoorHalfShape(Direction facing, double t, DoubleBlockHalf half) {
        double y0 = halfYMin(half);
        double y1 = halfYMax(half);
        return switch (facing) {
            case NORTH -> Block.box(0, y0, 16 - t, 16, y1, 16);
            case SOUTH -> Block.box(0, y0, 0, 16, y1, t);
            case WEST -> Block.box(16 - t, y0, 0, 16, y1, 16);
            case EAST -> Block.box(0, y0, 0, t, y1, 16);
            default -> Block.box(0, y0, 0, 16, y1, t);
        };
    }

    private static VoxelShape openDoorHalfShape(Direction facing, DoorHingeSide hinge, double t, DoubleBlockHalf half) {
        Direction openFacing = hinge == DoorHingeSide.RIGHT ? facing.getCounterClockWise() : facing.getClockWise();
        return closedDoorHalfShape(openFacing, t, half);
    }

    private static VoxelShape closedDoorHalfShape(Direction facing, double t) {
        return closedDoorHalfShape(facing, t, 16.0D);
    }

    private static VoxelShape closedDoorHalfShape(Direction facing, double t, double maxY) {
        return switch (facing) {
            case NORTH -> Block.box(0, 0, 16 - t, 16, maxY, 16);
            case SOUTH -> Block.box(0, 0, 0, 16, maxY, t);
            case WEST -> Block.box(16 - t, 0, 0, 16, maxY, 16);
            case EAST -> Block.box(0, 0, 0, t, maxY, 16);
            default -> Block.box(0, 0, 0, 16, maxY, t);
        };
    }

    private static VoxelShape openDoorHalfShape(Direction facing, DoorHingeSide hinge, double t) {
        return openDoorHalfShape(facing, hinge, t, 16.0D);
    }

    private static VoxelShape openDoorHalfShape(Direction facing, DoorHingeSide hinge, double t, double maxY) {
        Direction openFacing = hinge == DoorHingeSide.RIGHT ? facing.getCounterClockWise() : facing.getClockWise();
        return closedDoorHalfShape(openFacing, t, maxY);
    }

    /**
     * Static closed or open door slab with vanilla collision thickness (3/16 on the thin axis); uses only the
     * open flag, not the swing progress.
     */
    protected static VoxelShape doorHalfShapeVanillaSized(Direction facing, DoorHingeSide hinge, boolean open) {
        return doorHalfShapeVanillaSized(facing, hinge, open, 16.0D);
    }

    protected static VoxelShape doorHalfShapeVanillaSized(Direction facing, DoorHingeSide hinge, boolean open, double maxYVox) {
        double t = 3.0D;
        if (open) {
            return openDoorHalfShape(facing, hinge, t, maxYVox);
        }
        return closedDoorHalfShape(facing, t, maxYVox);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        if (mirror == Mirror.NONE) {
            return state;
        }
        DoorHingeSide hinge = state.getValue(HINGE);
        DoorHingeSide flipped = hinge == DoorHingeSide.LEFT ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT;
        // Mirroring flips the hinge side along with the facing, so a mirrored door still swings
        // into the same corner.
        return state.rotate(mirror.getRotation(state.getValue(FACING))).setValue(HINGE, flipped);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    public boolean isPathfindable(BlockState state, PathComputationType type) {
        // Only land mobs treat the door as passable, and only while it is open.
        return type == PathComputationType.LAND && state.getValue(OPEN);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the lower half has a block entity and ticker; upper-half lookups use the cell
        // below.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new SlidingDoorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (state.getValue(HALF) == DoubleBlockHalf.LOWER && type == WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
            return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
        }
        return null;
    }
}
