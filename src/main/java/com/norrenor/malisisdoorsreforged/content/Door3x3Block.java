/*
 * Door3x3Block makes one hinged door block, the master, fill a 3x3 wall by putting
 * Door3x3PartBlock fillers in its other seven cells. On the server, placing the master checks the
 * volume and then sets the fillers. Replacing the master with a different block clears them, and
 * breaking any filler breaks the master. A per-thread flag is held while fillers are set or
 * cleared, so the filler and master callbacks fired by those changes do nothing. Outline,
 * collision and ray shapes depend on whether the door is open or still swinging, and the fillers
 * ask the master the same question.
 */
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
import net.minecraft.class_2498;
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
 * Hinged 3x3 door: the master block uses door hinge logic and fills the rest of the 3x3 volume with part blocks.
 */
public final class Door3x3Block extends AnimatedHingedDoorBlock {

    /**
     * Thickness of the closed door slice in 1/16-block units, so a closed cell is a 2/16 slab on
     * one face.
     */
    private static final double DOOR_THICKNESS_VOX = 2.0;
    /**
     * Swing progress must exceed this for isOpenedOrMoving to report a closed door as moving.
     */
    private static final float SHAPE_EPS = 1e-3F;

    /**
     * Volume size in blocks: volumePositions yields WIDTH_BLOCKS * HEIGHT_BLOCKS = 9 cells, two of
     * them the master's own lower and upper halves.
     */
    private static final int WIDTH_BLOCKS = 3;
    private static final int HEIGHT_BLOCKS = 3;

    /**
     * True on a thread while syncParts runs. Because the flag is thread-local, a batch on one
     * thread does not silence callbacks running on another.
     */
    private static final ThreadLocal<Boolean> DOOR3X3_PARTS_SYNC = ThreadLocal.withInitial(() -> false);

    /** Maximum swing angle in degrees. */
    public static final float MAX_SWING_DEG = 90F;
    /** Duration of the open/close animation in ticks. */
    public static final float OPEN_CLOSE_TICKS = 15F;

    /**
     * Material variant; metal kinds get the rusty-door sounds and the metal block settings.
     */
    private final Door3x3Kind kind;

    /** Below this swing progress a closed door counts as fully closed. */
    private static final float CLOSED_SWING_TOLERANCE = 0.06F;

    public Door3x3Block(Door3x3Kind kind, class_4970.class_2251 properties) {
        super(properties, false, true);
        this.kind = kind;
    }

    public Door3x3Kind getKind() {
        return kind;
    }

    /**
     * Every kind gets its own map color and the same blast resistance of 10. Metal kinds also get
     * hardness 5, a tool requirement and metal sounds, while wooden kinds get hardness 3 and wood
     * sounds.
     */
    public static class_4970.class_2251 propertiesFor(Door3x3Kind k) {
        class_4970.class_2251 p = class_4970.class_2251.method_9637()
            .method_31710(k.mapColor())
            .method_22488()
            .method_9624();
        if (k.metal()) {
            p.method_9629(5.0F, 10.0F).method_29292()
                .method_9626(class_2498.field_11533);
        } else {
            p.method_9629(3.0F, 10.0F).method_9626(class_2498.field_11547);
        }
        return p;
    }

    /**
     * Progress step per tick is 1/15 of the full swing, so opening or closing takes 15 ticks.
     */
    public float getAnimationSpeedOpen() {
        return 1F / OPEN_CLOSE_TICKS;
    }

    public float getAnimationSpeedClose() {
        return 1F / OPEN_CLOSE_TICKS;
    }

    @Override
    protected class_3414 getCustomDoorOpenSound() {
        // Wooden kinds return null here; only metal kinds supply the rusty-door sounds.
        return kind.metal() ? WelrotorDoorReborn.RUSTYDOOR_OPENING.get() : null;
    }

    @Override
    protected class_3414 getCustomDoorCloseSound() {
        return kind.metal() ? WelrotorDoorReborn.RUSTYDOOR_CLOSING.get() : null;
    }

