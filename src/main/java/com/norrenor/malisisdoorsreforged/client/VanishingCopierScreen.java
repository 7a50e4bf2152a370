/*
 * Client container screen that edits a copier item's six-direction mask and its delay, and sends
 * both as a VanishingCopierSavePayload. The constructor reads the starting values from the stack
 * in the menu's copier hand, and method_25426 builds six toggle buttons in three rows plus minus
 * and plus delay buttons. Each click changes the local fields, relabels buttons where needed and
 * calls pushCopierSettings; method_25432 sends the settings once more. The panel, slot frames and
 * labels are drawn with flat filled rectangles.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.VanishingCopierItemData;
import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;
import com.norrenor.malisisdoorsreforged.network.VanishingCopierSavePayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_746;

/**
 * Client screen for the vanishing copier — facade slot, direction mask buttons,
 * delay buttons, standard inventory grid below.
 */
@Environment(EnvType.CLIENT)
public final class VanishingCopierScreen extends class_465<VanishingCopierMenu> {

    /**
     * Opaque ARGB colors for the drawn panel, bevels, slot frames and labels.
     */
    private static final int PANEL_BG = 0xFFC6C6C6;
    private static final int PANEL_LIGHT = 0xFFFFFFFF;
    private static final int PANEL_DARK = 0xFF555555;
    private static final int CONTENT_BG = 0xFFA3A3A3;
    private static final int CONTENT_BORDER = 0xFF404040;
    private static final int SLOT_DARK = 0xFF373737;
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_LIGHT = 0xFFFFFFFF;
    private static final int LABEL_COLOR = 0xFF404040;

    /**
     * Bit n set means the direction that dirMaskBit maps to n is on; pushCopierSettings sends only
     * the low six bits.
     */
    private int maskBits;
    private int delayTicks;
    /**
     * These buttons exist only after method_25426 runs, so rebuildDirectionButtons cannot be
     * called before it.
     */
    private class_4185 dirButtonsRow0a;
    private class_4185 dirButtonsRow0b;
    private class_4185 dirButtonsRow1a;
    private class_4185 dirButtonsRow1b;
    private class_4185 dirButtonsRow2a;
    private class_4185 dirButtonsRow2b;
    private class_4185 delayMinusButton;
    private class_4185 delayPlusButton;

    public VanishingCopierScreen(VanishingCopierMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        // The panel is 176 by 196 px. The inventory label sits 94 px above the bottom, at y = 102,
        // below the delay buttons.
        this.field_2792 = 176;
        this.field_2779 = 196;
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = this.field_2779 - 94;
        // With no client player, the screen starts with delay 0 and mask 63, which has all six
        // direction bits set.
        class_746 pl = class_310.method_1551().field_1724;
        class_1268 hand = menu.getCopierHand();
        if (pl != null) {
            class_1799 stack = pl.method_5998(hand);
            this.delayTicks = VanishingCopierItemData.getDelay(stack);
            this.maskBits = VanishingCopierItemData.getMask(stack);
        } else {
            this.delayTicks = 0;
            this.maskBits = 63;
        }
    }

    private static int dirMaskBit(class_2350 d) {
        // Gives each direction a fixed bit from 0 to 5; the switch names all six constants, so no
        // default branch is needed.
        return switch (d) {
            case field_11033 -> 0;
            case field_11036 -> 1;
            case field_11043 -> 2;
            case field_11035 -> 3;
            case field_11039 -> 4;
            case field_11034 -> 5;
        };
    }

    private void pushCopierSettings() {
        class_746 pl = class_310.method_1551().field_1724;
        if (pl == null) {
            return;
        }
        class_1268 h = this.field_2797.getCopierHand();
        // The hand is sent as an ordinal: field_5808 becomes 0 and any other hand becomes 1.
        int ord = h == class_1268.field_5808 ? 0 : 1;
        // The mask is cut to six bits before sending, so 0x7F becomes 0x3F; the delay is sent as
        // it is.
        ClientPayloadSender.send(new VanishingCopierSavePayload(
                ord,
                maskBits & 0x3F,
                delayTicks
        ));
    }

