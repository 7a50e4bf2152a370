/*
 * Stacks to one and, on the server, opens the copier menu when used in the air by a player who is
 * not sneaking, passing which hand holds it. Used on a frame within 64 blocks, it pastes onto the
 * frame while sneaking and otherwise copies the frame's settings; both go through
 * VanishingCopierInteractions.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;
import com.norrenor.malisisdoorsreforged.reg.MenuOpeningHelper;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_747;

/**
 * Mask / delay in {@link VanishingCopierItemData}.
 *
 * <p>Use on a diamond frame to copy its settings; while sneaking, paste the stored settings and facade onto it
 * instead. Using it in the air opens the copier menu.</p>
 */
public final class VanishingCopierItem extends class_1792 {
	public VanishingCopierItem(class_1792.class_1793 properties) {
		// Stack size is forced to one.
		super(properties.method_7889(1));
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		// Every path returns the held stack with the same result, including after the menu opens.
		class_1799 held = player.method_5998(hand);
		if (level.method_8608()) {
			return class_1271.method_22427(held);
		}
		if (player instanceof class_3222 sp) {
			// Sneaking players and stacks that are not copiers get no menu.
			if (player.method_5715()) {
				return class_1271.method_22427(held);
			}
			if (!VanishingCopierItemData.isCopier(held)) {
				return class_1271.method_22427(held);
			}
			class_1268 handClosure = hand;
			class_3908 provider = new class_747(
					(syncId, inv, p) -> new VanishingCopierMenu(syncId, inv, handClosure),
					class_2561.method_43471("gui.malisisdoorreborn.vanishing_copier"));
			// main hand is sent as 0, off hand as 1
			MenuOpeningHelper.openMenu(sp, provider, buf -> buf.method_52997(hand == class_1268.field_5808 ? 0 : 1));
			return class_1271.method_22427(held);
		}
		return class_1271.method_22427(held);
	}

	@Override
	public class_1269 method_7884(class_1838 ctx) {
		class_1937 level = ctx.method_8045();
		class_2338 pos = ctx.method_8037();
		class_1657 player = ctx.method_8036();
		if (player == null) {
			return class_1269.field_5811;
		}
		if (!(level.method_8321(pos) instanceof VanishingFrameBlockEntity be)) {
			return class_1269.field_5811;
		}
		if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) > 64.0 * 64.0) {
			return class_1269.field_5811;
		}
		if (!VanishingCopierItemData.isCopier(ctx.method_8041())) {
			return class_1269.field_5811;
		}
		if (level.method_8608()) {
			// The client reports success without acting; the server does the copying or pasting.
			return class_1269.field_5812;
		}
		class_3218 sl = (class_3218) level;
		class_1268 copierHand = ctx.method_20287();
		// Sneaking pastes the copier's settings onto the frame; otherwise the frame's settings are
		// copied into the copier.
		if (player.method_21823()) {
			return VanishingCopierInteractions.pasteOntoDiamondFrame(sl, player, copierHand, be, ctx);
		}
		return VanishingCopierInteractions.sneakCopyFromFrame(player, copierHand, be);
	}
}
