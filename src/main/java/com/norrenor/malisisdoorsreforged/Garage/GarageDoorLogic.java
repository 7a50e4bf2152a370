/*
 * Groups garage door blocks into connected sets and columns, and drives their open state, redstone
 * power, collision flag and proxy blocks. collectConnectedPositions flood-fills blocks of the same
 * door block and facing out from an origin. That set is reduced to one top position per column
 * with getTopOfColumn, and state changes go only to those tops, through the block entity's setOpen
 * or GarageDoorColumn.applyOpenPoweredToColumn. Column height, capped at 10, sets the animation
 * length and how many proxy blocks stand in front of the top. The column helpers return early
 * unless they are given the column's top, so callers must pass that top.
 */
package com.norrenor.malisisdoorsreforged.Garage;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.DoorSoundPlayback;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlock;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.GarageDoorColumn;
import com.norrenor.malisisdoorsreforged.content.GarageDoorOpenProxyBlock;
import com.norrenor.malisisdoorsreforged.content.GaragePart;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/*
* Shared garage-door domain logic (connected groups, redstone sync, open/closing animation math).
* */

public final class GarageDoorLogic {
  /**
   * Animation ticks per block of column height, so a 4-high column animates for 40 ticks in
   * getAnimationLengthTicks.
   */
  public static final int TICKS_PER_PANEL = 10;
  /**
   * Two panels' worth of ticks: 2 * 10 = 20.
   */
  public static final int OPEN_HITBOX_DELAY_TICKS = TICKS_PER_PANEL * 2;
  /**
   * Bounds both the flood fill in collectConnectedPositions and the number of steps
   * findOpenProxyController takes.
   */
  private static final int MAX_CONNECTED_DOORS = 256;
  /**
   * Flag value shared by every method_8652 and method_8413 call in this class.
   */
  private static final int UPDATE_FLAGS = 3;

  private GarageDoorLogic() {}
  /*
  * Toggle open/closed state for all connected doors.
  * If any door in the connected group is not fully open, opens all. Otherwise closes all.
  *
  * @param level the world
  * @param origin position of the block that was interacted with
  * @param originState current block state of the origin
  * */

  public static void toggleConnected(class_1937 level, class_2338 origin, class_2680 originState) {
    // The set always contains the origin, even when the origin is not itself a matching door.
    Set<class_2338> positions = collectConnectedPositions(level, origin, originState);
    // The group opens if any door entity is not fully open, each judged against its own column's
    // animation length. Positions without an entity are ignored, so a group with no entities
    // closes.
    boolean shouldOpen = false;
    for (class_2338 p : positions) {
      GarageDoorBlockEntity be = getDoorEntity(level, p);
      if (be != null && !be.isFullyOpen(getAnimationLengthTicks(level, p, originState))) {
        shouldOpen = true;
        break;
      }
    }
    // A LinkedHashSet drops duplicates, so each column is toggled once, in discovery order. For
    // example, a group 3 high and 2 wide has 6 positions but only 2 tops.
    Set<class_2338> tops = new LinkedHashSet<>();
    for (class_2338 p : positions)
      tops.add(getTopOfColumn(level, p, originState));
    for (class_2338 top : tops) {
      class_2680 ts = level.method_8320(top);
      // Skips tops that are not this door block, which can happen when the origin was not a door.
      if (!isMatchingDoor(ts, originState.method_26204()))
        continue;
      GarageDoorBlockEntity master = getDoorEntity(level, top);
      // Only the top's entity is told the new state; lower segments are not written here.
      if (master != null)
        master.setOpen(shouldOpen);
    }
  }

  /**
   * Returns on the first position for which method_49803 holds, so one powered block powers the
   * whole group.
   */
  public static boolean connectedGroupHasRedstone(class_1937 level, class_2338 origin, class_2680 originState) {
    for (class_2338 p : collectConnectedPositions(level, origin, originState)) {
      if (level.method_49803(p)) {
        return true;
      }
    }
    return false;
  }
  /*
  * Synchronize connected doors' open and powered properties based on redstone input.
  * Only changes the state if redstone signal presence differs from door state.
  *
  * @param level the world
  * @param origin position of the changed block
  * @param originState block state of the origin
  * */

