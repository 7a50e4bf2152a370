/*
 * Draws the mixer's container screen: a panel with three slots in a row, the player inventory
 * grid, two progress arrows filled from the menu's synced timer and total, and a centred checkbox
 * that shows the synced simple-output flag. Clicking the checkbox plays a sound and sends a button
 * press to the server, and the drawn state changes only once the synced value comes back. While
 * the output slot is empty, the screen builds the item the two inputs would make, applies the
 * current checkbox value to it and draws it in the output slot.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;
import com.norrenor.malisisdoorsreforged.menu.BlockMixerMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_465;

/**
 * Block mixer screen: two input slots around the output slot, progress arrows and a centered checkbox row.
 */
@Environment(EnvType.CLIENT)
public final class BlockMixerScreen extends class_465<BlockMixerMenu> {
    /**
     * Opaque dark grey in ARGB, used for both labels without a shadow.
     */
    private static final int LABEL_COLOR = 0xFF404040;

    /**
     * Panel-relative slot columns are 60 px apart (19, 79, 139), and the arrows at 47 and 107 sit
     * in the gaps between them.
     */
    private static final int SLOT_FIRST_X = 19;
    private static final int SLOT_OUTPUT_X = 79;
    private static final int SLOT_SECOND_X = 139;
    private static final int SLOT_Y = 28;
    private static final int ARROW_LEFT_X = 47;
    private static final int ARROW_RIGHT_X = 107;
    private static final int ARROW_Y = 29;
    private static final int CHECKBOX_Y = 58;
    private static final int CHECKBOX_BOX = 10;

    public BlockMixerScreen(BlockMixerMenu menu, class_1661 inventory, class_2561 title) {
        super(menu, inventory, title);
        this.field_2792 = 176;
        this.field_2779 = 166;
        this.field_25267 = 8;
        this.field_25268 = 6;
        this.field_25269 = 8;
        // The inventory label sits at 166 - 94 = 72, just above the inventory grid that starts at
        // y 84.
        this.field_25270 = this.field_2779 - 94;
    }

    private class_2561 checkboxLabel() {
        return class_2561.method_43471("gui.malisisdoorreborn.block_mixer.render_simple_checkbox");
    }

    private int checkboxX() {
        // The row is the box, a 5 px gap and the label text; for example, a 100 px label gives 115
        // px in total and (176 - 115) / 2 = 30 with integer division.
        int totalW = CHECKBOX_BOX + 5 + this.field_22793.method_27525(checkboxLabel());
        return (this.field_2792 - totalW) / 2;
    }

    private int checkboxHitWidth() {
        // Same width as the centred row, so hovering over or clicking the label text also counts
        // as hitting the checkbox.
        return CHECKBOX_BOX + 5 + this.field_22793.method_27525(checkboxLabel());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
        // The superclass draws the background, slots and items, then the ghost and tooltip go on
        // top; the vanilla item tooltip is drawn last so it is not covered.
        super.method_25394(graphics, mouseX, mouseY, partialTicks);
        renderGhostOutputPreview(graphics);
        renderCheckboxTooltip(graphics, mouseX, mouseY);
        this.method_2380(graphics, mouseX, mouseY);
    }

