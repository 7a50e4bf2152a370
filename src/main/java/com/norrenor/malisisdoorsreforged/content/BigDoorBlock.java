package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * The 4-wide, 5-high multiblock doors (carriage and medieval). The door block itself holds the master's
 * lower and upper positions; the remaining positions of the volume are filled with part blocks.
 */
public final class BigDoorBlock extends AnimatedHingedDoorBlock {

    /**
     * The volume is 4 x 5 = 20 positions. The master takes two of them (its lower and upper half),
     * and the other 18 hold part blocks.
     */
    public static final int WIDTH_BLOCKS = 4;
    public static final int HEIGHT_BLOCKS = 5;
    /** Max swing angle in degrees. */
    public static final float MAX_SWING_DEG = 105.0F;
    /** Open/close duration in ticks. */
    public static final float OPEN_CLOSE_TICKS = 20.0F;
    /** A closed door with a swing progress below this counts as closed. */
    private static final float CLOSED_SWING_TOLERANCE = 0.06F;
    /**
     * This sits below CLOSED_SWING_TOLERANCE, so a closed door only reaches it when progress is at
     * least 0.06.
     */
    private static final float SHAPE_EPS = 0.001F;
    /**
     * Set while the part blocks are placed or cleared, so the parts' neighbor-update and break hooks don't
     * tear the whole door down mid-sync.
     */
    private static final ThreadLocal<Boolean> BIGDOOR_PARTS_SYNC = ThreadLocal.withInitial(() -> false);

    private final BigDoorKind kind;

    public BigDoorBlock(BigDoorKind kind, class_4970.class_2251 properties) {
        super(properties, false, false);
        this.kind = kind;
    }

    public BigDoorKind getKind() {
        return kind;
    }

    public float getAnimationSpeedOpen() {
        // 1 / 20 = 0.05 per tick, so a full swing from 0 to 1 takes 20 ticks. Closing uses the
        // same rate.
        return 1.0F / OPEN_CLOSE_TICKS;
    }

    public float getAnimationSpeedClose() {
        return 1.0F / OPEN_CLOSE_TICKS;
    }

    @Override
    protected class_3414 getCustomDoorOpenSound() {
        return WelrotorDoorReborn.CARRIAGE_DOOR_OPENING.get();
    }

    @Override
    protected class_3414 getCustomDoorCloseSound() {
        return WelrotorDoorReborn.CARRIAGE_DOOR_CLOSING.get();
    }

    @Override
    protected void playDoorFullyClosedSound(class_1937 level, class_2338 lowerPos) {
        level.method_8396(null, lowerPos, WelrotorDoorReborn.CARRIAGE_DOOR_CLOSED.get(), class_3419.field_15245, 1.0F, 1.0F);
    }