    private void toggle(class_2350 d) {
        // XOR flips only this direction's bit; for example, mask 63 toggled at bit 2 becomes 59,
        // and the labels and the sent payload then follow.
        maskBits ^= (1 << dirMaskBit(d));
        rebuildDirectionButtons();
        pushCopierSettings();
    }

    private class_2561 dirLabel(class_2350 d) {
        // The label shows a check mark when the direction's bit is set and a cross when it is
        // clear.
        boolean on = (this.maskBits & (1 << dirMaskBit(d))) != 0;
        return class_2561.method_43469(
                "gui.malisisdoorreborn.vanishing_dir",
                d.method_15434(),
                on ? "\u2713" : "\u2717");
    }

    private void rebuildDirectionButtons() {
        class_2350[] dirs = class_2350.values();
        // Buttons map to directions in class_2350.values() order, the same order method_25426 used
        // when creating them, so the two must stay in step.
        dirButtonsRow0a.method_25355(dirLabel(dirs[0]));
        dirButtonsRow0b.method_25355(dirLabel(dirs[1]));
        dirButtonsRow1a.method_25355(dirLabel(dirs[2]));
        dirButtonsRow1b.method_25355(dirLabel(dirs[3]));
        dirButtonsRow2a.method_25355(dirLabel(dirs[4]));
        dirButtonsRow2b.method_25355(dirLabel(dirs[5]));
    }

    @Override
    protected void method_25426() {
        // The superclass call comes first because field_2776 and field_2800, the panel's screen
        // position, are read right after it.
        super.method_25426();
        class_2350[] dirs = class_2350.values();
        // Two columns 68 px wide with a 4 px gap, and rows 20 px apart (an 18 px button plus 2),
        // starting 18 px below the panel top.
        int bx = this.field_2776 + 8;
        int bw = 68;
        int bh = 18;
        int y0 = this.field_2800 + 18;
        dirButtonsRow0a = class_4185.method_46430(dirLabel(dirs[0]), b -> toggle(dirs[0])).method_46434(bx, y0, bw, bh).method_46431();
        dirButtonsRow0b = class_4185.method_46430(dirLabel(dirs[1]), b -> toggle(dirs[1])).method_46434(bx + bw + 4, y0, bw, bh).method_46431();
        dirButtonsRow1a = class_4185.method_46430(dirLabel(dirs[2]), b -> toggle(dirs[2])).method_46434(bx, y0 + bh + 2, bw, bh).method_46431();
        dirButtonsRow1b = class_4185.method_46430(dirLabel(dirs[3]), b -> toggle(dirs[3])).method_46434(bx + bw + 4, y0 + bh + 2, bw, bh).method_46431();
        dirButtonsRow2a = class_4185.method_46430(dirLabel(dirs[4]), b -> toggle(dirs[4])).method_46434(bx, y0 + (bh + 2) * 2, bw, bh).method_46431();
        dirButtonsRow2b = class_4185.method_46430(dirLabel(dirs[5]), b -> toggle(dirs[5])).method_46434(bx + bw + 4, y0 + (bh + 2) * 2, bw, bh).method_46431();
        this.method_37063(dirButtonsRow0a);
        this.method_37063(dirButtonsRow0b);
        this.method_37063(dirButtonsRow1a);
        this.method_37063(dirButtonsRow1b);
        this.method_37063(dirButtonsRow2a);
        this.method_37063(dirButtonsRow2b);

        // The delay row sits 4 px under the third direction row: y0 + 60 + 4, which is 82 px below
        // the panel top.
        int baseY = y0 + (bh + 2) * 3 + 4;
        delayMinusButton = class_4185.method_46430(class_2561.method_43470("-"), b -> {
            // Delay is held between 0 and 40 ticks; a click at either limit still resends the
            // unchanged value.
            delayTicks = Math.max(0, delayTicks - 1);
            pushCopierSettings();
        }).method_46434(this.field_2776 + 48, baseY, 28, 18).method_46431();
        delayPlusButton = class_4185.method_46430(class_2561.method_43470("+"), b -> {
            delayTicks = Math.min(40, delayTicks + 1);
            pushCopierSettings();
        }).method_46434(this.field_2776 + 100, baseY, 28, 18).method_46431();
        this.method_37063(delayMinusButton);
        this.method_37063(delayPlusButton);
    }