    @Override
    protected void playDoorFullyClosedSound(class_1937 level, class_2338 lowerPos) {
        // Only metal kinds play a sound when the swing ends. It plays at the master's lower
        // position with volume and pitch 1, and passing null as the player excludes no one from
        // hearing it.
        if (kind.metal()) {
            level.method_8396(
                null,
                lowerPos,
                WelrotorDoorReborn.RUSTYDOOR_CLOSED.get(),
                class_3419.field_15245,
                1F,
                1F);
        }
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The parent's placement state is kept only if the seven cells outside the door's own two
        // halves can take fillers; returning null cancels the placement.
        class_2680 state = super.method_9605(ctx);
        if (state == null) return null;
        return canPlaceVolume(
                ctx.method_8045(),
            ctx.method_8037(),
            state.method_11654(FACING),
            state.method_11654(HINGE))
                ? state
                : null;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Same invisible render type as the filler blocks.
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // While the door is open or swinging, the outline is the whole cell; once it is closed,
        // the outline is the thin slice on the facing side.
        if (isOpenedOrMoving(state, level, pos)) {
            return class_259.method_1077();
        }
        return partSliceShape(state.method_11654(FACING));
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Collision is the reverse of the outline. It is empty while the door is open or swinging,
        // and a full cube once closed, even though the closed outline is only a slice.
        if (isOpenedOrMoving(state, level, pos)) {
            return class_259.method_1073();
        }
        return class_259.method_1077();
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        // Follows the same rule as the outline shape, so ray targeting matches the drawn outline.
        if (isOpenedOrMoving(state, level, pos)) {
            return class_259.method_1077();
        }
        return partSliceShape(state.method_11654(FACING));
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        // Fillers are only set on the server side.
        if (!level.method_8608()) {
            placeParts(
                    level,
                    pos,
                state.method_11654(FACING),
                state.method_11654(HINGE));
        }
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Only a change of block type clears the fillers, so an open/close toggle that keeps the
        // block leaves them alone. For the upper half, the lower position is one below. When the
        // flag is set, this replacement is itself part of a filler batch, so clearing is skipped.
        if (state.method_26204() != newState.method_26204()) {
            class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
            if (!DOOR3X3_PARTS_SYNC.get()) {
                clearParts(
                        level,
                    lower,
                    state.method_11654(FACING),
                    state.method_11654(HINGE));
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    /** Thin door slice on the side given by {@code facing}, used while the door is closed. */
    static class_265 partSliceShape(class_2350 facing) {
        // Example: facing north gives the box z 14..16 over the full x and y range, the slab
        // touching the cell's z = 16 face.
        double t = DOOR_THICKNESS_VOX;
        class_265 slice;
        switch (facing) {
            case field_11043 -> slice = class_2248.method_9541(
                0.0,
                0.0,
                16.0 - t,
                16.0,
                16.0,
                16.0);
            case field_11035 -> slice = class_2248.method_9541(
                0.0,
                0.0,
                0.0,
                16.0,
                16.0,
                t);
            case field_11034 -> slice = class_2248.method_9541(
                16.0 - t,
                0.0,
                0.0,
                16.0,
                16.0,
                16.0);
            case field_11039 -> slice = class_2248.method_9541(
                0.0,
                0.0,
                0.0,
                t,
                16.0,
                16.0);
            default -> slice = class_2248.method_9541(
                0.0,
                0.0,
                0.0,
                16.0,
                16.0,
                t);
        }
        return slice;
    }

    /** True while the door is open or still swinging; a closed door only counts once its swing has settled. */
    static boolean isOpenedOrMoving(class_2680 state, class_1922 level, class_2338 pos) {
        // Example with the 0.06 tolerance: an open door always counts. A closed door at progress
        // 0.5 still counts as moving, while one at 0.03 does not.
        if (state.method_11654(OPEN)) return true;
        float p = collisionSwingProgress(state, level, pos);
        if (!state.method_11654(OPEN) && p < CLOSED_SWING_TOLERANCE) return false;
        return p > SHAPE_EPS;
    }

    /**
     * Finds hinge-master position that covers {@code anyPos}, if any.
     */
    public static class_2338 findMasterLowerNear(class_1922 level, class_2338 anyPos) {
        // Scans dy from -3 to 1 and dx, dz from -3 to 3, which is 5*7*7 = 245 cells, in order of
        // rising y, then z, then x. It returns the first lower-half master whose volume covers
        // anyPos, or null if none does.
        int span = 3;
        for (int dy = -span; dy <= 1; dy++) {
            for (int dz = -span; dz <= span; dz++) {
                for (int dx = -span; dx <= span; dx++) {
                    class_2338 p = anyPos.method_10069(dx, dy, dz);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26204() instanceof Door3x3Block && s.method_11654(HALF) == class_2756.field_12607) {
                        if (coversPosition(s.method_11654(FACING), s.method_11654(HINGE), p, anyPos)) {
                            return p;
                        }
                    }
                }
            }
        }
        return null;
    }

    static void destroyFromPart(class_1937 level, class_2338 partPos, class_1657 player) {
        // Does nothing on the client or while a filler batch runs, so filler changes made by the
        // master itself never break it.
        if (level.field_9236 || DOOR3X3_PARTS_SYNC.get()) return;
        class_2338 masterLower = findMasterLowerNear(level, partPos);
        if (masterLower == null) return;
        // Drops are skipped only for a creative-mode player; a break with a null player still
        // drops.
        boolean drop = player == null || !player.method_31549().field_7477;
        level.method_8651(masterLower, drop, player);
    }

    private static boolean canPlaceVolume(class_1937 level, class_2338 lowerPos, class_2350 facing,
        class_2750 hinge) {
        // Skips the master's own lower cell and the cell above it. Every other cell must be
        // replaceable or already a filler, so placing over leftover fillers is allowed.
        for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
            if (p.equals(lowerPos) || p.equals(lowerPos.method_10084())) continue;
            class_2680 there = level.method_8320(p);
            if (!there.method_45474() && !there.method_27852(WelrotorDoorReborn.DOOR_3X3_PART.get())) {
                return false;
            }
        }
        return true;
    }

    private static void placeParts(class_1937 level, class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        // Repeats the volume check from getPlacementState, so nothing is set if a cell has become
        // blocked.
        if (level.method_8608()) return;
        if (!canPlaceVolume(level, lowerPos, facing, hinge)) return;

        class_2248 part = WelrotorDoorReborn.DOOR_3X3_PART.get();
        class_2680 partState = part.method_9564();
        // The flag stops filler neighbor updates and destroyFromPart from reacting while fillers
        // appear one by one. Existing fillers are left untouched, and the rest are set with flag 3
        // (block update plus client sync).
        syncParts(() -> {
            for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
                if (p.equals(lowerPos) || p.equals(lowerPos.method_10084())) {
                    continue;
                }
                class_2680 there = level.method_8320(p);
                if (there.method_27852(part)) continue;
                level.method_8652(p, partState, 3);
            }
        });
    }