  public static void syncRedstone(class_1937 level, class_2338 origin, class_2680 originState) {
    Set<class_2338> connectedPositions = collectConnectedPositions(level, origin, originState);
    boolean powered = connectedGroupHasRedstone(level, origin, originState);
    Set<class_2338> tops = new LinkedHashSet<>();
    for (class_2338 p : connectedPositions) {
      tops.add(getTopOfColumn(level, p, originState));
    }
    // Records only the first top whose state actually flipped, so a sync plays at most one sound
    // however many columns change.
    class_2338 soundPos = null;
    for (class_2338 top : tops) {
      class_2680 topSt = level.method_8320(top);
      if (!isMatchingDoor(topSt, originState.method_26204())) {
        continue;
      }
      boolean wasOpen = topSt.method_11654(GarageDoorBlock.OPEN);
      // When powered, columns already open and powered are left alone, and the rest are opened and
      // marked powered. When unpowered, only columns still marked POWERED are closed, so a column
      // opened by hand stays open.
      if (powered) {
        if (wasOpen && topSt.method_11654(GarageDoorBlock.POWERED)) {
          continue;
        }
        // A sound position is recorded only if the call returns true and the column was closed
        // beforehand.
        if (GarageDoorColumn.applyOpenPoweredToColumn(level, top, true, true)
            && !wasOpen && soundPos == null) {
          soundPos = top;
        }
      } else if (topSt.method_11654(GarageDoorBlock.POWERED)
          && GarageDoorColumn.applyOpenPoweredToColumn(level, top, false, false)
          && wasOpen && soundPos == null) {
        soundPos = top;
      }
    }
    if (soundPos != null) {
      // The powered flag doubles as the direction of the sound: power arriving plays the opening
      // sound.
      playToggleSound(level, soundPos, powered);
    }
  }

  public static void playToggleSound(class_1937 level, class_2338 pos, boolean open) {
    DoorSoundPlayback.playGarage(level, pos, open);
  }

  /**
   * Besides the block type, the state must pass method_28498 for FACING. This guards the FACING
   * read in the overload below.
   */
  public static boolean isMatchingDoor(class_2680 state, class_2248 block) {
    return state.method_27852(block) && state.method_28498(GarageDoorBlock.FACING);
  }

  /**
   * Doors of the same block but a different facing never share a column or a group.
   */
  public static boolean isMatchingDoor(class_2680 candidate, class_2680 reference) {
    return isMatchingDoor(candidate, reference.method_26204())
        && candidate.method_11654(GarageDoorBlock.FACING) == reference.method_11654(GarageDoorBlock.FACING);
  }

  /**
   * Steps the cursor with method_10098 for as long as the next block in that direction matches,
   * and returns a method_10062 copy. There is no step limit, and if nothing above matches the
   * origin itself is returned.
   */
  public static class_2338 getTopOfColumn(class_1922 level, class_2338 origin, class_2680 originState) {
    class_2338.class_2339 cursor = origin.method_25503();
    while (isMatchingDoor(level.method_8320(cursor.method_10084()), originState)) {
      cursor.method_10098(class_2350.field_11036);
    }
    return cursor.method_10062();
  }
  /*
  * Get the total height of the column at this position in blocks.
  *
  * @param level the world
  * @param origin any position in the column
  * @param originState the block state
  * @return total column height (min 1, max 10)
  * */

  public static int getColumnHeight(class_1922 level, class_2338 origin, class_2680 originState) {
    // Counts down from the top, not from the origin, so every segment of a column reports the same
    // height. A stack 12 high stops at 10.
    class_2338 top = getTopOfColumn(level, origin, originState);
    int height = 1;
    class_2338.class_2339 cursor = top.method_25503();
    while (isMatchingDoor(level.method_8320(cursor.method_10074()), originState)) {
      height++;
      cursor.method_10098(class_2350.field_11033);
      if (height >= 10) {
        break;
      }
    }
    return height;
  }

  /**
   * Example: a 3-high column gives 3 * 10 = 30 ticks.
   */
  public static int getAnimationLengthTicks(class_1922 level, class_2338 origin, class_2680 originState) {
    return getColumnHeight(level, origin, originState) * TICKS_PER_PANEL;
  }

