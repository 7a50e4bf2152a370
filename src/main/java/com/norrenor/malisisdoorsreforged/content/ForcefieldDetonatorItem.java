/*
 * Implements a remote for forcefield blocks. Using it on a forcefield block sets every connected
 * forcefield block to active, to inactive, or to the inverse of the clicked block, depending on a
 * mode stored in the stack's data tag under det_mode. Using it in the air while
 * player.method_5715() is true cycles that mode and shows its label key, and modelModePredicate
 * turns the same mode into a number. Both paths return early when level.field_9236 is set, so
 * blocks and mode change only when it is clear. Block changes go through
 * setConnectedForcefieldState, a breadth-first walk bounded by MAX_CONNECTED_SCAN.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class ForcefieldDetonatorItem extends class_1792 {
  /**
   * Mode values run from 0 to 2 and cycle 0, 1, 2, 0; getMode clamps any stored value into this
   * range.
   */
  private static final int MODE_TOGGLE = 0;
  private static final int MODE_ACTIVATE = 1;
  private static final int MODE_DISABLE = 2;
  /**
   * The cap counts every position added to visited, including neighbours that are not forcefields,
   * so fewer forcefield blocks than this may be reached.
   */
  private static final int MAX_CONNECTED_SCAN = 2048;

  public ForcefieldDetonatorItem(class_1792.class_1793 properties) {
    super(properties.method_7889(1));
  }

  @Override
  public class_1269 method_7884(class_1838 context) {
    class_1937 level = context.method_8045();
    class_2338 clickedPos = context.method_8037();
    class_2680 state = level.method_8320(clickedPos);
    if (!state.method_27852(WelrotorDoorReborn.FORCEFIELD.get())) {
      return class_1269.field_5811;
    }

    if (level.field_9236) {
      return class_1269.field_5812;
    }

    class_1799 stack = context.method_8041();
    class_1657 player = context.method_8036();
    // With no player, the permission check is skipped and ownerFilter below is null, so connected
    // blocks change whatever their owner.
    if (player != null && !ForcefieldBlock.canPlayerControl(level, clickedPos, player)) {
      return class_1269.field_5814;
    }

    int changedCount;
    int mode = getMode(stack);
    switch (mode) {
      case MODE_ACTIVATE -> changedCount = setConnectedForcefieldState(level, clickedPos, true,
          player != null ? player.method_5667() :
              null);
      case MODE_DISABLE -> changedCount = setConnectedForcefieldState(level, clickedPos, false,
          player != null ? player.method_5667() :
              null);
      // Toggle reads only the clicked block and applies its inverse to the whole group, so a group
      // mixing active and inactive blocks ends up uniform.
      default -> changedCount = setConnectedForcefieldState(level, clickedPos,
          !state.method_11654(ForcefieldBlock.ACTIVE),
          player != null ? player.method_5667() : null);
    }

    if (player != null) {
      player.method_7353(class_2561.method_43469("item.malisisdoorreborn.detonator.changed",
          changedCount), true);
    }

    return class_1269.field_21466;
  }

  @Override
  public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
    class_1799 stack = player.method_5998(hand);
    if (!player.method_5715()) {
      return class_1271.method_22430(stack);
    }

    if (level.field_9236) {
      return class_1271.method_22427(stack);
    }

    // Example: stored mode 2 gives (2 + 1) % 3 = 0, so the cycle wraps back to toggle.
    int nextMode = (getMode(stack) + 1) % 3;
    setMode(stack, nextMode);
    player.method_7353(class_2561.method_43471(modeLabelKey(nextMode)), true);
    return class_1271.method_22428(stack);
  }

  // Flood-fills adjacent forcefield blocks from start, skipping those owned by someone other
  // than ownerFilter, and returns how many blocks changed state.
  static int setConnectedForcefieldState(class_1937 level, class_2338 start, boolean active,
                                         @Nullable java.util.UUID ownerFilter) {
    ArrayDeque<class_2338> queue = new ArrayDeque<>();
    Set<Long> visited = new HashSet<>();
    queue.add(start);
    visited.add(start.method_10063());

    int changed = 0;
    while (!queue.isEmpty() && visited.size() <= MAX_CONNECTED_SCAN) {
      class_2338 current = queue.removeFirst();
      class_2680 currentState = level.method_8320(current);
      // A skipped position does not queue its neighbours, so the fill stops at non-forcefield
      // blocks and at blocks owned by someone else.
      if (!currentState.method_27852(WelrotorDoorReborn.FORCEFIELD.get())) {
        continue;
      }

      if (ownerFilter != null) {
        class_2586 blockEntity = level.method_8321(current);
        if (blockEntity instanceof ForcefieldBlockEntity forcefield
            && forcefield.getOwner() != null && !ownerFilter.equals(forcefield.getOwner())) {
          continue;
        }
      }

      // Blocks already in the target state are not rewritten or counted, but their neighbours are
      // still explored.
      if (currentState.method_11654(ForcefieldBlock.ACTIVE) != active) {
        level.method_8652(current, currentState.method_11657(ForcefieldBlock.ACTIVE, active), 3);
        changed++;
      }

      for (class_2350 direction : class_2350.values()) {
        class_2338 nextPos = current.method_10093(direction);
        long key = nextPos.method_10063();
        // visited.add is false for a key seen before, so each position is queued at most once.
        if (visited.add(key)) {
          queue.addLast(nextPos);
        }
      }
    }

    return changed;
  }

  private static final String TAG_MODE = "det_mode";

  private static class_2487 dataTag(class_1799 stack) {
    return stack.method_57825(net.minecraft.class_9334.field_49628, class_9279.field_49302).method_57461();
  }

  private static void writeDataTag(class_1799 stack, class_2487 tag) {
    net.minecraft.class_9279.method_57453(net.minecraft.class_9334.field_49628, stack, tag);
  }

  private static int getMode(class_1799 stack) {
    net.minecraft.class_2487 tag = dataTag(stack);
    // The stored value is clamped on read, so 7 becomes 2 and -1 becomes 0.
    return Math.max(MODE_TOGGLE, Math.min(MODE_DISABLE, tag.method_10550(TAG_MODE)));
  }

  /**
   * The tag is edited and then stored again with writeDataTag.
   */
  private static void setMode(class_1799 stack, int mode) {
    net.minecraft.class_2487 tag = dataTag(stack);
    tag.method_10569(TAG_MODE, mode);
    writeDataTag(stack, tag);
  }

  private static String modeLabelKey(int mode) {
    return switch (mode) {
      case MODE_ACTIVATE -> "item.malisisdoorreborn.detonator.mode.green";
      case MODE_DISABLE -> "item.malisisdoorreborn.detonator.mode.red";
      default -> "item.malisisdoorreborn.detonator.mode.yellow";
    };
  }

  /**
   * Maps toggle to 0.0, activate to 0.5 and disable to 1.0, so each mode yields a distinct value.
   */
  public static float modelModePredicate(class_1799 stack) {
    return switch (getMode(stack)) {
      case MODE_ACTIVATE -> 0.5F;
      case MODE_DISABLE -> 1.0F;
      default -> 0.0F;
    };
  }
}
