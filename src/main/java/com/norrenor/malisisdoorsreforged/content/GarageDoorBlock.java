/*
 * Builds vertical garage-door columns of up to MAX_COLUMN_BLOCKS segments that share FACING, OPEN
 * and POWERED. When a player places a segment, the server fills free cells below it and gaps
 * between same-facing segments from the player's stack. It then refreshes the column's parts and
 * starts the master block entity's animation. Outline and collision shapes come from that master's
 * animation progress and the column top's OPEN target, worked out through
 * GarageDoorBottomCascadeMath and GarageDoorShapes. Empty-handed use toggles connected doors
 * unless redstoneOnly is set. Neighbor updates and removals pass work on to GarageDoorLogic and
 * GarageDoorColumn.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.Garage.GarageDoorLogic;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Garage door segment block.
 *
 * <p>The block owns column placement, item-use behavior, redstone forwarding, and shape
 * delegation. Animation resolves through the column's master block entity so a column
 * animates as one logical door.</p>
 */
public final class GarageDoorBlock extends class_2248 implements class_2343 {
    /**
     * Height cap for one column. It is checked by method_9605, by the fill loop's bound, by the
     * bridging span test and through columnHeightIfPlacedAt. For example, with ten segments
     * already above the target cell, method_9605 returns null.
     */
    public static final int MAX_COLUMN_BLOCKS = 10;
    /**
     * States built in this class always set GaragePart.TOP. method_9530 gives TOP its own slab
     * logic and sends every other part to bottomShrunkHitbox.
     */
    public static final class_2754<GaragePart> PART = class_2754.method_11850("part", GaragePart.class);
    public static final class_2753 FACING = class_2383.field_11177;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 POWERED = class_2741.field_12484;
    /** Hitbox-open flag; new segments are always placed with it cleared. */
    public static final class_2746 HITBOX_OPEN = class_2746.method_11825("hitbox_open");
    /**
     * Fixed at construction. When set, method_55766 returns before any toggle, so only the
     * redstone paths can change OPEN.
     */
    private final boolean redstoneOnly;

    /**
     * Defaults to a door that players can also open by hand.
     */
    public GarageDoorBlock(class_4970.class_2251 properties) {
        this(properties, false);
    }