  public static class_2350 getOpenDirection(class_2350 facing) {
    return facing.method_10153();
  }
  /*
  * Place open-proxy blocks in front of the column top, along the open direction.
  * Only air or existing proxy blocks are replaced; does nothing unless origin is the column top.
  *
  * @param level the world
  * @param origin position in the door column
  * @param originState block state of the origin
  * */

  public static void syncOpenProxyColumn(class_1937 level, class_2338 origin, class_2680 originState) {
    class_2338 top = getTopOfColumn(level, origin, originState);
    if (!top.equals(origin)) {
      return;
    }
    // Clears first, in both the facing and the opposite direction, so that proxies left by a
    // taller column are removed before new ones are placed.
    clearOpenProxyColumn(level, origin, originState);
    int height = getColumnHeight(level, top, originState);
    class_2350 openDirection = getOpenDirection(originState.method_11654(GarageDoorBlock.FACING));
    // Places proxies at depths 1 to height-1. A 4-high column gets 3 proxies, and a 1-high column
    // gets none.
    for (int depth = 1; depth < height; depth++) {
      class_2338 proxyPos = top.method_10079(openDirection, depth);
      class_2680 desiredState = WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get().method_9564()
          .method_11657(GarageDoorOpenProxyBlock.field_11177, openDirection);
      class_2680 currentState = level.method_8320(proxyPos);
      // Writes only when the state differs and the target is empty or already a proxy. Any other
      // block stays in place, which leaves a gap in the proxy row.
      if (!currentState.equals(desiredState)
          && (currentState.method_26215() || currentState.method_27852(WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get()))) {
        level.method_8652(proxyPos, desiredState, UPDATE_FLAGS);
      }
    }
  }

  public static void clearOpenProxyColumn(class_1937 level, class_2338 origin, class_2680 originState) {
    class_2338 top = getTopOfColumn(level, origin, originState);
    if (!top.equals(origin)) {
      return;
    }
    int height = getColumnHeight(level, top, originState);
    class_2350 facing = originState.method_11654(GarageDoorBlock.FACING);
    // Both sides of the top are scanned, because the proxies may lie on either side. Only proxy
    // blocks are replaced; other blocks are left alone.
    for (class_2350 direction : new class_2350[] {facing, facing.method_10153()}) {
      for (int depth = 1; depth < height; depth++) {
        class_2338 proxyPos = top.method_10079(direction, depth);
        if (level.method_8320(proxyPos).method_27852(WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get())) {
          level.method_8652(proxyPos, class_2246.field_10124.method_9564(), UPDATE_FLAGS);
        }
      }
    }
  }

  /**
   * If columnTop is not the column's top, both calls return without doing anything.
   */
  public static void clearOpenProxiesAndHitbox(class_1937 level, class_2338 columnTop, class_2680 topState) {
    clearOpenProxyColumn(level, columnTop, topState);
    setDoorColumnHitboxOpen(level, columnTop, topState, false);
  }

  public static void refreshDoorColumnShapes(class_1937 level, class_2338 origin, class_2680 originState) {
    class_2338 top = getTopOfColumn(level, origin, originState);
    if (!top.equals(origin)) {
      return;
    }
    class_2338.class_2339 cursor = top.method_25503();
    // Passes each segment's unchanged state as both the old and new state to method_8413, so
    // nothing is rewritten. The walk stops at the first non-matching block below.
    while (isMatchingDoor(level.method_8320(cursor), originState)) {
      class_2680 state = level.method_8320(cursor);
      level.method_8413(cursor, state, state, UPDATE_FLAGS);
      cursor.method_10098(class_2350.field_11033);
    }
  }

  public static void setDoorColumnHitboxOpen(class_1937 level, class_2338 origin, class_2680 originState, boolean hitboxOpen) {
    class_2338 top = getTopOfColumn(level, origin, originState);
    if (!top.equals(origin)) {
      return;
    }
    class_2338.class_2339 cursor = top.method_25503();
    while (isMatchingDoor(level.method_8320(cursor), originState)) {
      class_2680 state = level.method_8320(cursor);
      // Segments that already carry the wanted flag are skipped, which avoids redundant block
      // updates.
      if (state.method_11654(GarageDoorBlock.HITBOX_OPEN) != hitboxOpen) {
        level.method_8652(cursor, state.method_11657(GarageDoorBlock.HITBOX_OPEN, hitboxOpen), UPDATE_FLAGS);
      }
      cursor.method_10098(class_2350.field_11033);
    }
  }