    @Override
    public void method_25432() {
        // Sends the final settings before the superclass handler runs.
        pushCopierSettings();
        super.method_25432();
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTicks) {
        // The superclass draws the background, slots and widgets; tooltips go last so they sit on
        // top.
        super.method_25394(g, mouseX, mouseY, partialTicks);
        this.method_2380(g, mouseX, mouseY);
        String delayLine = class_2561.method_43469("gui.malisisdoorreborn.vanishing_delay", this.delayTicks).getString();
        // Centers the delay text on the panel's width and places it 11 px above the minus button.
        g.method_51433(this.field_22793, delayLine,
                this.field_2776 + this.field_2792 / 2 - this.field_22793.method_1727(delayLine) / 2,
                this.delayMinusButton.method_46427() - 11, 0xFFB0B0B0, false);
    }

    @Override
    protected void method_2389(class_332 g, float partialTicks, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;

        drawOuterPanel(g, x, y, this.field_2792, this.field_2779);
        // The inset spans y+16 to y+116, ending just above the inventory grid at y+118.
        drawMixerContentInset(g, x + 8, y + 16, this.field_2792 - 16, 100);
        // Frame for the facade slot at x 151; its label in method_2388 is centered on x 159, the
        // middle of this 16 px frame.
        drawSlotFrame(g, this.field_2776 + 151, this.field_2800 + 20);
        drawPlayerInventoryGrid(g);
    }

    private static void drawOuterPanel(class_332 g, int x, int y, int w, int h) {
        // Fills the panel, then draws 1 px light top and left edges and dark right and bottom
        // edges for a raised look.
        g.method_25294(x, y, x + w, y + h, PANEL_BG);
        g.method_25294(x, y, x + w, y + 1, PANEL_LIGHT);
        g.method_25294(x, y, x + 1, y + h, PANEL_LIGHT);
        g.method_25294(x + w - 1, y, x + w, y + h, PANEL_DARK);
        g.method_25294(x, y + h - 1, x + w, y + h, PANEL_DARK);
    }

    private static void drawMixerContentInset(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, CONTENT_BG);
        g.method_25294(x, y, x + w, y + 1, CONTENT_BORDER);
        g.method_25294(x, y + h - 1, x + w, y + h, CONTENT_BORDER);
        g.method_25294(x, y, x + 1, y + h, CONTENT_BORDER);
        g.method_25294(x + w - 1, y, x + w, y + h, CONTENT_BORDER);
    }

    private static void drawSlotFrame(class_332 g, int sx, int sy) {
        // A dark border 1 px outside the 16 px slot, with light bottom and right edges drawn over
        // it, gives a sunken look.
        g.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_DARK);
        g.method_25294(sx, sy, sx + 16, sy + 16, SLOT_BG);
        g.method_25294(sx - 1, sy + 16, sx + 17, sy + 17, SLOT_LIGHT);
        g.method_25294(sx + 16, sy - 1, sx + 17, sy + 17, SLOT_LIGHT);
    }

    private void drawPlayerInventoryGrid(class_332 g) {
        // Three rows of 9 frames at an 18 px pitch start 118 px down; the hotbar sits 58 px below
        // the top row, which is 54 px of rows plus a 4 px gap.
        int leftCol = this.field_2776 + 8;
        int topRow = this.field_2800 + 118;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotFrame(g, leftCol + col * 18, topRow + row * 18);
            }
        }
        int hotbarY = topRow + 58;
        for (int col = 0; col < 9; col++) {
            drawSlotFrame(g, leftCol + col * 18, hotbarY);
        }
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        // Drawn in coordinates relative to the panel, at the title and inventory label positions
        // set in the constructor.
        g.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, LABEL_COLOR, false);
        g.method_51439(this.field_22793, class_2561.method_43471("container.inventory"), this.field_25269, this.field_25270, LABEL_COLOR, false);
        String ft = class_2561.method_43471("gui.malisisdoorreborn.vanishing_copier.facade_slot").getString();
        g.method_51433(this.field_22793, ft, 159 - this.field_22793.method_1727(ft) / 2, 8, LABEL_COLOR, false);
    }
}