    static void clearParts(class_1937 level, class_2338 lowerPos, class_2350 facing,
        class_2750 hinge) {
        // Removes only cells that hold a filler, so the master's halves and any other blocks in
        // the volume stay. Running under the flag stops each removal from triggering filler
        // neighbor logic.
        class_2248 part = WelrotorDoorReborn.DOOR_3X3_PART.get();
        syncParts(() -> {
            for (class_2338 p : volumePositions(lowerPos, facing, hinge)) {
                if (level.method_8320(p).method_27852(part)) {
                    level.method_8650(p, false);
                }
            }
        });
    }

    /** Whether world block {@code targetPos} lies in the 3x3 volume of this master door. */
    static boolean coversPosition(class_2350 facing, class_2750 hinge, class_2338 lowerPos, class_2338 targetPos) {
        // Example: with widthDir east and the master at (10, 64, 5), the volume is x 10..12, y
        // 64..66, z 5..5. widthDirectionFor only returns east or south, so the volume always grows
        // toward +x or +z from the master, and hinge plays no part.
        class_2350 widthDir = widthDirectionFor(facing);
        int minX = lowerPos.method_10263();
        int minY = lowerPos.method_10264();
        int minZ = lowerPos.method_10260();

        int maxX = minX;
        int maxZ = minZ;
        int span = WIDTH_BLOCKS - 1;
        switch (widthDir) {
            case field_11043 -> minZ -= span;
            case field_11035 -> maxZ += span;
            case field_11034 -> maxX += span;
            case field_11039 -> minX -= span;
        }
        int maxY = minY + HEIGHT_BLOCKS - 1;
        return targetPos.method_10263() >= minX
            && targetPos.method_10263() <= maxX
            && targetPos.method_10264() >= minY
            && targetPos.method_10264() <= maxY
            && targetPos.method_10260() >= minZ
            && targetPos.method_10260() <= maxZ;
    }

    /** All block positions of the 3x3 volume. */
    public static List<class_2338> volumePositionsForLight(class_2338 lowerPos, class_2350 facing) {
        // Hinge does not change the positions, so a fixed hinge value is enough here.
        return volumePositions(lowerPos, facing, class_2750.field_12588);
    }

    private static List<class_2338> volumePositions(class_2338 lowerPos, class_2350 facing, class_2750 hinge) {
        // Cells are listed row by row from the bottom, each row walking outward along widthDir.
        // Example: facing north with the master at (0,0,0) gives (0,0,0), (1,0,0), (2,0,0),
        // (0,1,0) and so on.
        List<class_2338> out = new ArrayList<>(WIDTH_BLOCKS * HEIGHT_BLOCKS);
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

    /** Horizontal direction along which the door's width extends. */
    private static class_2350 widthDirectionFor(class_2350 facing) {
        // North- and south-facing doors widen toward +x (east); east- and west-facing doors widen
        // toward +z (south).
        return switch (facing) {
            case field_11043, field_11035 -> class_2350.field_11034;
            case field_11034, field_11039 -> class_2350.field_11035;
            default -> class_2350.field_11034;
        };
    }

    private static void syncParts(Runnable action) {
        // The previous value is saved and restored in finally. This way nested batches keep the
        // flag set until the outermost one ends, and an exception cannot leave it stuck on.
        boolean prev = DOOR3X3_PARTS_SYNC.get();
        DOOR3X3_PARTS_SYNC.set(true);
        try {
            action.run();
        } finally {
            DOOR3X3_PARTS_SYNC.set(prev);
        }
    }

    /**
     * Lets Door3x3PartBlock skip its neighbor-update cleanup while a batch runs.
     */
    static boolean isMultiblockPartSyncActive() {
        return DOOR3X3_PARTS_SYNC.get();
    }
}