  @Nullable
  public static class_2338 findOpenProxyController(class_1922 level, class_2338 proxyPos, class_2350 openDirection) {
    // Walks from the proxy back toward the door for at most 256 steps. It returns the first
    // matching TOP segment whose open direction equals the one given.
    class_2350 towardDoor = openDirection.method_10153();
    class_2338.class_2339 cursor = proxyPos.method_25503();
    for (int depth = 0; depth < MAX_CONNECTED_DOORS; depth++) {
      cursor.method_10098(towardDoor);
      class_2680 candidate = level.method_8320(cursor);
      if (isMatchingDoor(candidate, WelrotorDoorReborn.GARAGE_DOOR.get())
          && candidate.method_11654(GarageDoorBlock.PART) == GaragePart.TOP
          && getOpenDirection(candidate.method_11654(GarageDoorBlock.FACING)) == openDirection) {
        return cursor.method_10062();
      }
      // Any block that is neither empty nor a proxy ends the search, including door blocks that
      // failed the TOP or direction test.
      if (!candidate.method_26215() && !candidate.method_27852(WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get())) {
        break;
      }
    }
    return null;
  }

  @Nullable
  public static class_2338 findOpenProxyTarget(class_1922 level, class_2338 proxyPos, class_2350 openDirection) {
    class_2338 controllerPos = findOpenProxyController(level, proxyPos, openDirection);
    if (controllerPos == null) {
      return null;
    }
    // Distance from the column top to the proxy along the open direction
    int depth = switch (openDirection) {
      // Each case subtracts so that the result is positive when the proxy lies on the open side.
      // For example, a controller coordinate of 10 and a proxy coordinate of 7 give depth 3 in
      // this case.
      case field_11043 -> controllerPos.method_10260() - proxyPos.method_10260();
      case field_11035 -> proxyPos.method_10260() - controllerPos.method_10260();
      case field_11039 -> controllerPos.method_10263() - proxyPos.method_10263();
      case field_11034 -> proxyPos.method_10263() - controllerPos.method_10263();
      // Directions other than these four yield -1, which the check below rejects.
      default -> -1;
    };
    if (depth < 1) {
      return null;
    }
    // Moves depth steps from the top with method_10087, pairing a proxy at depth n with the
    // segment n steps away. The result is null if that segment is not a door.
    class_2338 targetPos = controllerPos.method_10087(depth);
    return isMatchingDoor(level.method_8320(targetPos), WelrotorDoorReborn.GARAGE_DOOR.get()) ? targetPos : null;
  }

  public static void refreshColumnTops(class_1937 level, class_2338 origin, class_2680 originState) {
    // originState is not used; the column is rebuilt by GarageDoorColumn.refreshParts from the
    // position alone.
    GarageDoorColumn.refreshParts(level, origin);
  }

  public static void handleDoorSegmentRemoved(class_1937 level, class_2338 removedPos, class_2680 removedState) {
    // Proxies are cleared only when removedPos resolves to its own column top.
    clearOpenProxyColumn(level, removedPos, removedState);
    refreshAdjacentDoorColumns(level, removedPos, removedState);
  }
  /*
  * Break a door segment at the given position.
  * Clears open proxies, optionally drops the item, removes the block,
  * and refreshes adjacent column segments.
  *
  * @param level the world
  * @param targetPos position of the segment to break
  * @param targetState block state of the segment
  * @param player the player breaking the door, may be null
  * @param dropItem whether to drop the item
  * @param dropPos position to drop the item
  * */

  public static void breakDoorSegment(class_1937 level, class_2338 targetPos, class_2680 targetState,
      @Nullable class_1657 player, boolean dropItem, class_2338 dropPos) {
    // Clears the proxies before the block is removed, while getColumnHeight still counts the full
    // column.
    clearOpenProxyColumn(level, getTopOfColumn(level, targetPos, targetState), targetState);
    if (dropItem) {
      // The item drop does not depend on whether the block below is still present.
      class_2248.method_9577(level, dropPos, new class_1799(WelrotorDoorReborn.GARAGE_DOOR_ITEM.get()));
    }
    // The block is removed only if it still matches the door and its facing, so a repeated call
    // does not erase an unrelated block.
    if (isMatchingDoor(level.method_8320(targetPos), targetState)) {
      level.method_8652(targetPos, class_2246.field_10124.method_9564(), UPDATE_FLAGS);
    }
    refreshAdjacentDoorColumns(level, targetPos, targetState);
  }

