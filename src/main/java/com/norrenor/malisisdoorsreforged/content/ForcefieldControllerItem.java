/*
 * Item that builds forcefield planes from two clicked corners and toggles existing forcefields.
 * The first click stores a corner and the game time in the stack's custom data. The second click
 * checks that the two corners span a flat rectangle, fills it with forcefield blocks owned by the
 * player and clears the corner. Each outcome records a state code in the same data, which
 * modelStatePredicate turns into a model value, and inventoryTick drops a corner that has been
 * pending too long.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2746;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Stateful placement tool for forcefield plane construction.</p>
 *
 * <p>It stores a pending corner in item data, validates planarity on second click, then fills the plane.</p>
 */
public final class ForcefieldControllerItem extends class_1792 {
    private static final String TAG_START = "ff_start";
    private static final String TAG_TIME = "ff_time";
    private static final String TAG_STATE = "ff_state";
    /**
     * The area is checked before anything is placed, so a 16 by 16 plane (256) fits but a 17 by 16
     * plane (272) places nothing.
     */
    private static final int MAX_PLANE_BLOCKS = 256;
    /**
     * At 20 ticks per second, 300 ticks is 15 seconds.
     */
    private static final int START_TIMEOUT_TICKS = 300;
    private static final int STATE_DISABLED = 1;
    private static final int STATE_YELLOW = 2;
    private static final int STATE_GREEN = 3;
    private static final int STATE_RED = 4;

    public ForcefieldControllerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_1799 stack = context.method_8041();
        class_1657 player = context.method_8036();
        class_2338 pos = context.method_8037();
        class_2680 state = level.method_8320(pos);

        class_2248 forcefield = WelrotorDoorReborn.FORCEFIELD.get();

        // A click on a forcefield toggles it instead of selecting a corner. This happens before
        // the sneak check and leaves any pending corner in place.
        if (state.method_27852(forcefield)) {
            if (level.field_9236) return class_1269.field_5812;

            // Without permission, interaction is silently rejected.
            if (player != null && !ForcefieldBlock.canPlayerControl(level, pos, player)) {
                return class_1269.field_5814;
            }

            class_2746 prop = ForcefieldBlock.ACTIVE;
            // The new value is the inverse of the clicked block's ACTIVE value and is handed, with
            // the player's UUID or null, to ForcefieldDetonatorItem.setConnectedForcefieldState.
            boolean newActive = !state.method_11654(prop);
            ForcefieldDetonatorItem.setConnectedForcefieldState(level, pos, newActive, player != null ? player.method_5667() : null);
            setControllerState(stack, STATE_GREEN);
            return class_1269.field_21466;
        }

        if (level.field_9236) {
            return class_1269.field_5812;
        }

        // A replaceable clicked block is itself the corner; otherwise the corner is the block in
        // front of the clicked face.
        class_2338 target = state.method_45474() ? pos : pos.method_10093(context.method_8038());
        class_2487 tag = dataTag(stack);

        // Sneaking behaves like "cancel plane selection".
        if (player != null && player.method_5715()) {
            clearStart(stack);
            setControllerState(stack, STATE_DISABLED);
            return class_1269.field_21466;
        }

        // First click: store corner.
        if (!tag.method_10545(TAG_START)) {
            // The corner is stored as a packed long next to the current game time, which
            // inventoryTick compares against the timeout.
            setStart(stack, target, level.method_8510());
            setControllerState(stack, STATE_YELLOW);
            if (player != null) {
                player.method_7353(class_2561.method_43471("item.malisisdoorreborn.forcefield_item.start_set"), true);
            }
            return class_1269.field_21466;
        }

        // Second click: validate and place plane.
        class_2338 start = class_2338.method_10092(tag.method_10537(TAG_START));
        if (!isPlanar(start, target)) {
            // A rejected second click also drops the stored corner, so the next click starts a new
            // selection.
            clearStart(stack);
            setControllerState(stack, STATE_RED);
            if (player != null) {
                player.method_7353(class_2561.method_43471("item.malisisdoorreborn.forcefield_item.invalid_plane"), true);
            }
            return class_1269.field_21466;
        }

        int placed = placeForcefieldPlane(level, start, target, forcefield.method_9564(), player);
        clearStart(stack);
        // placed counts only blocks actually set. Zero means the area exceeded the cap or no cell
        // in it could be filled.
        if (placed <= 0) {
            setControllerState(stack, STATE_RED);
            if (player != null) {
                player.method_7353(class_2561.method_43471("item.malisisdoorreborn.forcefield_item.failed"), true);
            }
            return class_1269.field_21466;
        }