    // -- placement: the whole 4x5 volume must be free, else the item fails ----------

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // A null here means the base door could not be placed; pass that null on.
        class_2680 state = super.method_9605(ctx);
        if (state == null) {
            return null;
        }
        // Returning null fails the placement, so no master is set without a free volume.
        return canPlaceVolume(ctx.method_8045(), ctx.method_8037(), state.method_11654(FACING), state.method_11654(HINGE))
                ? state
                : null;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    // -- shapes: every block of the volume gets the shape of its cell, the master sits in column 0 -----------

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The master only has two halves, so it only ever asks for row 0 or row 1 of the 5 rows.
        int row = state.method_11654(HALF) == class_2756.field_12607 ? 0 : 1;
        return cellShape(state, level, pos, 0, row);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        int row = state.method_11654(HALF) == class_2756.field_12607 ? 0 : 1;
        return cellShape(state, level, pos, 0, row);
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return DoorHitbox.interactionFullBlockCell();
    }

    /**
     * The shape of one of the cells of the volume. Purely master-relative: `col` is the offset along the
     * width axis (0-3, master at 0), `row` the height (0-4, master's lower block at 0).
     */
    public static class_265 cellShape(class_2680 masterStateOrCell, class_1922 level, class_2338 cellPos, int col, int row) {
        // Facing and hinge are read from the given state, so it must carry both properties, as
        // BigDoorBlock states do.
        class_2350 facing = masterStateOrCell.method_11654(FACING);
        class_2750 hinge = masterStateOrCell.method_11654(HINGE);
        // Part blocks pass the master's lower position here, so every cell of one door sees the
        // same swing progress.
        boolean opened = isOpenedOrMoving(masterStateOrCell, level, cellPos);
        if (!opened) {
            // While closed, every cell uses the same panel shape, whatever its column or row.
            return DoorHitbox.closedBigDoorPanelCollision(facing, hinge);
        }
        if (row == 4) {
            // The top row stays closed above the doorway
            return DoorHitbox.bigDoorLintel(facing, hinge);
        }
        // Open pose: only the two outer columns keep a pillar, the middle is passable
        if (col == 0) {
            return DoorHitbox.bigDoorOpenPillarMasterSide(facing);
        }
        if (col == 3) {
            return DoorHitbox.bigDoorOpenPillarOppositeSide(facing);
        }
        return class_259.method_1073();
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // placeParts checks the same condition again, so the volume is filled only where this
        // check is false.
        if (!level.method_8608()) {
            placeParts(level, pos, state.method_11654(FACING), state.method_11654(HINGE));
        }
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Open/close changes keep the same block, so the parts survive them. Only a real block
        // change clears them.
        if (state.method_26204() != newState.method_26204()) {
            // The upper half maps to the position one below, so clearParts always starts from the
            // lower anchor.
            class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
            // During a sync the removal comes from clearParts itself, and a nested clear would
            // walk the volume again.
            if (!isMultiblockPartSyncActive()) {
                clearParts(level, lower, state.method_11654(FACING), state.method_11654(HINGE));
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    /**
     * Whether the door counts as open for its shapes: an open door always does, a closed door only while its
     * swing progress is still at or above the closed tolerance.
     */
    static boolean isOpenedOrMoving(class_2680 state, class_1922 level, class_2338 pos) {
        if (state.method_11654(OPEN)) {
            return true;
        }
        float p = collisionSwingProgress(state, level, pos);
        // Example: closed with p = 0.05 counts as closed, and closed with p = 0.1 counts as open,
        // since 0.1 > SHAPE_EPS.
        if (!state.method_11654(OPEN) && p < CLOSED_SWING_TOLERANCE) {
            return false;
        }
        return p > SHAPE_EPS;
    }

    // -- multiblock maintenance -----------------------------------------------------

    /** The lower-half position of the door whose volume covers {@code anyPos} (kind-agnostic), or null. */
    public static class_2338 findMasterLowerNear(class_1922 level, class_2338 anyPos) {
        // The window is 7 y-levels by 9 by 9, which is 567 lookups. The first match in the order
        // y, then z, then x wins. widthDirectionFor only returns field_11034 or field_11035, whose
        // volumes extend on the positive side, so a master is at most 3 blocks back along the
        // width axis.
        for (int dy = -HEIGHT_BLOCKS; dy <= 1; dy++) {
            for (int dz = -WIDTH_BLOCKS; dz <= WIDTH_BLOCKS; dz++) {
                for (int dx = -WIDTH_BLOCKS; dx <= WIDTH_BLOCKS; dx++) {
                    class_2338 p = anyPos.method_10069(dx, dy, dz);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26204() instanceof BigDoorBlock
                            && s.method_11654(HALF) == class_2756.field_12607
                            && coversPosition(s.method_11654(FACING), s.method_11654(HINGE), p, anyPos)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /** Removes the master (and thus all parts) when a part gets broken. */
    static void destroyFromPart(class_1937 level, class_2338 partPos, class_1657 player) {
        // This returns early during a sync, so removing parts through clearParts doesn't loop back
        // into breaking the master.
        if (level.field_9236 || isMultiblockPartSyncActive()) {
            return;
        }
        class_2338 masterLower = findMasterLowerNear(level, partPos);
        if (masterLower == null) {
            return;
        }
        // Drops happen for a null player and for any player whose field_7477 ability flag is not
        // set.
        boolean drop = player == null || !player.method_31549().field_7477;
        // The master's removal clears the remaining parts
        level.method_8651(masterLower, drop, player);
    }

    private static boolean canPlaceVolume(class_1937 level, class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
            // The master's own two positions are left to the base placement check.
            if (p.equals(lowerPos) || p.equals(lowerPos.method_10084())) {
                continue;
            }
            class_2680 there = level.method_8320(p);
            // Big door parts count as free unless another door's volume covers them
            if (there.method_45474()) {
                continue;
            }
            if (there.method_27852(WelrotorDoorReborn.CARRIAGE_DOOR_PART.get())
                    || there.method_27852(WelrotorDoorReborn.MEDIEVAL_DOOR_PART.get())) {
                class_2338 owner = findMasterLowerNear(level, p);
                if (owner == null || owner.equals(lowerPos)) {
                    continue;
                }
            }
            return false;
        }
        return true;
    }

    private static void placeParts(class_1937 level, class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        // The volume is checked again here because method_9567 can run without the check in
        // method_9605.
        if (level.method_8608() || !canPlaceVolume(level, lowerPos, facing, hinge)) {
            return;
        }
        class_2680 masterState = level.method_8320(lowerPos);
        // The master must already be in the level, since the part kind is taken from its kind.
        if (!(masterState.method_26204() instanceof BigDoorBlock master)) {
            return;
        }
        class_2248 part = master.kind == BigDoorKind.CARRIAGE
                ? WelrotorDoorReborn.CARRIAGE_DOOR_PART.get()
                : WelrotorDoorReborn.MEDIEVAL_DOOR_PART.get();
        class_2680 partState = part.method_9564();
        syncParts(() -> {
            for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
                if (p.equals(lowerPos) || p.equals(lowerPos.method_10084())) {
                    continue;
                }
                class_2680 there = level.method_8320(p);
                // Positions already holding the matching part are left alone, so a second call
                // places nothing new.
                if (there.method_27852(part)) {
                    continue;
                }
                level.method_8652(p, partState, 3);
            }
        });
    }

    /** Only removes big door part blocks — never other blocks inside the volume. */
    static void clearParts(class_1937 level, class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        class_2248 carriage = WelrotorDoorReborn.CARRIAGE_DOOR_PART.get();
        class_2248 medieval = WelrotorDoorReborn.MEDIEVAL_DOOR_PART.get();
        // Parts of both kinds are removed, whatever this door's kind. Other blocks inside the
        // volume are left untouched.
        syncParts(() -> {
            for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
                class_2680 s = level.method_8320(p);
                if (s.method_27852(carriage) || s.method_27852(medieval)) {
                    level.method_8650(p, false);
                }
            }
        });
    }

    /** True if {@code targetPos} lies inside the 4x5 volume anchored at {@code lowerPos} (the master/lower). */
    static boolean coversPosition(class_2350 facing, class_2750 hinge, class_2338 lowerPos, class_2338 targetPos) {
        // The hinge doesn't affect the box; only the facing decides the width axis.
        class_2350 widthDir = widthDirectionFor(facing);
        int minX = lowerPos.method_10263();
        int minY = lowerPos.method_10264();
        int minZ = lowerPos.method_10260();
        int maxX = minX;
        int maxZ = minZ;
        int span = WIDTH_BLOCKS - 1;
        switch (widthDir) {
            // Example: lower (10, 64, 20) with width direction field_11034 covers x 10..13, y
            // 64..68, z 20 only.
            case field_11039 -> minX -= span;
            case field_11034 -> maxX += span;
            case field_11043 -> minZ -= span;
            case field_11035 -> maxZ += span;
            default -> {
            }
        }
        int maxY = minY + HEIGHT_BLOCKS - 1;
        return targetPos.method_10263() >= minX && targetPos.method_10263() <= maxX
                && targetPos.method_10264() >= minY && targetPos.method_10264() <= maxY
                && targetPos.method_10260() >= minZ && targetPos.method_10260() <= maxZ;
    }

    public static List<class_2338> volumePositions(class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        // The order is bottom row first, and within each row from the master outward. The entries
        // w = 0 at y = 0 and y = 1 are the master itself.
        List<class_2338> out = new ArrayList<>(WIDTH_BLOCKS * HEIGHT_BLOCKS);
        // The width axis follows the facing only; the hinge side does not change the volume
        class_2350 widthDir = widthDirectionFor(facing);
        for (int y = 0; y < HEIGHT_BLOCKS; y++) {
            for (int w = 0; w < WIDTH_BLOCKS; w++) {
                int x = lowerPos.method_10263() + widthDir.method_10148() * w;
                int z = lowerPos.method_10260() + widthDir.method_10165() * w;
                out.add(new class_2338(x, lowerPos.method_10264() + y, z));
            }
        }
        return out;
    }

    /** Same volume as [#volumePositions], with the hinge side fixed. */
    public static List<class_2338> volumePositionsForLight(class_2338 lowerPos, class_2350 facing) {
        // Any hinge value gives the same positions here, so a fixed one is passed.
        return volumePositions(lowerPos, facing, class_2750.field_12588);
    }

    public static class_2350 widthDirectionFor(class_2350 facing) {
        // The width runs across the facing axis. Other facings fall back to field_11034.
        return switch (facing) {
            case field_11035, field_11043 -> class_2350.field_11034;
            case field_11039, field_11034 -> class_2350.field_11035;
            default -> class_2350.field_11034;
        };
    }

    private static void syncParts(Runnable action) {
        // The previous value is restored rather than false, so a nested sync doesn't clear the
        // flag while the outer one is still running. The finally block resets it even if the
        // action throws.
        boolean prev = BIGDOOR_PARTS_SYNC.get();
        BIGDOOR_PARTS_SYNC.set(true);
        try {
            action.run();
        } finally {
            BIGDOOR_PARTS_SYNC.set(prev);
        }
    }

    static boolean isMultiblockPartSyncActive() {
        return BIGDOOR_PARTS_SYNC.get();
    }

}
