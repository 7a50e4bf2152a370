/*
 * Runs a one-slot menu, opened from a held copier item, whose slot shows and edits the copier's
 * facade block template; the 36 player inventory slots follow it. The slot starts filled from the
 * copier stack's stored data. A listener on the slot container writes each change back into the
 * copier through syncFacadeSlotToCopier, and method_7595 runs the same sync before its parent
 * call. Only block items that VanishingFrameBlock.acceptsPaintedFacadeBlock accepts can enter the
 * slot, whether placed directly or moved by method_7601. The menu stays valid only while the
 * remembered hand still holds a copier.
 */
package com.norrenor.malisisdoorsreforged.menu;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.VanishingCopierItemData;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlock;

import net.minecraft.class_1263;
import net.minecraft.class_1265;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

public final class VanishingCopierMenu extends class_1703 {
	/**
	 * Menu slot indices. The facade slot is added first, so it is index 0. The 27 main and 9
	 * hotbar slots added by layoutPlayerSlots take indices 1 to 36, so PLAYER_AFTER is the
	 * exclusive end.
	 */
	public static final int SLOT_FACADE = 0;
	private static final int PLAYER_FIRST = 1;
	private static final int PLAYER_AFTER = 37;

	/**
	 * Every sync and validity check reads the stack from this hand again instead of keeping a
	 * stack reference.
	 */
	private final class_1268 copierHand;
	private final class_1277 facadeSlots;
	private final class_1657 player;

	public VanishingCopierMenu(int containerId, class_1661 playerInv, class_1268 copierHand) {
		super(WelrotorDoorReborn.VANISHING_COPIER_MENU.get(), containerId);
		this.player = playerInv.field_7546;
		this.copierHand = copierHand;
		this.facadeSlots = new class_1277(1);
		// The listener keeps the player and hand, not this menu, so the container can push its
		// changes into the copier by itself.
		this.facadeSlots.method_5489(new CopierFacadeListener(this.facadeSlots, playerInv.field_7546, copierHand));
		// Seeds the slot with the item that the copier's stored data maps to, so the menu opens
		// showing the current template.
		this.facadeSlots.method_5447(SLOT_FACADE, VanishingCopierItemData.facadeItemForMenu(playerInv.field_7546.method_5998(copierHand)));

		// Added before layoutPlayerSlots so that it gets index 0, matching SLOT_FACADE.
		this.method_7621(new FacadeBlueprintSlot(facadeSlots, SLOT_FACADE, 151, 20));
		this.layoutPlayerSlots(playerInv, 8, 118);
	}

	public class_1268 getCopierHand() {
		return copierHand;
	}