  @Nullable
  public static GarageDoorBlockEntity getDoorEntity(class_1922 level, class_2338 pos) {
    class_2586 be = level.method_8321(pos);
    // Returns null both when there is no block entity and when the entity is of another type.
    return be instanceof GarageDoorBlockEntity g ? g : null;
  }

  @Nullable
  public static GarageDoorBlockEntity getVerticalNeighbor(class_1922 level, class_2338 pos, class_2680 state) {
    // Checks field_11036 first and returns the first matching neighbour's entity. That entity can
    // be null even when the neighbour matches.
    for (class_2350 direction : new class_2350[] {class_2350.field_11036, class_2350.field_11033}) {
      class_2338 neighborPos = pos.method_10093(direction);
      if (isMatchingDoor(level.method_8320(neighborPos), state)) {
        return getDoorEntity(level, neighborPos);
      }
    }
    return null;
  }

  public static Set<class_2338> collectConnectedPositions(class_1922 level, class_2338 origin, class_2680 originState) {
    LinkedHashSet<class_2338> visited = new LinkedHashSet<>();
    ArrayDeque<class_2338> queue = new ArrayDeque<>();
    class_2338 immutableOrigin = origin.method_10062();
    queue.add(immutableOrigin);
    visited.add(immutableOrigin);
    // The size check runs once per dequeued position, and one pass can add up to six neighbours.
    // The result can therefore exceed 256 by a few entries.
    while (!queue.isEmpty() && visited.size() < MAX_CONNECTED_DOORS) {
      class_2338 current = queue.removeFirst();
      // Walks in all directions from class_2350.values(), so side-by-side columns with the same
      // facing join one group.
      for (class_2350 direction : class_2350.values()) {
        class_2338 neighborPos = current.method_10093(direction);
        if (!visited.contains(neighborPos) && isMatchingDoor(level.method_8320(neighborPos), originState)) {
          class_2338 immutableNeighbor = neighborPos.method_10062();
          visited.add(immutableNeighbor);
          queue.addLast(immutableNeighbor);
        }
      }
    }
    return visited;
  }

  private static void refreshAdjacentDoorColumns(class_1937 level, class_2338 removedPos, class_2680 removedState) {
    // After a removal the blocks on either vertical side may now belong to separate columns, so
    // each one is rebuilt on its own.
    for (class_2350 direction : new class_2350[] {class_2350.field_11036, class_2350.field_11033}) {
      class_2338 neighborPos = removedPos.method_10093(direction);
      class_2680 neighborState = level.method_8320(neighborPos);
      if (isMatchingDoor(neighborState, removedState)) {
        refreshDoorColumnAfterSegmentRemoved(level, neighborPos, neighborState);
      }
    }
  }
  /*
  * Rebuild column parts after a segment is removed.
  * Updates the top entity's open-hitbox flag and resyncs or clears the open proxies accordingly.
  * */

  private static void refreshDoorColumnAfterSegmentRemoved(class_1937 level, class_2338 origin, class_2680 originState) {
    // Parts are refreshed first, so the top found afterwards and its OPEN and HITBOX_OPEN values
    // reflect the split column.
    refreshColumnTops(level, origin, originState);
    class_2338 top = getTopOfColumn(level, origin, originState);
    class_2680 topState = level.method_8320(top);
    // Stops if the block at the top no longer matches the door, for example after refreshParts
    // changed it.
    if (!isMatchingDoor(topState, originState)) {
      return;
    }
    GarageDoorBlockEntity topBlockEntity = getDoorEntity(level, top);
    // Proxies and the open collision are kept only when the column is both open and has its open
    // hitbox active. Otherwise the proxies are cleared.
    boolean openHitbox = topState.method_11654(GarageDoorBlock.OPEN) && topState.method_11654(GarageDoorBlock.HITBOX_OPEN);
    if (topBlockEntity != null) {
      topBlockEntity.setOpenHitboxActive(openHitbox);
    }
    if (openHitbox) {
      syncOpenProxyColumn(level, top, topState);
    } else {
      clearOpenProxyColumn(level, top, topState);
    }
  }
}