        setControllerState(stack, STATE_GREEN);
        if (player != null) {
            player.method_7353(class_2561.method_43469("item.malisisdoorreborn.forcefield_item.placed", new Object[]{placed}), true);
        }
        return class_1269.field_21466;
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slotId, boolean isSelected) {
        if (level.field_9236) {
            return;
        }
        class_2487 tag = dataTag(stack);
        if (!tag.method_10545(TAG_START)) {
            return;
        }
        long started = tag.method_10537(TAG_TIME);
        // Example: a corner set at game time 1000 is cleared on the first server tick after 1300,
        // while the stack sits in an inventory.
        if (level.method_8510() - started > START_TIMEOUT_TICKS) {
            clearStart(stack);
            setControllerState(stack, STATE_DISABLED);
        }
    }

    private static boolean isPlanar(class_2338 a, class_2338 b) {
        int equalAxes = 0;
        if (a.method_10263() == b.method_10263()) equalAxes++;
        if (a.method_10264() == b.method_10264()) equalAxes++;
        if (a.method_10260() == b.method_10260()) equalAxes++;
        // Exactly one shared coordinate is required. Corners (0,64,0) and (4,68,0) share only z
        // and give a 5 by 5 wall; a line (two shared) and a single block (three shared) are
        // rejected.
        return equalAxes == 1;
    }

    private static int placeForcefieldPlane(class_1937 level, class_2338 a, class_2338 b, class_2680 placeState, @Nullable class_1657 owner) {
        // Bounds are normalised so the two corners can be clicked in either order.
        int minX = Math.min(a.method_10263(), b.method_10263());
        int maxX = Math.max(a.method_10263(), b.method_10263());
        int minY = Math.min(a.method_10264(), b.method_10264());
        int maxY = Math.max(a.method_10264(), b.method_10264());
        int minZ = Math.min(a.method_10260(), b.method_10260());
        int maxZ = Math.max(a.method_10260(), b.method_10260());

        int spanX = maxX - minX + 1;
        int spanY = maxY - minY + 1;
        int spanZ = maxZ - minZ + 1;
        // Because isPlanar leaves one span at 1, volume is the plane's area.
        int volume = spanX * spanY * spanZ;
        if (volume <= 0 || volume > MAX_PLANE_BLOCKS) {
            return 0;
        }

        int placed = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 p = new class_2338(x, y, z);
                    class_2680 there = level.method_8320(p);
                    boolean existingForcefield = there.method_27852(WelrotorDoorReborn.FORCEFIELD.get());
                    // Forcefields the placing player cannot control are skipped. With no player,
                    // existing forcefields are overwritten without a check.
                    if (existingForcefield && owner != null && !ForcefieldBlock.canPlayerControl(level, p, owner)) {
                        continue;
                    }
                    // Only air, replaceable blocks and existing forcefields are written, and
                    // existing forcefields are reset to placeState.
                    if (there.method_26215() || there.method_45474() || existingForcefield) {
                        if (level.method_8652(p, placeState, 3)) {
                            class_2586 be = level.method_8321(p);
                            // Ownership is set only when a player is known; without one the field
                            // stays unowned, so anyone can control it.
                            if (owner != null && be instanceof ForcefieldBlockEntity ffbe) {
                                ffbe.setOwner(owner.method_5667());
                            }
                            placed++;
                        }
                    }
                }
            }
        }
        return placed;
    }

    private static class_2487 dataTag(class_1799 stack) {
        // Falls back to an empty compound when the stack has no custom data. Callers change the
        // tag and store it back through writeDataTag.
        return stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
    }

    private static void writeDataTag(class_1799 stack, class_2487 tag) {
        class_9279.method_57453(class_9334.field_49628, stack, tag);
    }

    private static void setStart(class_1799 stack, class_2338 start, long gameTime) {
        class_2487 tag = dataTag(stack);
        tag.method_10544(TAG_START, start.method_10063());
        tag.method_10544(TAG_TIME, gameTime);
        writeDataTag(stack, tag);
    }

    private static void clearStart(class_1799 stack) {
        class_2487 tag = dataTag(stack);
        tag.method_10551(TAG_START);
        tag.method_10551(TAG_TIME);
        writeDataTag(stack, tag);
    }

    private static void setControllerState(class_1799 stack, int state) {
        class_2487 tag = dataTag(stack);
        tag.method_10569(TAG_STATE, state);
        writeDataTag(stack, tag);
    }

    public static float modelStatePredicate(class_1799 stack) {
        class_2487 tag = dataTag(stack);
        int state = tag.method_10550(TAG_STATE);
        // A missing key reads as 0, which maps to 0.0 like any unknown code.
        return switch (state) {
            case STATE_DISABLED -> 0.25f;
            case STATE_YELLOW -> 0.5f;
            case STATE_GREEN -> 0.75f;
            case STATE_RED -> 1.0f;
            default -> 0.0f;
        };
    }
}
