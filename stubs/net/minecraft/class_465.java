// Stand-in for Minecraft's container screen (intermediary class_465).
package net.minecraft;

/**
 * A screen showing a menu: a centred image of field_2792 x field_2779 at (field_2776, field_2800), the
 * menu's slots drawn through method_2385, labels through method_2388 with the pose moved to the image's
 * corner. Clicks on slots go to the server through the client's interaction manager.
 */
public abstract class class_465<T extends class_1703> extends class_437 {
    /** imageWidth / imageHeight. */
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    /** titleLabelX / titleLabelY, inventoryLabelX / inventoryLabelY (relative to the image). */
    protected int field_25267;
    protected int field_25268;
    protected int field_25269;
    protected int field_25270;
    /** leftPos / topPos: the image's corner on the screen. */
    protected int field_2776;
    protected int field_2800;
    /** menu. */
    protected final T field_2797;
    /** playerInventoryTitle. */
    protected final class_2561 field_29347;
    private class_1735 hoveredSlot;

    public class_465(T menu, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = menu;
        this.field_29347 = class_2561.method_43471("container.inventory");
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        this.field_25270 = field_2779 - 94;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** Draws the screen background, then the image background (method_2389). */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25420(g, mouseX, mouseY, partialTick);
        method_2389(g, partialTick, mouseX, mouseY);
    }

    /** renderBg: the image behind the slots. */
    protected abstract void method_2389(class_332 g, float partialTick, int mouseX, int mouseY);

    /**
     * Background and widgets, then with the pose at the image corner: each slot (method_2385), the hovered
     * slot's highlight, the labels (method_2388) and the stack on the cursor.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25394(g, mouseX, mouseY, partialTick);
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(field_2776, field_2800, 0f);
        hoveredSlot = null;
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(g, slot);
            if (isOverSlot(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                g.method_25294(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        method_2388(g, mouseX, mouseY);
        class_1799 carried = field_2797.method_34255();
        if (!carried.method_7960()) {
            g.method_51427(carried, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
            g.method_51431(field_22793, carried, mouseX - field_2776 - 8, mouseY - field_2800 - 8);
        }
        pose.method_22909();
    }

    /** renderLabels: the title and the inventory title, in image coordinates. */
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        g.method_51439(field_22793, field_22785, field_25267, field_25268, 0xFF404040, false);
        g.method_51439(field_22793, field_29347, field_25269, field_25270, 0xFF404040, false);
    }

    /** renderSlot: the slot's stack and its count, in image coordinates. */
    protected void method_2385(class_332 g, class_1735 slot) {
        class_1799 stack = slot.method_7677();
        g.method_51427(stack, slot.x, slot.y);
        g.method_51431(field_22793, stack, slot.x, slot.y);
    }

    /** renderTooltip: the hovered slot's stack tooltip, when nothing is on the cursor. */
    protected void method_2380(class_332 g, int mouseX, int mouseY) {
        if (field_2797.method_34255().method_7960() && hoveredSlot != null && hoveredSlot.method_7681()) {
            g.itemTooltip(hoveredSlot.method_7677(), mouseX, mouseY);
        }
    }

    /** slotClicked: sends the click to the server (the client's interaction manager). */
    protected void method_2383(class_1735 slot, int slotId, int mouseButton, class_1713 type) {
        if (slot != null) {
            slotId = slot.field_7874;
        }
        field_22787.field_1761.clickSlot(field_2797.field_7763, slotId, mouseButton, type, field_22787.field_1724);
    }

    private boolean isOverSlot(class_1735 slot, double mouseX, double mouseY) {
        double mx = mouseX - field_2776, my = mouseY - field_2800;
        return mx >= slot.x - 1 && mx < slot.x + 16 + 1 && my >= slot.y - 1 && my < slot.y + 16 + 1;
    }

    private class_1735 slotAt(double mouseX, double mouseY) {
        for (class_1735 slot : field_2797.field_7761) {
            if (isOverSlot(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Widgets first; then a left/right click on a slot picks up / places (shift: quick move), and a click
     * outside the image throws the cursor stack (slot id -999).
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        // Other buttons are ignored; Minecraft's container screen also clones with the middle
        // button in creative, collects on double-click and spreads stacks by dragging.
        if (button != 0 && button != 1) {
            return false;
        }
        class_1735 slot = slotAt(mouseX, mouseY);
        boolean outside = mouseX < field_2776 || mouseY < field_2800
                || mouseX >= field_2776 + field_2792 || mouseY >= field_2800 + field_2779;
        int slotId = slot != null ? slot.field_7874 : (outside ? -999 : -1);
        if (slotId == -1) {
            return false;
        }
        class_1713 type = slotId != -999 && shiftDown ? class_1713.field_7794 : class_1713.field_7790;
        method_2383(slot, slotId, button, type);
        return true;
    }

    /** keyPressed: as a screen; the inventory key (E, 69) also closes it. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Fixed to E here; Minecraft uses the key bound to the inventory and also handles the
        // hotbar-number and drop keys.
        if (keyCode == 69) {
            method_25419();
            return true;
        }
        return false;
    }

    /** tick: runs containerTick. */
    @Override
    public void method_25393() {
        super.method_25393();
        method_37432();
    }

    /** containerTick. */
    protected void method_37432() {
    }

    /** onClose: the player closes the menu (told to the server), then the screen goes. */
    @Override
    public void method_25419() {
        field_22787.field_1724.closeContainer();
        super.method_25419();
    }

    /** removed: the menu's removed hook for the local player. */
    @Override
    public void method_25432() {
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_2797.method_7595(field_22787.field_1724);
        }
        super.method_25432();
    }
}
