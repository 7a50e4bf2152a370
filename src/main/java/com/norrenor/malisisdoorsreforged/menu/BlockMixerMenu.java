/*
 * Backs the block mixer's screen with three mixer slots followed by the 36 player inventory slots.
 * The mixer slots are two inputs and one output, each viewing the block entity's item list through
 * a MixerWrap. Slot order is fixed, and method_7601 relies on it: indices 0 to 2 are the mixer and
 * 3 onward the player. Input slots accept a stack that passes RechiseledCompat.canMix or
 * MixedBlockMixData.canBeMixed, but never the mixed block item. The output accepts nothing. Button
 * 0 toggles the mixer's simple-output flag, and closing calls stopOpen to match the startOpen made
 * in the constructor.
 */
package com.norrenor.malisisdoorsreforged.menu;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.Api.RechiseledCompat;
import com.norrenor.malisisdoorsreforged.content.BlockMixerBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_7225;

public final class BlockMixerMenu extends class_1703 {
  /**
   * Every slot read and write goes straight to this block entity's item list.
   */
  private final BlockMixerBlockEntity mixer;

  public BlockMixerMenu(int containerId, class_1661 playerInv, BlockMixerBlockEntity mixer) {
    super(WelrotorDoorReborn.BLOCK_MIXER_MENU.get(), containerId);
    this.mixer = mixer;
    method_17361(mixer, mixer.method_17389());
    mixer.startOpen(playerInv.field_7546);

    // If the block entity has no level yet, the player's level supplies the registries that the
    // input slots pass to MixedBlockMixData.canBeMixed.
    class_7225.class_7874 registries = mixer.method_10997() == null
        ? playerInv.field_7546.method_37908().method_30349()
        : mixer.method_10997().method_30349();

    // Each slot gets its own MixerWrap, but all of them view the same item list, so they stay in
    // step.
    method_7621(new MixerInputSlot(new MixerWrap(mixer), 0, 19, 28, registries));
    method_7621(new MixerInputSlot(new MixerWrap(mixer), 1, 139, 28, registries));
    method_7621(new MixerOutputSlot(new MixerWrap(mixer), 2, 79, 28));

    // Player slots begin at menu index 3: first the 27 main slots (inventory indices 9 to 35),
    // then the 9 hotbar slots (0 to 8).
    layoutPlayerSlots(playerInv, 8, 84);
    method_17360(mixer);
  }

  public BlockMixerBlockEntity getMixer() {
    return mixer;
  }

  /** Synced mixing progress, read by the screen. */
  public int getSyncedTimer() {
    return this.mixer.method_17390(0);
  }

  public int getSyncedTotal() {
    return this.mixer.method_17390(1);
  }

  /**
   * Index 2 holds the simple-output flag that button 0 toggles; indices 0 and 1 hold the timer and
   * total.
   */
  public int getSyncedSimpleOutput() {
    return this.mixer.method_17390(2);
  }