    public GarageDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        // The default state sets all five properties registered in method_9515: facing
        // field_11043, closed, unpowered, hitbox flag cleared and part TOP.
        method_9590(field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(OPEN, false)
                .method_11657(POWERED, false)
                .method_11657(HITBOX_OPEN, false)
                .method_11657(PART, GaragePart.TOP));
    }

    /** When true, player opening is disabled (redstone only). */
    public boolean isRedstoneOnly() {
        return redstoneOnly;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Every method_11657 call in this class uses only these five properties.
        builder.method_11667(FACING, OPEN, POWERED, HITBOX_OPEN, PART);
    }

    /**
     * Non-garage states give 0. In a class_1937 with a column master, the master's animation
     * supplies the progress, so every segment of a column reads the same value. Without a master,
     * or when the level is not a class_1937, the result falls back to 1 or 0 from OPEN, with no
     * in-between value.
     */
    private static float animationProgress(class_1922 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof GarageDoorBlock)) {
            return 0f;
        }
        if (level instanceof class_1937 world) {
            GarageDoorBlockEntity master = GarageDoorColumn.masterBlockEntity(world, pos);
            if (master != null) {
                return master.animationMaster(world).getProgressForHitbox(world);
            }
        }
        return state.method_11654(OPEN) ? 1f : 0f;
    }

    /**
     * Gives the direction the column is heading. The OPEN value at the column top wins. If
     * findColumnTop led to a non-garage cell, shapeState's own OPEN is used, and false otherwise.
     */
    private static boolean openTargetAtColumnTop(class_1922 level, class_2338 columnTop, class_2680 shapeState) {
        class_2680 topWorld = level.method_8320(columnTop);
        if (topWorld.method_26204() instanceof GarageDoorBlock) {
            return topWorld.method_11654(OPEN);
        }
        if (shapeState.method_26204() instanceof GarageDoorBlock) {
            return shapeState.method_11654(OPEN);
        }
        return false;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Progress and openTarget are read before the closed check because both later branches
        // need them.
        float progress = animationProgress(level, pos, state);
        class_2338 columnTop = GarageDoorColumn.findColumnTop(level, pos);
        boolean openTarget = openTargetAtColumnTop(level, columnTop, state);
        // A closed state whose progress is at most 0.001 counts as fully closed, so a tiny
        // leftover progress does not keep the animated shape. An OPEN state at progress 0 still
        // takes the animated path.
        if (!state.method_11654(OPEN) && progress <= 0.001f) {
            return GarageDoorShapes.shapeFor(level, pos, state, 0.0f);
        }

        class_2350 openDir = GarageDoorLogic.getOpenDirection(state.method_11654(FACING));
        if (state.method_11654(PART) == GaragePart.TOP) {
            // Math.max keeps the count passed to the cascade math at 1 or more, even when
            // countPanels gives 0.
            int panelCount = Math.max(1, GarageDoorColumn.countPanels(level, pos));
            float hClose = GarageDoorBottomCascadeMath.topCloseScaleHeight(progress, openTarget, panelCount);
            // NaN means no shrinking top slab applies at this progress. Any other value is the
            // slab height to use.
            if (!Float.isNaN(hClose)) {
                return GarageDoorShapes.topOpenSlabShrunk(openDir, hClose);
            }
            if (GarageDoorBottomCascadeMath.topShowsOpenSlab(progress, openTarget, panelCount)) {
                return GarageDoorShapes.openCeilingSlab(openDir);
            }
            return GarageDoorShapes.shapeFor(level, pos, state, 0.0f);
        }
        // Non-top parts shrink by progress and target, so lower panels can clear out while the
        // column moves.
        return GarageDoorShapes.bottomShrunkHitbox(level, pos, state, progress, openTarget);
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Keep collision matched to the visible shrink/open state so panels can pass through.
        return method_9530(state, level, pos, context);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        if (!stack.method_7960()) {
            return class_9062.field_47732;
        }
        return class_9062.field_47731;
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
            class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        if (!level.method_8608() && placer instanceof class_1657 player) {
            fillColumnBelowFromPlacement(level, pos, state, player, stack);
            bridgeVerticalGapsInColumn(level, pos, state, player, stack);
            class_2338 top = GarageDoorColumn.findColumnTop(level, pos);
            GarageDoorColumn.refreshParts(level, top);
            GarageDoorBlockEntity master = GarageDoorColumn.masterBlockEntity(level, top);
            if (master != null) {
                master.beginAnimation();
            }
        } else if (!level.method_8608()) {
            class_2338 top = GarageDoorColumn.findColumnTop(level, pos);
            GarageDoorColumn.refreshParts(level, top);
            GarageDoorBlockEntity master = GarageDoorColumn.masterBlockEntity(level, top);
            if (master != null) {
                master.beginAnimation();
            }
        }
        // Copy animation state from an existing vertical neighbor so the new segment
        // moves together with its column.
        if (!level.method_8608()) {
            // If the new cell has no block entity, the neighbor copy and the redstone sync are
            // both skipped.
            GarageDoorBlockEntity be = GarageDoorLogic.getDoorEntity(level, pos);
            if (be != null) {
                GarageDoorBlockEntity neighbor = GarageDoorLogic.getVerticalNeighbor(level, pos, state);
                if (neighbor != null) {
                    be.copyAnimationFrom(neighbor);
                }
                GarageDoorLogic.refreshColumnTops(level, pos, state);
                GarageDoorLogic.syncRedstone(level, pos, state);
            }
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        // Redstone-only doors ignore player clicks.
        if (redstoneOnly) {
            return class_1269.field_5811;
        }
        // Both hand slots, field_5808 and field_5810, must be empty. Holding anything gives
        // field_5811.
        if (player.method_5998(class_1268.field_5808).method_7960()
                && player.method_5998(class_1268.field_5810).method_7960()) {
            GarageDoorLogic.toggleConnected(level, pos, state);
            class_2338 top = GarageDoorColumn.findColumnTop(level, pos);
            // The state at pos is read again instead of using `state`, which toggleConnected may
            // have made stale. The top's OPEN after the toggle chooses field_14664 for opening and
            // field_14541 otherwise.
            boolean openAfter = openTargetAtColumnTop(level, top, level.method_8320(pos));
            // The sound plays at the column top, not at the clicked segment, with volume 0.5. The
            // pitch is 0.9 plus a tenth of method_43057; for example, 0.5 gives 0.95.
            level.method_8396(
                    null,
                    top,
                    openAfter ? class_3417.field_14664 : class_3417.field_14541,
                    class_3419.field_15245,
                    0.5f,
                    level.field_9229.method_43057() * 0.1f + 0.9f
            );
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock,
            class_2338 neighborPos, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.method_8608()) {
            return;
        }
        GarageDoorLogic.refreshColumnTops(level, pos, state);
        GarageDoorLogic.syncRedstone(level, pos, state);
        GarageDoorColumn.scheduleTopTick(level, pos);
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Returns when the given state is no longer this block, so no sync runs for a replaced
        // cell.
        if (!state.method_27852(this)) {
            return;
        }
        GarageDoorColumn.syncPoweredFromRedstone(level, pos);
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 level, class_2338 pos, class_2680 oldState,
            boolean movedByPiston) {
        super.method_9615(state, level, pos, oldState, movedByPiston);
        if (!level.method_8608()) {
            GarageDoorColumn.refreshParts(level, pos);
            GarageDoorColumn.scheduleTopTick(level, pos);
            GarageDoorBlockEntity master = GarageDoorColumn.masterBlockEntity(level, pos);
            if (master != null) {
                master.beginAnimation();
            }
        }
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
            boolean movedByPiston) {
        // Only a change to a different block counts as removal; a property change within this
        // block does nothing. The removal handling runs before super.
        if (!state.method_27852(newState.method_26204()) && !level.method_8608()) {
            GarageDoorLogic.handleDoorSegmentRemoved(level, pos, state);
        }
        if (!state.method_27852(newState.method_26204()) && !level.method_8608()) {
            class_2338 above = pos.method_10084();
            class_2338 below = pos.method_10074();
            // Only one side is refreshed. The segment above is preferred, and the one below is
            // used only when no garage segment sits above.
            if (level.method_8320(above).method_27852(this)) {
                GarageDoorColumn.refreshParts(level, above);
            } else if (level.method_8320(below).method_27852(this)) {
                GarageDoorColumn.refreshParts(level, below);
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Removal logic runs before super and part refresh runs after it, so refreshParts sees the
        // cell already changed by super. Super's return value is passed through unchanged.
        if (!level.method_8608()) {
            GarageDoorLogic.handleDoorSegmentRemoved(level, pos, state);
        }
        class_2680 ret = super.method_9576(level, pos, state, player);
        if (!level.method_8608()) {
            class_2338 above = pos.method_10084();
            class_2338 below = pos.method_10074();
            if (level.method_8320(above).method_27852(this)) {
                GarageDoorColumn.refreshParts(level, above);
            } else if (level.method_8320(below).method_27852(this)) {
                GarageDoorColumn.refreshParts(level, below);
            }
        }
        return ret;
    }

    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Only FACING rotates; OPEN, POWERED and PART keep their values.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    protected boolean method_9516(class_2680 state, class_10 type) {
        // Gives true only for class_10.field_50 while OPEN is set. It uses the OPEN flag, not the
        // animation progress, so a closing door still answers true until OPEN clears.
        return type == class_10.field_50 && state.method_11654(OPEN);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_1937 level = context.method_8045();
        class_2338 placeAt = context.method_8037();
        // The target cell must accept replacement through this context, otherwise there is no
        // placement.
        if (!level.method_8320(placeAt).method_26166(context)) {
            return null;
        }

        class_2680 above = level.method_8320(placeAt.method_10084());
        // Placing under an existing segment extends that column. It takes the column's facing and
        // checks the column height counted from its top, so ten panels already there give null.
        if (above.method_26204() instanceof GarageDoorBlock && sameColumnGarage(above, placeAt)) {
            class_2350 colFacing = above.method_11654(FACING);
            class_2338 topOfColumn = GarageDoorColumn.findColumnTop(level, placeAt.method_10084());
            int h = GarageDoorColumn.countPanels(level, topOfColumn);
            if (h + 1 > MAX_COLUMN_BLOCKS) {
                return null;
            }
            // OPEN always mirrors POWERED at placement, so a segment added to a powered column, or
            // placed on a powered cell, starts open.
            boolean powered = GarageDoorColumn.columnHasRedstone(level, placeAt.method_10084())
                    || level.method_49803(placeAt);
            boolean open = powered;
            return method_9564()
                    .method_11657(FACING, colFacing)
                    .method_11657(OPEN, open)
                    .method_11657(POWERED, powered)
                    .method_11657(HITBOX_OPEN, false)
                    .method_11657(PART, GaragePart.TOP);
        }

        // Facing starts from method_8042's method_10170. If the block reached by stepping from
        // placeAt opposite to method_8038 is a garage door, its FACING is copied instead so the
        // doors line up.
        class_2350 facing = context.method_8042().method_10170();
        class_2680 clicked = level.method_8320(placeAt.method_10093(context.method_8038().method_10153()));
        if (clicked.method_26204() instanceof GarageDoorBlock) {
            facing = clicked.method_11654(FACING);
        }

        // Counts same-facing segments directly above and below plus this one. For example, 4 above
        // and 6 below give 11, which is rejected.
        if (columnHeightIfPlacedAt(level, placeAt, facing) > MAX_COLUMN_BLOCKS) {
            return null;
        }

        boolean powered = GarageDoorColumn.columnHasRedstone(level, placeAt)
                || level.method_49803(placeAt);
        boolean open = powered;

        return method_9564()
                .method_11657(FACING, facing)
                .method_11657(OPEN, open)
                .method_11657(POWERED, powered)
                .method_11657(HITBOX_OPEN, false)
                .method_11657(PART, GaragePart.TOP);
    }

    /**
     * Requires segmentAbove to be a garage door block and compares the XZ of the cell above
     * placeBelow with placeBelow's XZ.
     */
    private static boolean sameColumnGarage(class_2680 segmentAbove, class_2338 placeBelow) {
        class_2338 upPos = placeBelow.method_10084();
        return segmentAbove.method_26204() instanceof GarageDoorBlock
                && upPos.method_10263() == placeBelow.method_10263()
                && upPos.method_10260() == placeBelow.method_10260();
    }

    /**
     * After placement, fill replaceable cells below in the same vertical column (same XZ, same facing)
     * so one item stack can span multiple blocks.
     */
    private void fillColumnBelowFromPlacement(class_1937 level, class_2338 placedPos, class_2680 template,
            class_1657 player, class_1799 stack) {
        class_2350 facing = template.method_11654(FACING);
        class_2338 below = placedPos.method_10074();
        // Walks down from the segment below the placed one; the count starts at the column's height
        // with the placed block, so the column stays within MAX_COLUMN_BLOCKS.
        for (int totalInColumn = GarageDoorColumn.countPanels(level, placedPos); totalInColumn < MAX_COLUMN_BLOCKS; totalInColumn++) {
            // An existing same-facing segment in this XZ column means the column already continues
            // downward, so filling ends there.
            class_2680 belowState = level.method_8320(below);
            if (belowState.method_27852(this)
                    && belowState.method_11654(FACING) == facing
                    && below.method_10263() == placedPos.method_10263()
                    && below.method_10260() == placedPos.method_10260()) {
                break;
            }
            class_3965 hit = new class_3965(class_243.method_24953(below), class_2350.field_11036, below, false);
            class_1750 ctx = new class_1750(level, player, class_1268.field_5808, stack, hit);
            // Each cell is tested with a synthetic upward-facing placement context built from the
            // player's own stack; filling stops at the first cell that cannot be replaced, or when
            // a survival player's stack holds only the item the placement itself takes.
            if (!belowState.method_26166(ctx) || (!player.method_31549().field_7477 && stack.method_7947() <= 1)) {
                break;
            }
            class_2680 toPlace = method_9564()
                    .method_11657(FACING, facing)
                    .method_11657(OPEN, template.method_11654(OPEN))
                    .method_11657(POWERED, template.method_11654(POWERED))
                    .method_11657(HITBOX_OPEN, false)
                    .method_11657(PART, GaragePart.TOP);
            level.method_8652(below, toPlace, 3);
            // Players whose method_31549().field_7477 is set keep their stack. Everyone else pays
            // one item per filled cell.
            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
            // Each new cell copies animation from the cell just above it, so the state carries
            // down the chain from the placed segment.
            GarageDoorBlockEntity belowBe = GarageDoorLogic.getDoorEntity(level, below);
            GarageDoorBlockEntity aboveBe = GarageDoorLogic.getDoorEntity(level, below.method_10084());
            if (belowBe != null && aboveBe != null) {
                belowBe.copyAnimationFrom(aboveBe);
            }
            below = below.method_10074();
        }
    }

    /**
     * After placement, fill empty vertical gaps between garage segments in the same column.
     */
    private void bridgeVerticalGapsInColumn(class_1937 level, class_2338 placedPos, class_2680 template,
            class_1657 player, class_1799 stack) {
        // Scans up to 320 cells each way from the placed Y, clamped by method_31607() and
        // method_31600() - 1, for segments of the same facing.
        class_2350 facing = template.method_11654(FACING);
        int x = placedPos.method_10263();
        int z = placedPos.method_10260();
        int cy = placedPos.method_10264();
        int minY = Math.max(level.method_31607(), cy - 320);
        int maxY = Math.min(level.method_31600() - 1, cy + 320);

        ArrayList<Integer> ys = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            class_2338 scanPos = new class_2338(x, y, z);
            class_2680 scanState = level.method_8320(scanPos);
            if (scanState.method_27852(this) && scanState.method_11654(FACING) == facing) {
                ys.add(y);
            }
        }
        // At least two segments are needed before there is a gap between them.
        if (ys.size() < 2) {
            return;
        }
        Collections.sort(ys);

        // The span covers every matching segment found, connected or not. For example, ys 60, 62
        // and 66 give 7, so cells 61 and 63 to 65 are filled. A span above 10 fills nothing.
        int span = ys.get(ys.size() - 1) - ys.get(0) + 1;
        if (span > MAX_COLUMN_BLOCKS) {
            return;
        }

        for (int i = 0; i < ys.size() - 1; i++) {
            int yLow = ys.get(i);
            int yHigh = ys.get(i + 1);
            if (yHigh <= yLow + 1) {
                continue;
            }
            // Gaps fill top-down, so the animation source above is either the upper segment or a
            // cell filled just before.
            for (int y = yHigh - 1; y > yLow; y--) {
                class_2338 fillPos = new class_2338(x, y, z);
                class_2680 fillState = level.method_8320(fillPos);
                class_3965 hit = new class_3965(class_243.method_24953(fillPos), class_2350.field_11036, fillPos, false);
                class_1750 ctx = new class_1750(level, player, class_1268.field_5808, stack, hit);
                // A cell that cannot be replaced is skipped and filling continues below it. This
                // differs from fillColumnBelowFromPlacement, which stops at such a cell.
                if (!fillState.method_26166(ctx)) {
                    continue;
                }
                // Running out of spare items ends all bridging, not just the current gap.
                if (!player.method_31549().field_7477 && stack.method_7947() <= 1) {
                    return;
                }
                class_2680 toPlace = method_9564()
                        .method_11657(FACING, facing)
                        .method_11657(OPEN, template.method_11654(OPEN))
                        .method_11657(POWERED, template.method_11654(POWERED))
                        .method_11657(HITBOX_OPEN, false)
                        .method_11657(PART, GaragePart.TOP);
                level.method_8652(fillPos, toPlace, 3);
                if (!player.method_31549().field_7477) {
                    stack.method_7934(1);
                }
                GarageDoorBlockEntity fillBe = GarageDoorLogic.getDoorEntity(level, fillPos);
                GarageDoorBlockEntity aboveBe = GarageDoorLogic.getDoorEntity(level, fillPos.method_10084());
                if (fillBe != null && aboveBe != null) {
                    fillBe.copyAnimationFrom(aboveBe);
                }
            }
        }
    }

    /**
     * Each direction stops at the first non-garage block or different facing, and is capped at
     * MAX_COLUMN_BLOCKS steps. The result is therefore between 1 and 21.
     */
    private static int columnHeightIfPlacedAt(class_1937 level, class_2338 placeAt, class_2350 facing) {
        int up = 0;
        class_2338 cursor = placeAt.method_10084();
        for (int i = 0; i < MAX_COLUMN_BLOCKS; i++) {
            class_2680 neighborState = level.method_8320(cursor);
            if (!(neighborState.method_26204() instanceof GarageDoorBlock)) {
                break;
            }
            if (neighborState.method_11654(FACING) != facing
                    || cursor.method_10263() != placeAt.method_10263()
                    || cursor.method_10260() != placeAt.method_10260()) {
                break;
            }
            up++;
            cursor = cursor.method_10084();
        }
        int down = 0;
        cursor = placeAt.method_10074();
        for (int i = 0; i < MAX_COLUMN_BLOCKS; i++) {
            class_2680 neighborState = level.method_8320(cursor);
            if (!(neighborState.method_26204() instanceof GarageDoorBlock)) {
                break;
            }
            if (neighborState.method_11654(FACING) != facing
                    || cursor.method_10263() != placeAt.method_10263()
                    || cursor.method_10260() != placeAt.method_10260()) {
                break;
            }
            down++;
            cursor = cursor.method_10074();
        }
        return up + down + 1;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every segment gets its own block entity. Column-wide animation is read through
        // GarageDoorColumn.masterBlockEntity.
        return new GarageDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // A ticker is returned only for WelrotorDoorReborn.GARAGE_DOOR_BE, which makes the cast in
        // the lambda valid. There is no level check, so it is supplied whichever way method_8608
        // reports.
        return type == WelrotorDoorReborn.GARAGE_DOOR_BE.get()
                ? (world, pos, tickState, blockEntity) -> GarageDoorBlockEntity.tick(world, pos, tickState, (GarageDoorBlockEntity) blockEntity)
                : null;
    }
}
