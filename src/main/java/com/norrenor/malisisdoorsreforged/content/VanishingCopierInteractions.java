/*
 * Applies the vanishing copier to a frame block entity on the server. A paste writes the copier's
 * mask and delay into the frame and schedules propagation from the frame's position. Then, when
 * the copier names an acceptable facade, it charges the player one matching block and paints the
 * frame. The settings are applied before any facade check, so they stay even when no facade is
 * painted. sneakCopyFromFrame goes the other way and reads the frame into the copier.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

/**
 * Use-on-block behavior for the vanishing copier.
 */
public final class VanishingCopierInteractions {
    private VanishingCopierInteractions() {
    }

    /**
     * A block id missing from the registry resolves to air.
     */
    private static class_2248 resolveBlock(class_2960 id) {
        class_2248 b = class_7923.field_41175.method_10223(id);
        return b != null ? b : class_2246.field_10124;
    }

    public static class_1269 pasteOntoDiamondFrame(class_3218 serverLevel, class_1657 player, class_1268 copierHand,
            VanishingFrameBlockEntity frameBe, class_1838 ctx) {
        class_1799 copierStack = player.method_5998(copierHand);
        if (!VanishingCopierItemData.isCopier(copierStack)) {
            // A stack that is not a copier passes, so the use is left to other handling; every
            // later return gives the same result whether or not a facade was painted.
            return class_1269.field_5811;
        }

        frameBe.setDiamondConfig(VanishingCopierItemData.getMask(copierStack), VanishingCopierItemData.getDelay(copierStack));
        VanishingFramePropagation.scheduleFromLevel(serverLevel, ctx.method_8037());

        Optional<class_2960> facadeIdOpt = VanishingCopierItemData.getFacadeBlockId(copierStack);
        if (facadeIdOpt.isEmpty()) {
            return class_1269.field_21466;
        }

        class_2248 facadeBlock = resolveBlock(facadeIdOpt.get());
        // The phantom stack only feeds the placement context and is not taken from any inventory;
        // air or a block with no block item fails the check below.
        class_1799 phantom = new class_1799(facadeBlock.method_8389(), 1);
        if (!(phantom.method_7909() instanceof class_1747 bi)) {
            return class_1269.field_21466;
        }
        class_2248 toPlace = bi.method_7711();
        // The block is checked here and again on the computed state, which is what actually gets
        // painted.
        if (!VanishingFrameBlock.acceptsPaintedFacadeBlock(toPlace)) {
            return class_1269.field_21466;
        }

        class_3965 hit = placementHit(ctx);
        // The facade state is worked out as if the player placed the block against the clicked
        // face.
        class_1750 placeCtx = new class_1750(serverLevel, player, copierHand, phantom, hit);
        class_2680 paint = null;
        try {
            paint = toPlace.method_9605(placeCtx);
        } catch (RuntimeException ignored) {
            // falls back to the default state below
        }
        if (paint == null) {
            paint = toPlace.method_9564();
        }
        if (!VanishingFrameBlock.acceptsPaintedFacadeBlock(paint.method_26204())) {
            return class_1269.field_21466;
        }

        class_2680 previous = frameBe.getFacade();
        // Pasting the facade the frame already shows changes nothing and costs nothing.
        if (!previous.method_26215() && previous.equals(paint)) {
            return class_1269.field_21466;
        }
        // The block is taken first; a paste the player cannot pay for places nothing.
        if (!consumeFacadeForPaste(player, copierHand, copierStack, paint)) {
            return class_1269.field_21466;
        }
        if (!previous.method_26215()) {
            // The old facade is returned as an item at the frame only after payment succeeds.
            class_2248.method_9577(serverLevel, ctx.method_8037(), new class_1799(previous.method_26204().method_8389()));
        }

        frameBe.setFacade(paint);
        // Plays the new facade's placing sound at the frame for everyone nearby.
        serverLevel.method_8396(null, ctx.method_8037(), paint.method_26231().method_10598(), class_3419.field_15245, 1.0f, 1.0f);
        return class_1269.field_21466;
    }

    /**
     * Rebuilds a hit result from the click's location, face and position, with the inside flag
     * false.
     */
    private static class_3965 placementHit(class_1838 ctx) {
        class_243 loc = ctx.method_17698();
        class_2350 face = ctx.method_8038();
        class_2338 pos = ctx.method_8037();
        return new class_3965(loc, face, pos, false);
    }

    /**
     * Overwrites the copier's mask, delay and facade id with the frame's current settings.
     */
    public static class_1269 sneakCopyFromFrame(class_1657 player, class_1268 copierHand, VanishingFrameBlockEntity frameBe) {
        class_1799 copierStack = player.method_5998(copierHand);
        if (!VanishingCopierItemData.isCopier(copierStack)) {
            return class_1269.field_5811;
        }
        VanishingCopierItemData.copyFromDiamondFrame(copierStack, frameBe);
        return class_1269.field_5812;
    }

    /**
     * Takes one item from the first slot, in index order, whose block item places exactly this
     * block.
     */
    private static boolean shrinkOneMatchingBlockFromInventory(class_1657 player, class_2248 facadeBlock) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 st = inv.method_5438(i);
            if (st.method_7960() || !(st.method_7909() instanceof class_1747 bi)) {
                continue;
            }
            if (bi.method_7711() == facadeBlock) {
                st.method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Creative players pay nothing. Otherwise the copier menu's facade slot (slot 0) is used
     * first, and only when that menu is open for this same hand. After that comes the inventory.
     * When neither has the block, the template is cleared and false is returned.
     */
    private static boolean consumeFacadeForPaste(class_1657 player, class_1268 copierHand, class_1799 copierStack, class_2680 paint) {
        if (player.method_31549().field_7477) {
            return true;
        }
        class_2248 facadeBlock = paint.method_26204();
        boolean consumed = false;
        // Only a copier menu opened for the same hand counts, so a menu opened from the other
        // hand's copier is not used.
        if (player.field_7512 instanceof VanishingCopierMenu menu && menu.getCopierHand() == copierHand) {
            class_1735 facadeSlot = menu.method_7611(0);
            class_1799 inFacade = facadeSlot.method_7677();
            if (!inFacade.method_7960() && inFacade.method_7909() instanceof class_1747 sb && sb.method_7711() == facadeBlock) {
                inFacade.method_7934(1);
                // Marks the slot changed and sends the menu's contents to the client so the shrunk
                // slot shows at once.
                facadeSlot.method_7668();
                menu.method_7623();
                consumed = true;
            }
        }
        if (!consumed) {
            consumed = shrinkOneMatchingBlockFromInventory(player, facadeBlock);
        }
        if (!consumed) {
            // Clearing the template means the next paste applies only mask and delay until a block
            // is set again.
            VanishingCopierItemData.setFacadeTemplateBlock(copierStack, null);
        }
        return consumed;
    }
}