    @Override
    protected void method_2389(class_332 graphics, float partialTicks, int mouseX, int mouseY) {
        int x = this.field_2776;
        int y = this.field_2800;

        WelrotorGuiDraw.panel(graphics, x, y, this.field_2792, this.field_2779);

        WelrotorGuiDraw.slot(graphics, x + SLOT_FIRST_X, y + SLOT_Y);
        WelrotorGuiDraw.slot(graphics, x + SLOT_OUTPUT_X, y + SLOT_Y);
        WelrotorGuiDraw.slot(graphics, x + SLOT_SECOND_X, y + SLOT_Y);

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                WelrotorGuiDraw.slot(graphics, x + 8 + col * 18, y + 84 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar row is at y 142, 4 px below the end of the three 18 px rows (84 + 54 =
            // 138).
            WelrotorGuiDraw.slot(graphics, x + 8 + col * 18, y + 84 + 58);
        }

        // Both arrows share one progress value, so they fill in step.
        float progress = mixProgress(partialTicks);
        WelrotorGuiDraw.progressArrow(graphics, x + ARROW_LEFT_X, y + ARROW_Y, progress, false);
        WelrotorGuiDraw.progressArrow(graphics, x + ARROW_RIGHT_X, y + ARROW_Y, progress, true);

        boolean checked = this.field_2797.getSyncedSimpleOutput() != 0;
        WelrotorGuiDraw.checkbox(graphics, this.field_22793, checkboxLabel(),
                x + this.checkboxX(), y + CHECKBOX_Y, checked, isCheckboxHovered(mouseX, mouseY));
    }

    private float mixProgress(float partialTicks) {
        int timer = this.field_2797.getSyncedTimer();
        int total = this.field_2797.getSyncedTotal();
        // A missing or zero total falls back to 100, so the division below never divides by zero.
        if (total <= 0) {
            total = 100;
        }
        // An idle timer draws empty arrows even when partialTicks is non-zero.
        if (timer <= 0) {
            return 0f;
        }
        // Adding partialTicks smooths the fill between ticks; for example, timer 50, total 100 and
        // partialTicks 0.5 give 0.505, and anything past the total is capped at a full arrow.
        return Math.min(1f, (timer + partialTicks) / total);
    }

    private boolean isCheckboxHovered(double mouseX, double mouseY) {
        return WelrotorGuiDraw.inRect(mouseX, mouseY,
                this.field_2776 + this.checkboxX(), this.field_2800 + CHECKBOX_Y,
                this.checkboxHitWidth(), CHECKBOX_BOX);
    }

    private void renderCheckboxTooltip(class_332 graphics, int mouseX, int mouseY) {
        if (isCheckboxHovered(mouseX, mouseY)) {
            graphics.method_51438(this.field_22793,
                    class_2561.method_43471("gui.malisisdoorreborn.block_mixer.render_simple_tooltip"),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Left button only; returning true stops the click from reaching the slots underneath.
        if (button == 0 && isCheckboxHovered(mouseX, mouseY)) {
            class_310 mc = class_310.method_1551();
            mc.method_1483().method_4873(
                    class_1109.method_47978(class_3417.field_15015, 1.0F));
            if (mc.field_1761 != null) {
                // Sends button id 0 for this menu's container id; the checkbox is not toggled
                // locally.
                mc.field_1761.method_2900(this.field_2797.field_7763, 0);
            }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** Ghost of the pair currently in the inputs, updated live with the checkbox. */
    private void renderGhostOutputPreview(class_332 graphics) {
        // The mix helpers need the world's registry access, so nothing is previewed without a
        // loaded world.
        if (class_310.method_1551().field_1687 == null) {
            return;
        }
        class_2371<class_1799> stacks = this.field_2797.getMixer().getItems();
        // A real item in the output slot (index 2) hides the preview.
        if (!stacks.get(2).method_7960()) {
            return;
        }
        class_1799 ghostBase = MixedBlockMixData.mixedStackFrom(stacks.get(0), stacks.get(1),
                class_310.method_1551().field_1687.method_30349(),
                WelrotorDoorReborn.MIXED_BLOCK_ITEM.get());
        // An empty result means the two inputs do not form a mix.
        if (ghostBase.method_7960()) {
            return;
        }
        MixedBlockMixData.PairStates pair = MixedBlockMixData.readStatesFromItem(ghostBase);
        // The states are written to a copy, so the checkbox value can be applied without touching
        // the stack returned by the mix helper.
        class_1799 ghostShow = ghostBase.method_7972();
        boolean simple = this.field_2797.getSyncedSimpleOutput() != 0;
        MixedBlockMixData.writeStatesToItem(ghostShow, pair.first(), pair.second(), simple,
                class_310.method_1551().field_1687.method_30349());

        int mx = this.field_2776 + SLOT_OUTPUT_X;
        int my = this.field_2800 + SLOT_Y;
        RenderSystem.enableBlend();
        // The shader colour is reset to white before and after, so no tint carries into or out of
        // this item draw.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.method_51427(ghostShow, mx, my);
        // Draws the stack's overlay, such as its count, over the item.
        graphics.method_51431(this.field_22793, ghostShow, mx, my);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    @Override
    protected void method_2388(class_332 graphics, int mouseX, int mouseY) {
        // Coordinates are panel-relative: the title is at (8, 6) and the inventory label at (8,
        // 72).
        graphics.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, LABEL_COLOR, false);
        graphics.method_51439(this.field_22793, class_2561.method_43471("container.inventory"),
                this.field_25269, this.field_25270, LABEL_COLOR, false);
    }
}
