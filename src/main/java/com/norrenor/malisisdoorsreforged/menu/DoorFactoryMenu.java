/*
 * Backs the door factory's screen with five factory slots followed by the 36 player slots from
 * index 5. The factory slots are frame 0, materials 1 and 2, edit 3 and output 4, all over the
 * block entity's item list. The factory's create mode decides which slots are live. In create
 * mode, the frame and material slots take panel materials; otherwise only the edit slot takes
 * factory door items. The output stays usable in both modes. method_7593 drops clicks on slots
 * that are not live, method_7601 routes shift-moves by the same mode, and button 0 calls
 * createDoor once canCreateDoor agrees. The constructor calls startOpen, which stopOpen matches on
 * close.
 */
package com.norrenor.malisisdoorsreforged.menu;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;

import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public final class DoorFactoryMenu extends class_1703 {
  private final DoorFactoryBlockEntity factory;

  public DoorFactoryMenu(int containerId, class_1661 playerInv, DoorFactoryBlockEntity factory) {
    super(WelrotorDoorReborn.DOOR_FACTORY_MENU.get(), containerId);
    this.factory = factory;
    method_17361(factory, 7);
    factory.startOpen(playerInv.field_7546);

    // Slot order here sets menu indices 0 to 4, which the index helpers below hard-code; adding or
    // reordering a slot would shift them all.
    method_7621(new FrameSlot(factory, 0, 65, 116));
    method_7621(new MaterialSlot(factory, 1, 83, 116));
    method_7621(new MaterialSlot(factory, 2, 101, 116));
    method_7621(new EditSlot(factory, 3, 119, 116));
    method_7621(new OutputSlot(factory, 4, 137, 116));

    // Main rows hold inventory indices 9 to 35 and the hotbar holds 0 to 8, drawn 58 below topRow.
    layoutPlayerInventorySlots(playerInv, 38, 173);
    method_17360(factory);
  }

  public DoorFactoryBlockEntity getFactory() {
    return this.factory;
  }

  private void layoutPlayerInventorySlots(class_1661 playerInventory, int leftCol, int topRow) {
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        method_7621(
            new class_1735(
                playerInventory, col + row * 9 + 9, leftCol + col * 18, topRow + row * 18
            )
        );
      }
    }
    for (int col = 0; col < 9; col++) {
      method_7621(new class_1735(playerInventory, col, leftCol + col * 18, topRow + 58));
    }
  }

  @Override
  public boolean method_7597(class_1657 player) {
    return this.factory.stillValid(player);
  }

  @Override
  public void method_7595(class_1657 player) {
    super.method_7595(player);
    this.factory.stopOpen(player);
  }

  @Override
  public boolean method_7604(class_1657 player, int id) {
    if (id != 0) {
      return false;
    }
    // A refused request returns false before createDoor can run.
    if (!this.factory.canCreateDoor(player)) {
      return false;
    }
    this.factory.createDoor(player);
    return true;
  }

  private boolean isFactorySlotIndex(int index) {
    // Menu indices 0 to 4 are the factory; everything from 5 on is the player inventory.
    return index >= 0 && index < 5;
  }

  private boolean isCreateMaterialSlot(int index) {
    return index == 0 || index == 1 || index == 2;
  }

  private boolean isEditSlot(int index) {
    return index == 3;
  }

  private boolean isOutputSlot(int index) {
    return index == 4;
  }

  /**
   * Example: slot 3 in create mode is not usable, while slot 4 is usable in either mode.
   */
  private boolean canUseFactorySlot(int index) {
    if (isOutputSlot(index)) {
      return true;
    }
    if (this.factory.isCreateMode()) {
      return isCreateMaterialSlot(index);
    }
    return isEditSlot(index);
  }

  @Override
  public class_1799 method_7601(class_1657 player, int index) {
    class_1799 itemstack = class_1799.field_8037;
    // An out-of-range index returns empty instead of failing on the list lookup.
    if (index < 0 || index >= this.field_7761.size()) {
      return class_1799.field_8037;
    }
    class_1735 slot = this.field_7761.get(index);
    if (slot == null || !slot.method_7681()) {
      return class_1799.field_8037;
    }
    class_1799 stack = slot.method_7677();
    itemstack = stack.method_7972();
    if (isFactorySlotIndex(index)) {
      // Any factory slot, the output included, empties into the player slots from 5 to the end.
      if (!this.method_7616(stack, 5, this.field_7761.size(), true)) {
        return class_1799.field_8037;
      }
    } else if (this.factory.isCreateMode()) {
      // In create mode, a player stack moves only if isValidPanelMaterialStack accepts it, and
      // only into slots 0 to 2, since the range end 3 is exclusive.
      if (!DoorFactoryBlockEntity.isValidPanelMaterialStack(stack)) {
        return class_1799.field_8037;
      }
      if (!this.method_7616(stack, 0, 3, false)) {
        return class_1799.field_8037;
      }
    } else {
      // In edit mode, only factory door items move, and only into slot 3, the range 3 to 4.
      if (!DoorFactoryBlockEntity.isFactoryDoorItem(stack)) {
        return class_1799.field_8037;
      }
      if (!this.method_7616(stack, 3, 4, false)) {
        return class_1799.field_8037;
      }
    }
    if (stack.method_7960()) {
      slot.method_53512(class_1799.field_8037);
    } else {
      slot.method_7668();
    }
    // An unchanged count means nothing moved, so empty is returned.
    if (stack.method_7947() == itemstack.method_7947()) {
      return class_1799.field_8037;
    }
    slot.method_7667(player, stack);
    return itemstack;
  }

  @Override
  public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
    // Clicks on a factory slot that the current mode disables are dropped before the parent sees
    // them; player slots always pass through.
    if (isFactorySlotIndex(slotId) && !canUseFactorySlot(slotId)) {
      return;
    }
    // The output slot also ignores the field_7791 click type, even though it stays usable.
    if (slotId == 4 && clickType == class_1713.field_7791) {
      return;
    }
    super.method_7593(slotId, button, clickType, player);
  }

  /**
   * Same rules as MaterialSlot: create mode only, panel materials only, and never the mixed block
   * item.
   */
  private static final class FrameSlot extends class_1735 {
    private final DoorFactoryBlockEntity factory;

    FrameSlot(DoorFactoryBlockEntity factory, int slot, int x, int y) {
      super(new FactoryContainer(factory), slot, x, y);
      this.factory = factory;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
      if (!this.factory.isCreateMode()) {
        return false;
      }
      if (stack.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
        return false;
      }
      return DoorFactoryBlockEntity.isValidPanelMaterialStack(stack);
    }

    @Override
    public boolean method_7674(class_1657 player) {
      return this.factory.isCreateMode();
    }
  }

  private static final class MaterialSlot extends class_1735 {
    private final DoorFactoryBlockEntity factory;

    MaterialSlot(DoorFactoryBlockEntity factory, int slot, int x, int y) {
      super(new FactoryContainer(factory), slot, x, y);
      this.factory = factory;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
      if (!this.factory.isCreateMode()) {
        return false;
      }
      if (stack.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
        return false;
      }
      return DoorFactoryBlockEntity.isValidPanelMaterialStack(stack);
    }

    @Override
    public boolean method_7674(class_1657 player) {
      return this.factory.isCreateMode();
    }
  }

  private static final class EditSlot extends class_1735 {
    private final DoorFactoryBlockEntity factory;

    EditSlot(DoorFactoryBlockEntity factory, int slot, int x, int y) {
      super(new FactoryContainer(factory), slot, x, y);
      this.factory = factory;
    }

    @Override
    public boolean method_7680(class_1799 stack) {
      // The mirror of the material slots: edit mode only, factory door items only.
      return !this.factory.isCreateMode() && DoorFactoryBlockEntity.isFactoryDoorItem(stack);
    }

    @Override
    public boolean method_7674(class_1657 player) {
      return !this.factory.isCreateMode();
    }
  }

  private static final class OutputSlot extends class_1735 {
    OutputSlot(DoorFactoryBlockEntity factory, int slot, int x, int y) {
      super(new FactoryContainer(factory), slot, x, y);
    }

    @Override
    public boolean method_7680(class_1799 stack) {
      // Nothing can be placed in the output, while the second override returns true in every mode.
      return false;
    }

    @Override
    public boolean method_7674(class_1657 player) {
      return true;
    }
  }

  /**
   * Each slot builds its own FactoryContainer over the same factory, so all of them share one item
   * list; size 5 matches slots 0 to 4.
   */
  private static final class FactoryContainer implements class_1263 {
    private final DoorFactoryBlockEntity factory;

    FactoryContainer(DoorFactoryBlockEntity factory) {
      this.factory = factory;
    }

    @Override
    public int method_5439() { return 5; }

    @Override
    public boolean method_5442() {
      return this.factory.getItems().stream().allMatch(class_1799::method_7960);
    }

    @Override
    public class_1799 method_5438(int slot) {
      return this.factory.getItems().get(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
      // Marks the factory changed only when something was removed.
      class_1799 stack = class_1262.method_5430(this.factory.getItems(), slot, amount);
      if (!stack.method_7960()) {
        this.factory.method_5431();
      }
      return stack;
    }

    @Override
    public class_1799 method_5441(int slot) {
      class_1799 stack = this.factory.getItems().get(slot);
      // An empty slot returns empty without writing or marking the factory changed.
      if (stack.method_7960()) {
        return class_1799.field_8037;
      }
      this.factory.getItems().set(slot, class_1799.field_8037);
      this.factory.method_5431();
      return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
      // Always marks the factory changed, even when the new stack is empty.
      this.factory.getItems().set(slot, stack);
      this.factory.method_5431();
    }

    @Override
    public void method_5431() {
      this.factory.method_5431();
    }

    @Override
    public boolean method_5443(class_1657 player) {
      return this.factory.stillValid(player);
    }

    @Override
    public void method_5448() {
      this.factory.getItems().clear();
      this.factory.method_5431();
    }
  }
}