	/**
	 * Adds three rows of nine main slots, then nine hotbar slots, each 18 pixels apart. Menu
	 * indices 1 to 27 map to inventory indices 9 to 35, and 28 to 36 map to 0 to 8. The hotbar
	 * sits 58 below top, which is three rows (54) plus a 4-pixel gap. For example, row 1, col 2
	 * gives inventory index 2+9+9 = 20 at x = left+36, y = top+18.
	 */
	private void layoutPlayerSlots(class_1661 inv, int left, int top) {
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				this.method_7621(new class_1735(inv, col + row * 9 + 9, left + col * 18, top + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			this.method_7621(new class_1735(inv, col, left + col * 18, top + 58));
		}
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// Returns false as soon as the stack in copierHand is no longer a copier, for instance
		// after the item is swapped out.
		return VanishingCopierItemData.isCopier(player.method_5998(copierHand));
	}

	@Override
	public void method_7595(class_1657 player) {
		// Writes the slot's final contents into the copier before the parent method runs.
		syncFacadeSlotToCopier(player, copierHand, facadeSlots.method_5438(SLOT_FACADE));
		super.method_7595(player);
	}

	@Override
	public class_1799 method_7601(class_1657 player, int index) {
		class_1799 itemstack = class_1799.field_8037;
		class_1735 slot = this.field_7761.get(index);
		if (slot == null || !slot.method_7681()) {
			return itemstack;
		}
		class_1799 slotStack = slot.method_7677();
		// The copy is taken before moving so that the count comparison below can tell whether
		// anything moved.
		itemstack = slotStack.method_7972();
		if (index == SLOT_FACADE) {
			if (!this.method_7616(slotStack, PLAYER_FIRST, PLAYER_AFTER, true)) {
				return class_1799.field_8037;
			}
		} else if (index >= PLAYER_FIRST && index < PLAYER_AFTER) {
			// Refuses non-block items and rejected blocks, using the same rule as
			// FacadeBlueprintSlot.
			if (!(slotStack.method_7909() instanceof class_1747 bi)) {
				return class_1799.field_8037;
			}
			if (!VanishingFrameBlock.acceptsPaintedFacadeBlock(bi.method_7711())) {
				return class_1799.field_8037;
			}
			// The range 0 to 1 (exclusive) holds only the facade slot.
			if (!this.method_7616(slotStack, SLOT_FACADE, SLOT_FACADE + 1, false)) {
				return class_1799.field_8037;
			}
		}

		// A source slot that is emptied gets the empty stack instead of keeping a zero-count
		// stack.
		if (slotStack.method_7960()) {
			slot.method_53512(class_1799.field_8037);
		} else {
			slot.method_7668();
		}

		// An unchanged count means nothing was transferred, so an empty stack is returned.
		if (slotStack.method_7947() == itemstack.method_7947()) {
			return class_1799.field_8037;
		}
		slot.method_7667(player, slotStack);
		return itemstack;
	}

	/**
	 * Copy facade slot into the held copier stack (non-empty only accepts holdable block items).
	 */
	static void syncFacadeSlotToCopier(class_1657 player, class_1268 hand, class_1799 slotStack) {
		// Skips on the client side, so only the server copy of the menu writes copier data.
		if (player.method_37908().method_8608()) {
			return;
		}
		class_1799 copier = player.method_5998(hand);
		// The hand is read again here; if the copier is gone, the change is dropped instead of
		// being written to another item.
		if (!VanishingCopierItemData.isCopier(copier)) {
			return;
		}

		// An empty slot clears the template by storing null.
		if (slotStack.method_7960()) {
			VanishingCopierItemData.setFacadeTemplateBlock(copier, null);
			return;
		}

		// Items that fail either check leave the stored template as it was; they do not clear it.
		if (!(slotStack.method_7909() instanceof class_1747 bi)) {
			return;
		}
		if (!VanishingFrameBlock.acceptsPaintedFacadeBlock(bi.method_7711())) {
			return;
		}

		// Stores the block's registry id, not the item stack.
		VanishingCopierItemData.setFacadeTemplateBlock(copier, class_7923.field_41175.method_10221(bi.method_7711()));
	}

	/**
	 * Runs the sync on each change to the watched container, reading the slot from watched rather
	 * than from the argument.
	 */
	private static final class CopierFacadeListener implements class_1265 {
		private final class_1277 watched;
		private final class_1657 player;
		private final class_1268 hand;

		CopierFacadeListener(class_1277 watched, class_1657 player, class_1268 hand) {
			this.watched = watched;
			this.player = player;
			this.hand = hand;
		}

		@Override
		public void method_5453(class_1263 container) {
			syncFacadeSlotToCopier(player, hand, watched.method_5438(SLOT_FACADE));
		}
	}

	/**
	 * Refuses any stack that is not a block item the frame accepts as a painted facade.
	 */
	private static final class FacadeBlueprintSlot extends class_1735 {
		FacadeBlueprintSlot(class_1263 con, int id, int x, int y) {
			super(con, id, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			if (stack.method_7909() instanceof class_1747 bi) {
				return VanishingFrameBlock.acceptsPaintedFacadeBlock(bi.method_7711());
			}
			return false;
		}
	}
}
