/*
 * Draws a flat, self-rendered tab button and lets its owner decide which tab is active. The widget
 * stores only its own index and asks the currentTab supplier on every render, so switching tabs
 * elsewhere needs no call into the widget. A click only runs onSelect; the owner must update
 * whatever currentTab reads for the new tab to show as active. Rendering paints a dark frame, a
 * fill by state, highlight and shadow rows, then the clipped, centred label.
 */
package com.norrenor.malisisdoorsreforged.client;

import java.util.function.IntSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;
import net.minecraft.class_768;
import net.minecraft.class_7919;

/**
 * Minimal single-pixel-border tab button for the Door Factory screen — fully
 * owns its rendering (no vanilla button skin).
 *
 * <p>Visual states:
 * <ul>
 *   <li>active   — light fill, with the bottom edge painted in the fill
 *                  colour
 *   <li>hover    — lighter fill on the inactive tab
 *   <li>inactive — darker fill
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class DoorFactoryTabWidget extends class_339 {
    /**
     * ARGB colours for the fill, the bevel rows and the label in each state.
     */
    private static final int BG_INACTIVE = 0xFF373737;
    private static final int BG_ACTIVE   = 0xFFA0A0A0;
    private static final int BG_HOVER    = 0xFF555555;
    private static final int EDGE_LIGHT  = 0xFFE0E0E0;
    private static final int EDGE_DARK   = 0xFF1F1F1F;
    private static final int TEXT_INACTIVE = 0xFFB8B8B8;
    private static final int TEXT_ACTIVE   = 0xFF202020;

    private final int tabIndex;
    /**
     * Read on each render rather than cached, so the active look follows the owner's state at
     * once.
     */
    private final IntSupplier currentTab;
    private final Runnable onSelect;
    private final class_2561 label;

    public DoorFactoryTabWidget(int x, int y, int w, int h,
                                int tabIndex,
                                IntSupplier currentTab,
                                Runnable onSelect,
                                class_2561 label, class_2561 tooltip) {
        // The label is passed up and also kept here for the custom text drawing.
        super(x, y, w, h, label);
        this.tabIndex = tabIndex;
        this.currentTab = currentTab;
        this.onSelect = onSelect;
        this.label = label;
        this.method_47400(class_7919.method_47407(tooltip));
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onSelect.run();
    }

    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        boolean active = currentTab.getAsInt() == tabIndex;
        boolean hover = this.method_25367();
        // Active beats hover, so an active tab never shows the hover fill.
        int bg = active ? BG_ACTIVE : (hover ? BG_HOVER : BG_INACTIVE);
        int text = active ? TEXT_ACTIVE : TEXT_INACTIVE;

        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();

        // Outer dark border + fill — flat single-pixel frame.
        g.method_25294(x, y, x + w, y + h, EDGE_DARK);
        // Leaves a one-pixel dark border by filling one pixel in from each side.
        g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, bg);
        // Top highlight.
        g.method_25294(x + 1, y + 1, x + w - 1, y + 2, EDGE_LIGHT);
        // Bottom shadow.
        g.method_25294(x + 1, y + h - 2, x + w - 1, y + h - 1, EDGE_DARK);
        // Drawn last so it covers the dark outer bottom row; the active tab then has no bottom
        // line of its own.
        if (active) {
            // Active: overpaint the bottom border with the active fill colour.
            g.method_25294(x, y + h - 1, x + w, y + h, BG_ACTIVE);
        }

        class_327 font = class_310.method_1551().field_1772;
        int textWidth = font.method_27525(label);
        // Clamps the width used for centring to 0..w-6; for w = 40 and text 50 wide, tx = x + 3
        // and the rest is cut off by the scissor below.
        int tx = x + (w - class_3532.method_15340(textWidth, 0, w - 6)) / 2;
        // Centres the text by font height, shifted one pixel down.
        int ty = y + (h - font.field_2000) / 2 + 1;
        // Clips the label to the area two pixels in from the sides and one from top and bottom.
        g.method_44379(x + 2, y + 1, x + w - 2, y + h - 1);
        g.method_51439(font, label, tx, ty, text, false);
        g.method_44380();
    }

    @Override
    protected void method_49604(class_332 guiGraphics, class_327 font, int padding, int color) {
        // No default skin.
    }

    @Override
    public void method_47399(class_6382 narrationElementOutput) {
        this.method_37021(narrationElementOutput);
    }

    @SuppressWarnings("unused")
    private class_768 bounds() {
        return new class_768(this.method_46426(), this.method_46427(),
                this.method_25368(), this.method_25364());
    }
}
