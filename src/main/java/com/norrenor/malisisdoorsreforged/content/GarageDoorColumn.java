/*
 * Finds and updates a vertical stack of garage door blocks that share one block type and facing.
 * Each routine climbs to the top with findColumnTop, then walks downward while the block type and
 * facing still match. applyOpenPoweredToColumn is the one writer of OPEN, POWERED and HITBOX_OPEN.
 * It then reassigns TOP/BOTTOM parts and starts the top block entity's animation.
 * syncPoweredFromRedstone and toggleManual choose the target state on the server, and a per-thread
 * flag rejects nested apply calls.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.Garage.GarageDoorLogic;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/** Helpers for the {@link GarageDoorBlock} vertical stack. */
public final class GarageDoorColumn {

    /** Guards against re-entrant column updates on the same thread. */
    private static final ThreadLocal<Boolean> APPLYING =
            ThreadLocal.withInitial(() -> false);

    private GarageDoorColumn() {}

    /**
     * Every walk in this class stops after this many blocks, so findColumnTop climbs at most 10
     * blocks above its start and a downward walk counts at most 10 panels.
     */
    public static int maxColumnBlocks() {
        return 10;
    }

    /** Highest consecutive same-block neighbor directly above (same facing and horizontal coords). */
    public static class_2338 findColumnTop(class_1922 level, class_2338 anyInColumn) {
        // A non-door position is returned unchanged, so masterBlockEntity and scheduleTopTick then
        // act on whatever sits there.
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return anyInColumn;
        }
        class_2248 block = st.method_26204();
        class_2350 facing = st.method_11654(GarageDoorBlock.FACING);
        class_2338 top = anyInColumn;
        // Stops at the first block above that is a different block or faces another way; two
        // stacked doors facing different directions count as separate columns.
        for (int steps = 0; steps < maxColumnBlocks(); steps++) {
            class_2338 up = top.method_10084();
            class_2680 above = level.method_8320(up);
            if (!above.method_27852(block) || above.method_11654(GarageDoorBlock.FACING) != facing
                    || up.method_10263() != anyInColumn.method_10263()
                    || up.method_10260() != anyInColumn.method_10260()) {
                break;
            }
            top = up;
        }
        return top;
    }

    /**
     * Counting starts at the top, not at pos, so every panel in a column gets the same total. A
     * non-door returns 0, which the block entity tick raises to 1 before dividing.
     */
    public static int countPanels(class_1922 level, class_2338 pos) {
        class_2680 st = level.method_8320(pos);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return 0;
        }
        class_2248 block = st.method_26204();
        class_2350 facing = st.method_11654(GarageDoorBlock.FACING);
        class_2338 top = findColumnTop(level, pos);
        int n = 0;
        class_2338 p = top;
        for (int i = 0; i < maxColumnBlocks(); i++) {
            class_2680 cur = level.method_8320(p);
            if (!cur.method_27852(block) || cur.method_11654(GarageDoorBlock.FACING) != facing
                    || p.method_10263() != top.method_10263() || p.method_10260() != top.method_10260()) {
                break;
            }
            n++;
            p = p.method_10074();
        }
        return n;
    }

    /** 0 = top of this column, 1 = one step toward bottom, … */
    public static int indexFromColumnTop(class_1922 level, class_2338 pos) {
        // The index is a plain y difference: with the top at y=70 and pos at y=67 the result is 3.
        class_2338 top = findColumnTop(level, pos);
        return top.method_10264() - pos.method_10264();
    }

    public static boolean columnHasRedstone(class_1937 level, class_2338 anyInColumn) {
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return false;
        }
        class_2248 block = st.method_26204();
        class_2350 facing = st.method_11654(GarageDoorBlock.FACING);
        class_2338 top = findColumnTop(level, anyInColumn);
        class_2338 p = top;
        for (int i = 0; i < maxColumnBlocks(); i++) {
            class_2680 cur = level.method_8320(p);
            if (!cur.method_27852(block) || cur.method_11654(GarageDoorBlock.FACING) != facing
                    || p.method_10263() != top.method_10263() || p.method_10260() != top.method_10260()) {
                break;
            }
            // Returns at the first panel that passes the level's power check, so one panel is
            // enough to mark the whole column.
            if (level.method_49803(p)) {
                return true;
            }
            p = p.method_10074();
        }
        return false;
    }

    /** Marks the column's top block as TOP and every block below it as BOTTOM. */
    public static void refreshParts(class_1937 level, class_2338 anyInColumn) {
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return;
        }
        class_2248 block = st.method_26204();
        class_2350 facing = st.method_11654(GarageDoorBlock.FACING);
        class_2338 top = findColumnTop(level, anyInColumn);
        class_2338 p = top;
        for (int i = 0; i < maxColumnBlocks(); i++) {
            class_2680 cur = level.method_8320(p);
            if (!cur.method_27852(block) || cur.method_11654(GarageDoorBlock.FACING) != facing
                    || p.method_10263() != top.method_10263() || p.method_10260() != top.method_10260()) {
                break;
            }
            // The first iteration is always the top, so exactly one TOP is assigned and each lower
            // panel becomes BOTTOM.
            GaragePart want = (i == 0) ? GaragePart.TOP : GaragePart.BOTTOM;
            // Only panels whose part differs are rewritten, which avoids extra block updates when
            // the column is already correct.
            if (cur.method_11654(GarageDoorBlock.PART) != want) {
                class_2680 next = cur.method_11657(GarageDoorBlock.PART, want);
                level.method_8652(p, next, 3);
                // Block entities re-sync only on the server, since onColumnPartChanged sends its
                // update only there.
                if (!level.method_8608()) {
                    class_2586 be = level.method_8321(p);
                    if (be instanceof GarageDoorBlockEntity gbe) {
                        gbe.onColumnPartChanged();
                    }
                }
            }
            p = p.method_10074();
        }
    }

    /** Block entity driving animation for this column (at the column top). */
    @Nullable
    public static GarageDoorBlockEntity masterBlockEntity(class_1937 level, class_2338 anyInColumn) {
        class_2338 top = findColumnTop(level, anyInColumn);
        if (level.method_8321(top) instanceof GarageDoorBlockEntity be) {
            return be;
        }
        return null;
    }

    /** Queues a block tick at the column top. */
    public static void scheduleTopTick(class_1937 level, class_2338 anyInColumn) {
        // Ticks are scheduled only on the server, one tick ahead, and only when the top really is
        // a door block.
        if (level.method_8608()) {
            return;
        }
        class_2338 top = findColumnTop(level, anyInColumn);
        class_2680 topState = level.method_8320(top);
        if (topState.method_26204() instanceof GarageDoorBlock) {
            level.method_39279(top, topState.method_26204(), 1);
        }
    }

    public static boolean applyOpenPoweredToColumn(class_1937 level, class_2338 anyInColumn, boolean open, boolean powered) {
        // A nested call on the same thread returns false without writing anything;
        // syncPoweredFromRedstone relies on that false to skip the toggle sound.
        if (APPLYING.get()) {
            return false;
        }
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return false;
        }
        // The flag is set before any block write and cleared in finally, so an exception cannot
        // leave it stuck and block every later call on this thread.
        APPLYING.set(true);
        try {
            class_2248 block = st.method_26204();
            class_2350 facing = st.method_11654(GarageDoorBlock.FACING);
            class_2338 top = findColumnTop(level, anyInColumn);
            class_2680 topState = level.method_8320(top);
            // Open proxies and the hitbox are cleared only when closing, and before any panel's
            // OPEN changes.
            if (!open) {
                GarageDoorLogic.clearOpenProxiesAndHitbox(level, top, topState);
            }
            class_2338 p = top;
            for (int i = 0; i < maxColumnBlocks(); i++) {
                class_2680 cur = level.method_8320(p);
                if (!cur.method_27852(block) || cur.method_11654(GarageDoorBlock.FACING) != facing
                        || p.method_10263() != top.method_10263() || p.method_10260() != top.method_10260()) {
                    break;
                }
                class_2680 next = cur
                        .method_11657(GarageDoorBlock.OPEN, open)
                        .method_11657(GarageDoorBlock.POWERED, powered)
                        // Any open/close change resets the open hitbox flag.
                        .method_11657(GarageDoorBlock.HITBOX_OPEN, false);
                // Panels already in the target state are not rewritten, so repeated calls with the
                // same arguments cause no block updates.
                if (!next.equals(cur)) {
                    level.method_8652(p, next, 3);
                }
                p = p.method_10074();
            }
            // Parts are refreshed after the writes, and the animation starts last. beginAnimation
            // marks the top entity changed, and its tick restarts progress when OPEN switches from
            // false to true.
            refreshParts(level, top);
            GarageDoorBlockEntity be = masterBlockEntity(level, top);
            if (be != null) {
                be.beginAnimation();
            }
            return true;
        } finally {
            APPLYING.set(false);
        }
    }

    /** Recompute redstone-powered open state from the real column top and apply it to every block. */
    public static void syncPoweredFromRedstone(class_1937 level, class_2338 anyInColumn) {
        if (level.method_8608()) {
            return;
        }
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return;
        }
        class_2338 top = findColumnTop(level, anyInColumn);
        class_2680 topState = level.method_8320(top);
        // Stops if the top holds a different block than the starting position.
        if (!topState.method_27852(st.method_26204())) {
            return;
        }
        boolean signal = GarageDoorLogic.connectedGroupHasRedstone(level, top, topState);
        boolean poweredProp = topState.method_11654(GarageDoorBlock.POWERED);
        boolean wasOpen = topState.method_11654(GarageDoorBlock.OPEN);
        // With a signal, the column is forced open and powered unless both flags are already set.
        // The sound plays only when the column was closed before, so a manually opened door that
        // gains power stays silent.
        if (signal) {
            if (!wasOpen || !poweredProp) {
                if (applyOpenPoweredToColumn(level, top, true, true) && !wasOpen) {
                    GarageDoorLogic.playToggleSound(level, top, true);
                }
            }
        } else {
            // Without a signal, only a column marked POWERED closes. A door opened by hand has
            // POWERED false and stays open when nearby power is absent.
            if (poweredProp && applyOpenPoweredToColumn(level, top, false, false) && wasOpen) {
                GarageDoorLogic.playToggleSound(level, top, false);
            }
        }
    }

    /** Toggle whole column from a player interaction. */
    public static void toggleManual(class_1937 level, class_2338 anyInColumn) {
        if (level.method_8608()) {
            return;
        }
        // Manual toggles are ignored while any panel receives power, so redstone keeps control of
        // the door.
        if (columnHasRedstone(level, anyInColumn)) {
            return;
        }
        class_2680 st = level.method_8320(anyInColumn);
        if (!(st.method_26204() instanceof GarageDoorBlock)) {
            return;
        }
        class_2338 top = findColumnTop(level, anyInColumn);
        class_2680 topState = level.method_8320(top);
        if (!topState.method_27852(st.method_26204())) {
            return;
        }
        // The new state comes from the top's OPEN value and always clears POWERED. That lets a
        // later signal reapply powered open through syncPoweredFromRedstone.
        boolean next = !topState.method_11654(GarageDoorBlock.OPEN);
        applyOpenPoweredToColumn(level, top, next, false);
    }
}