  private void layoutPlayerSlots(class_1661 inv, int x, int y) {
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        // Example: row 1, col 2 is inventory index 2 + 9 + 9 = 20, drawn at x 8 + 36 = 44 and y 84
        // + 18 = 102.
        method_7621(new class_1735(inv, col + row * 9 + 9, x + col * 18, y + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      // The hotbar sits 58 below the top row, leaving a 4-pixel gap under the third row, which
      // ends at 36 + 18 = 54.
      method_7621(new class_1735(inv, col, x + col * 18, y + 58));
    }
  }

  @Override
  public boolean method_7597(class_1657 player) {
    return mixer.stillValid(player);
  }

  @Override
  public void method_7595(class_1657 player) {
    super.method_7595(player);
    mixer.stopOpen(player);
  }

  @Override
  public boolean method_7604(class_1657 player, int id) {
    // Only button id 0 is handled; any other id returns false and changes nothing.
    if (id == 0) {
      mixer.toggleSimpleMixedOutput();
      method_7623();
      return true;
    }
    return false;
  }

  @Override
  public class_1799 method_7601(class_1657 player, int index) {
    class_1799 result = class_1799.field_8037;
    class_1735 slot = this.field_7761.get(index);
    if (slot != null && slot.method_7681()) {
      class_1799 stack = slot.method_7677();
      // result is a copy taken before the move, so its count can be compared afterwards.
      result = stack.method_7972();
      int mixerEnd = 3;
      if (index < mixerEnd) {
        // A stack in a mixer slot goes to the player range, from 3 to the end.
        if (!this.method_7616(stack, mixerEnd, this.field_7761.size(), true)) {
          return class_1799.field_8037;
        }
      } else if (!this.method_7616(stack, 0, 2, false)) {
        return class_1799.field_8037;
      }
      if (stack.method_7960()) {
        slot.method_53512(class_1799.field_8037);
      } else {
        slot.method_7668();
      }
      // An unchanged count means nothing moved, and the empty result reports that.
      if (stack.method_7947() == result.method_7947()) {
        return class_1799.field_8037;
      }
      slot.method_7667(player, stack);
    }
    return result;
  }

  private static final class MixerWrap implements class_1263 {
    private final BlockMixerBlockEntity mixer;

    MixerWrap(BlockMixerBlockEntity mixer) {
      this.mixer = mixer;
    }

    /**
     * Fixed at 3 to match slots 0 to 2; method_5438 indexes getItems() directly, so the list must
     * hold at least three entries.
     */
    @Override public int method_5439() { return 3; }

    @Override public boolean method_5442() {
      return this.mixer.getItems().stream().allMatch(class_1799::method_7960);
    }

    @Override public class_1799 method_5438(int slot) {
      return this.mixer.getItems().get(slot);
    }

    @Override public class_1799 method_5434(int slot, int amount) {
      // The mixer is marked changed only when something was actually taken.
      class_1799 removed = class_1262.method_5430(this.mixer.getItems(), slot, amount);
      if (!removed.method_7960()) {
        this.mixer.method_5431();
      }
      return removed;
    }

    @Override public class_1799 method_5441(int slot) {
      class_1799 previous = this.mixer.getItems().get(slot);
      this.mixer.getItems().set(slot, class_1799.field_8037);
      if (!previous.method_7960()) {
        this.mixer.method_5431();
      }
      return previous;
    }

    /**
     * Marks the mixer changed even when the stack set is empty.
     */
    @Override public void method_5447(int slot, class_1799 stack) {
      this.mixer.getItems().set(slot, stack);
      this.mixer.method_5431();
    }

    @Override public void method_5431() { this.mixer.method_5431(); }

    @Override public boolean method_5443(class_1657 player) {
      return this.mixer.stillValid(player);
    }

    @Override public void method_5448() {
      this.mixer.getItems().clear();
      this.mixer.method_5431();
    }
  }

  private static final class MixerInputSlot extends class_1735 {
    private final class_7225.class_7874 registries;

    MixerInputSlot(class_1263 container, int slotIndex, int x, int y, class_7225.class_7874 registries) {
      super(container, slotIndex, x, y);
      this.registries = registries;
    }

    @Override public boolean method_7680(class_1799 stack) {
      if (RechiseledCompat.canMix(stack)) {
        return true;
      }
      // The mixed block item is turned away before MixedBlockMixData.canBeMixed sees it, so mixed
      // blocks cannot be fed back in as inputs.
      if (stack.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
        return false;
      }
      return MixedBlockMixData.canBeMixed(stack, registries);
    }
  }

  private static final class MixerOutputSlot extends class_1735 {
    MixerOutputSlot(class_1263 container, int slotIndex, int x, int y) {
      super(container, slotIndex, x, y);
    }

    @Override public boolean method_7680(class_1799 stack) {
      // Items can only be taken out of the output slot; nothing can be placed into it.
      return false;
    }
  }
}
