/*
 * Static drawing helpers for GUI screens: bevelled panels and tabs, slots, inset fields, buttons,
 * checkboxes, radio buttons, dropdown lists and progress arrows. Helpers that have a sprite first
 * ask whether their texture exists. When it does, they blit regions of the 300×100 widget sheet or
 * the 128×128 tab atlas; when it does not, they draw filled rectangles in the palette colours.
 * Each availability answer is looked up once from the client's resource manager and cached in a
 * static field. Framed widgets share slicedWidget, which cuts a source rectangle into nine parts.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_332;

/**
 * GUI drawing helpers, with flat-colour fallbacks when the widget textures are missing.
 */
@Environment(EnvType.CLIENT)
public final class WelrotorGuiDraw {

    /**
     * 128×128 atlas holding 64×64 icon cells; TabIcon gives the corner of each icon's cell.
     */
    public static final class_2960 TAB_ICONS = class_2960.method_60655("malisisdoorreborn", "textures/gui/door_factory_tab_icons.png");
    /** Shared 300×100 sprite sheet for buttons, checkboxes, arrows, progress and inset fields. */
    public static final class_2960 WIDGETS = class_2960.method_60655("malisisdoorreborn", "textures/gui/door_factory_widgets.png");

    private static final int TAB_ATLAS_W = 128;
    private static final int TAB_ATLAS_H = 128;
    private static final int TAB_ICON_SRC = 64;
    private static final int TAB_ICON_DRAW = 16;

    /**
     * Sheet size passed to every blit, so source offsets are in sheet pixels.
     */
    private static final int WIDGETS_W = 300;
    private static final int WIDGETS_H = 100;

    /**
     * Null until first checked, then holds the lookup result; these are private and written only
     * while null, so once set they are never refreshed.
     */
    private static Boolean tabIconsAvailable;
    private static Boolean widgetsAvailable;

    private WelrotorGuiDraw() {
    }

    private static boolean tabIconsAvailable() {
        // The first call asks the resource manager whether the texture resource exists; later
        // calls return the cached answer.
        if (tabIconsAvailable == null) {
            class_3300 rm = class_310.method_1551().method_1478();
            tabIconsAvailable = rm.method_14486(TAB_ICONS).isPresent();
        }
        return tabIconsAvailable;
    }

    private static boolean widgetsAvailable() {
        if (widgetsAvailable == null) {
            class_3300 rm = class_310.method_1551().method_1478();
            widgetsAvailable = rm.method_14486(WIDGETS).isPresent();
        }
        return widgetsAvailable;
    }

    // --- palette ---
    public static final int PANEL_BG = 0xFFC6C6C6;
    /**
     * Palette colours are ARGB ints; a leading FF is fully opaque.
     */
    public static final int PANEL_LIGHT = 0xFFFFFFFF;
    public static final int PANEL_DARK = 0xFF555555;

    public static final int TAB_INACTIVE = 0xFF8B8B8B;
    public static final int TAB_HOVER = 0xFF9A9A9A;

    public static final int SLOT_BG = 0xFF8B8B8B;
    public static final int SLOT_LIGHT = 0xFFFFFFFF;
    public static final int SLOT_DARK = 0xFF373737;

    /** Translucent white hover overlay. */
    public static final int FIELD_HOVER = 0x55FFFFFF;
    public static final int LABEL = 0xFF2F2F2F;
    public static final int SECTION = 0xFF2F2F2F;
    public static final int BTN_TEXT = 0xFFFFFFFF;
    public static final int BTN_TEXT_HOVER = 0xFFFFFF80;
    public static final int BTN_TEXT_DISABLED = 0xFFCCCCCC;

    public static final int DROPDOWN_HOVER = 0xFF5EA0FF;
    public static final int DROPDOWN_TEXT = 0xFFFFFFFF;
    public static final int DROPDOWN_SELECTED = 0xFF9E9EFF;

    public static final int CODE_BG = 0xFF171717;
    public static final int CODE_GHOST = 0xFF006400;
    public static final int CODE_FG = 0xFF00FF00;
    /** Digital-style font used for digicode text. */
    public static final class_2960 DIGICODE_FONT = class_2960.method_60655("malisisdoorreborn", "digital_7_mono");

    /** Arrow / progress sprite frame (22×16). */
    public static final int PROGRESS_ARROW_W = 22;
    public static final int PROGRESS_ARROW_H = 16;

    public static void panel(class_332 g, int x, int y, int w, int h) {
        // Fills the panel, then draws a 1-pixel light top and left edge and a dark right and
        // bottom edge; the dark strips go last, so they own the top-right and bottom-left corner
        // pixels.
        g.method_25294(x, y, x + w, y + h, PANEL_BG);
        g.method_25294(x, y, x + w, y + 1, PANEL_LIGHT);
        g.method_25294(x, y, x + 1, y + h, PANEL_LIGHT);
        g.method_25294(x + w - 1, y, x + w, y + h, PANEL_DARK);
        g.method_25294(x, y + h - 1, x + w, y + h, PANEL_DARK);
    }

    public static void sideTab(class_332 g, int x, int y, int w, int h, boolean active, boolean hover) {
        int bg = active ? PANEL_BG : (hover ? TAB_HOVER : TAB_INACTIVE);
        g.method_25294(x, y, x + w, y + h, bg);
        // An active tab gets only a light left edge and keeps the panel colour on its right
        // column, with no top, bottom or dark border, unlike an inactive tab's full bevel.
        if (active) {
            g.method_25294(x + w - 1, y, x + w, y + h, PANEL_BG);
            g.method_25294(x, y, x + 1, y + h, PANEL_LIGHT);
        } else {
            g.method_25294(x, y, x + w, y + 1, PANEL_LIGHT);
            g.method_25294(x, y, x + 1, y + h, PANEL_LIGHT);
            g.method_25294(x + w - 1, y, x + w, y + h, SLOT_DARK);
            g.method_25294(x, y + h - 1, x + w, y + h, SLOT_DARK);
        }
    }

    @Environment(EnvType.CLIENT)
    public enum TabIcon {
        PROPERTIES(0, 0),
        MATERIALS(TAB_ICON_SRC, 0),
        DIGICODE(0, TAB_ICON_SRC);

        /**
         * Top-left corner of the icon's 64×64 cell in the atlas, in pixels.
         */
        final int u, v;

        TabIcon(int u, int v) {
            this.u = u;
            this.v = v;
        }
    }

    /** Draws a 64×64 atlas icon scaled down to 16×16 inside a tab. */
    public static void tabIcon(class_332 g, int tabX, int tabY, TabIcon icon) {
        if (tabIconsAvailable()) {
            int ix = tabX + 8;
            // Centres the 16-pixel icon in a 24-pixel-high tab: (24 - 16) / 2 = 4.
            int iy = tabY + (24 - TAB_ICON_DRAW) / 2;
            // Samples the full 64×64 cell and scales it down to 16×16.
            g.method_25293(TAB_ICONS, ix, iy, TAB_ICON_DRAW, TAB_ICON_DRAW,
                    icon.u, icon.v, TAB_ICON_SRC, TAB_ICON_SRC, TAB_ATLAS_W, TAB_ATLAS_H);
        } else {
            tabIconFallback(g, tabX, tabY, icon);
        }
    }

    private static void tabIconFallback(class_332 g, int cx, int cy, TabIcon icon) {
        // The fallback area starts 4 pixels in on both axes, rather than 8 across like the
        // textured icon, and each shape fits a 16×16 box.
        int x = cx + 4, y = cy + 4;
        switch (icon) {
            case PROPERTIES -> {
                for (int i = 0; i < 3; i++) {
                    // Three bars 5 pixels apart, each with a thinner line below whose left end
                    // moves right by one pixel per row.
                    int ly = y + 2 + i * 5;
                    g.method_25294(x + 2, ly, x + 14, ly + 2, 0xFF404040);
                    g.method_25294(x + 4 + i, ly + 4, x + 12, ly + 5, 0xFF606060);
                }
            }
            case MATERIALS -> {
                g.method_25294(x + 1, y + 1, x + 8, y + 8, 0xFF707070);
                g.method_25294(x + 9, y + 1, x + 15, y + 8, 0xFF505050);
                g.method_25294(x + 1, y + 9, x + 8, y + 15, 0xFF505050);
                g.method_25294(x + 9, y + 9, x + 15, y + 15, 0xFF707070);
            }
            case DIGICODE -> {
                for (int row = 0; row < 3; row++)
                    for (int col = 0; col < 3; col++) {
                        // Three-by-three grid of 3-pixel squares on a 5-pixel pitch.
                        g.method_25294(x + 1 + col * 5, y + 1 + row * 5, x + 4 + col * 5, y + 4 + row * 5, 0xFF404040);
                    }
            }
        }
    }

    public static void slot(class_332 g, int x, int y) {
        // The 16×16 interior gets a 1-pixel border outside it: dark over the full 18×18 first,
        // then the interior, then light bottom and right strips that overwrite the dark there.
        g.method_25294(x - 1, y - 1, x + 17, y + 17, SLOT_DARK);
        g.method_25294(x, y, x + 16, y + 16, SLOT_BG);
        g.method_25294(x - 1, y + 16, x + 17, y + 17, SLOT_LIGHT);
        g.method_25294(x + 16, y - 1, x + 17, y + 17, SLOT_LIGHT);
    }

    /** Inset text-field frame + optional hover tint. */
    public static void insetField(class_332 g, int x, int y, int w, int h, boolean hover) {
        if (widgetsAvailable()) {
            // Nine-slice of the 9×12 source at (200, 30) with a 1-pixel border.
            slicedWidget(g, x, y, w, h, 200, 30, 9, 12, 1);
        } else {
            drawInsetRect(g, x, y, w, h);
        }
        if (hover) {
            g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, FIELD_HOVER);
        }
    }

    /** Flat inset frame: black interior, dark top/left and light bottom/right border outside it. */
    public static void drawInsetRect(class_332 g, int x, int y, int w, int h) {
        // The interior covers exactly the given rectangle, so the border lands one pixel outside
        // it on every side.
        g.method_25294(x, y, x + w, y + h, 0xFF000000);
        g.method_25294(x - 1, y - 1, x + w, y, PANEL_DARK);
        g.method_25294(x - 1, y, x, y + h, PANEL_DARK);
        g.method_25294(x, y + h, x + w + 1, y + h + 1, PANEL_LIGHT);
        g.method_25294(x + w, y - 1, x + w + 1, y + h, PANEL_LIGHT);
    }

    /** Text styled with the digicode font. */
    public static class_2561 digitalText(String text) {
        return class_2561.method_43470(text)
                .method_27694(style -> style.method_27704(DIGICODE_FONT));
    }

    /**
     * Dropdown arrow from {@code door_factory_widgets.png} (u=209, v=48; 7×4), tinted when highlighted.
     */
    public static void arrowDown(class_332 g, int x, int y, boolean highlighted) {
        if (widgetsAvailable()) {
            int colour = highlighted ? 0xFFBE7FFF : 0xFFFFFFFF;
            // Splits the ARGB colour into red, green and blue floats for the shader: 0xBE7FFF
            // gives about 0.745, 0.498 and 1.0.
            float r = ((colour >> 16) & 0xFF) / 255f;
            float gr = ((colour >> 8) & 0xFF) / 255f;
            float b = (colour & 0xFF) / 255f;
            RenderSystem.setShaderColor(r, gr, b, 1f);
            g.method_25293(WIDGETS, x, y, 7, 4, 209f, 48f, 7, 4, WIDGETS_W, WIDGETS_H);
            // Resets the shader colour so later draws are not tinted.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        } else {
            arrowDownFallback(g, x, y, highlighted ? 0xFFBE7FFF : 0xFFFFFFFF);
        }
    }

    private static void arrowDownFallback(class_332 g, int x, int y, int color) {
        // Four rows of widths 7, 5, 3 and 1 form a downward triangle 4 pixels high.
        g.method_25294(x, y, x + 7, y + 1, color);
        g.method_25294(x + 1, y + 1, x + 6, y + 2, color);
        g.method_25294(x + 2, y + 2, x + 5, y + 3, color);
        g.method_25294(x + 3, y + 3, x + 4, y + 4, color);
    }

    /** 9-sliced button (sheet u=0, 200×20 source; v: disabled 0 / active 20 / hover 40 / down 60). */
    public static void button(class_332 g, class_327 font, class_2561 text, int x, int y, int w, int h,
                              boolean hover, boolean pressed, boolean enabled) {
        if (widgetsAvailable()) {
            // Disabled takes precedence over pressed, and pressed over hover; a plain enabled
            // button reads row 20.
            int sourceV = !enabled ? 0 : (pressed ? 60 : (hover ? 40 : 20));
            slicedWidget(g, x, y, w, h, 0, sourceV, 200, 20, 5);
        } else {
            buttonFallback(g, x, y, w, h, hover, pressed, enabled);
        }
        int tc = !enabled ? BTN_TEXT_DISABLED : (hover ? BTN_TEXT_HOVER : BTN_TEXT);
        int off = pressed ? 1 : 0;
        int tw = font.method_27525(text);
        // Centres the text using the font's measured width and an 8-pixel line height, then shifts
        // it one pixel right and down while pressed: with w = 100 and tw = 40 it starts at x + 30.
        g.method_51439(font, text, x + (w - tw) / 2 + off, y + (h - 8) / 2 + off, tc, true);
    }

    private static void buttonFallback(class_332 g, int x, int y, int w, int h, boolean hover, boolean pressed, boolean enabled) {
        int light = enabled ? (hover ? 0xFFE8E8E8 : 0xFFD0D0D0) : 0xFFAAAAAA;
        int mid = enabled ? (pressed ? 0xFF909090 : 0xFFB8B8B8) : 0xFF999999;
        int off = pressed ? 1 : 0;
        // Pressed shifts the whole fallback button down a pixel; the button is a dark frame, a mid
        // fill and a 1-pixel highlight along the top.
        g.method_25294(x, y + off, x + w, y + h + off, PANEL_DARK);
        g.method_25294(x + 1, y + 1 + off, x + w - 1, y + h - 1 + off, mid);
        g.method_25294(x + 1, y + 1 + off, x + w - 1, y + 2 + off, light);
    }

    public static void checkbox(class_332 g, class_327 font, class_2561 label, int x, int y, boolean checked, boolean hover) {
        if (widgetsAvailable()) {
            // The box is the 10×10 region at (242, 32); the check mark at (242, 52) is 12 wide and
            // drawn one pixel left, so it overhangs the box on both sides.
            g.method_25293(WIDGETS, x, y, 10, 10, 242f, 32f, 10, 10, WIDGETS_W, WIDGETS_H);
            if (checked) {
                g.method_25293(WIDGETS, x - 1, y, 12, 10, 242f, 52f, 12, 10, WIDGETS_W, WIDGETS_H);
            }
        } else {
            checkboxFallback(g, x, y, checked);
        }
        if (hover) {
            g.method_25294(x + 1, y + 1, x + 9, y + 9, 0x55FFFFFF);
        }
        g.method_51439(font, label, x + 15, y + 1, SECTION, false);
    }

    private static void checkboxFallback(class_332 g, int x, int y, boolean checked) {
        g.method_25294(x, y, x + 10, y + 10, SLOT_DARK);
        g.method_25294(x + 1, y + 1, x + 9, y + 9, SLOT_BG);
        if (checked) {
            g.method_25294(x + 2, y + 5, x + 4, y + 7, 0xFF202020);
            g.method_25294(x + 3, y + 6, x + 7, y + 8, 0xFF202020);
            g.method_25294(x + 5, y + 4, x + 8, y + 6, 0xFF202020);
        }
    }

    public static void radio(class_332 g, class_327 font, class_2561 label, int x, int y, boolean selected, boolean hover) {
        if (widgetsAvailable()) {
            // Hover reads the 8×8 background at v = 54, otherwise at v = 62; a selected dot is a
            // 6×6 region inset by one pixel.
            int bgV = hover ? 54 : 62;
            g.method_25293(WIDGETS, x, y, 8, 8, 200f, bgV, 8, 8, WIDGETS_W, WIDGETS_H);
            if (selected) {
                g.method_25293(WIDGETS, x + 1, y + 1, 6, 6, 214f, 54f, 6, 6, WIDGETS_W, WIDGETS_H);
            }
        } else {
            g.method_25294(x, y, x + 8, y + 8, hover ? TAB_HOVER : SLOT_DARK);
            g.method_25294(x + 1, y + 1, x + 7, y + 7, SLOT_BG);
            if (selected) {
                g.method_25294(x + 2, y + 2, x + 6, y + 6, 0xFF303030);
            }
        }
        g.method_51439(font, label, x + 12, y, SECTION, false);
    }

    public static void embossed(class_332 g, class_327 font, String text, int x, int y) {
        // A grey copy, offset one pixel down and right, goes under the white text to give a raised
        // look.
        g.method_51433(font, text, x + 1, y + 1, 0xFF505050, false);
        g.method_51433(font, text, x, y, 0xFFFFFFFF, false);
    }

    public static void embossed(class_332 g, class_327 font, class_2561 text, int x, int y) {
        // Only the component's plain string is drawn, so its style is not carried over.
        embossed(g, font, text.getString(), x, y);
    }

    /** Dropdown list showing every option without scrolling. */
    public static void dropdownList(class_332 g, class_327 font, class_2561[] options, int selectedIndex,
                                    int x, int y, int w, int mouseX, int mouseY) {
        // Shows every option, with offset 0 and one visible row per option.
        dropdownList(g, font, options, selectedIndex, x, y, w, mouseX, mouseY, 0, options.length);
    }

    public static void dropdownList(class_332 g, class_327 font, class_2561[] options, int selectedIndex,
                                    int x, int y, int w, int mouseX, int mouseY, int scrollOffset, int visibleRows) {
        int total = options.length;
        // Height is 12 pixels per shown row plus 2 for the frame: five options with visibleRows 3
        // give 38.
        int rows = Math.min(visibleRows, total);
        int h = rows * 12 + 2;
        if (widgetsAvailable()) {
            slicedWidget(g, x, y, w, h, 200, 30, 9, 12, 1);
        } else {
            panel(g, x, y, w, h);
        }
        for (int i = 0; i < rows; i++) {
            int optIdx = i + scrollOffset;
            // Stops early when the offset runs past the last option, leaving the rest of the frame
            // empty.
            if (optIdx >= total) {
                break;
            }
            int rowY = y + 1 + i * 12;
            // The hit test excludes the 1-pixel frame columns and is half-open at the right and
            // bottom.
            boolean rowHover = mouseX >= x + 1 && mouseX < x + w - 1 && mouseY >= rowY && mouseY < rowY + 12;
            if (rowHover) {
                g.method_25294(x + 1, rowY, x + w - 1, rowY + 12, DROPDOWN_HOVER);
            }
            int color = optIdx == selectedIndex ? DROPDOWN_SELECTED : DROPDOWN_TEXT;
            g.method_51439(font, options[optIdx], x + 2, rowY + 1, color, true);
        }
        // Scroll markers show hidden options: with offset 2, 3 rows and 5 options the up marker
        // appears and the down marker does not, since 2 + 3 is not below 5.
        if (scrollOffset > 0) {
            g.method_51433(font, "▲", x + w - 9, y + 2, DROPDOWN_TEXT, true);
        }
        if (scrollOffset + rows < total) {
            g.method_51433(font, "▼", x + w - 9, y + h - 11, DROPDOWN_TEXT, true);
        }
    }

    /**
     * Draws a 9-sliced widget: four corners at native size, edges and centre stretched.
     */
    public static void slicedWidget(class_332 g, int x, int y, int w, int h,
                                    int u, int v, int srcW, int srcH, int border) {
        // Without the sheet, every sliced widget falls back to the flat inset frame, whatever its
        // source region.
        if (!widgetsAvailable()) {
            drawInsetRect(g, x, y, w, h);
            return;
        }
        // Corners are copied at border × border, edges stretch along one axis and the centre along
        // both; w and h must be at least twice the border for the centre sizes to stay
        // non-negative. For a 50×14 inset field with border 1, the 7×10 source centre stretches to
        // 48×12.
        int cSrcW = srcW - border * 2;
        int cSrcH = srcH - border * 2;
        int cDstW = w - border * 2;
        int cDstH = h - border * 2;
        blitPart(g, x, y, border, border, u, v, border, border);
        blitPart(g, x + w - border, y, border, border, u + srcW - border, v, border, border);
        blitPart(g, x, y + h - border, border, border, u, v + srcH - border, border, border);
        blitPart(g, x + w - border, y + h - border, border, border, u + srcW - border, v + srcH - border, border, border);
        blitPart(g, x + border, y, cDstW, border, u + border, v, cSrcW, border);
        blitPart(g, x + border, y + h - border, cDstW, border, u + border, v + srcH - border, cSrcW, border);
        blitPart(g, x, y + border, border, cDstH, u, v + border, border, cSrcH);
        blitPart(g, x + w - border, y + border, border, cDstH, u + srcW - border, v + border, border, cSrcH);
        blitPart(g, x + border, y + border, cDstW, cDstH, u + border, v + border, cSrcW, cSrcH);
    }

    /**
     * Stretches the srcW × srcH sheet region at (u, v) to w × h on screen.
     */
    private static void blitPart(class_332 g, int x, int y, int w, int h, int u, int v, int srcW, int srcH) {
        g.method_25293(WIDGETS, x, y, w, h, u, v, srcW, srcH, WIDGETS_W, WIDGETS_H);
    }

    public static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        // Half-open: a point at x + w or y + h is outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Progress / arrow fill (22×16 frame at sheet u=246, v=0).
     * {@code progress} is clamped to 0..1. {@code reversed=true} fills right-to-left.
     */
    public static void progressArrow(class_332 g, int x, int y, float progress, boolean reversed) {
        float p = Math.max(0f, Math.min(1f, progress));
        // Fill width in pixels, rounded: progress 0.3 gives 6.6, so 7 of the 22 columns.
        int fill = Math.round(PROGRESS_ARROW_W * p);
        if (widgetsAvailable()) {
            if (reversed) {
                // Negative region width mirrors the frame horizontally.
                g.method_25293(WIDGETS, x, y, PROGRESS_ARROW_W, PROGRESS_ARROW_H,
                        268f, 0f, -PROGRESS_ARROW_W, PROGRESS_ARROW_H, WIDGETS_W, WIDGETS_H);
                if (fill > 0) {
                    // Source starts at u = 246 + fill with width -fill, so it reads the first fill
                    // columns of the filled row backwards: fill 11 draws at x + 11 from column 257
                    // down to 246.
                    int startX = x + PROGRESS_ARROW_W - fill;
                    // Mirrored fill growing from the right edge.
                    g.method_25293(WIDGETS, startX, y, fill, PROGRESS_ARROW_H,
                            246f + fill, 16f, -fill, PROGRESS_ARROW_H, WIDGETS_W, WIDGETS_H);
                }
            } else {
                g.method_25293(WIDGETS, x, y, PROGRESS_ARROW_W, PROGRESS_ARROW_H,
                        246f, 0f, PROGRESS_ARROW_W, PROGRESS_ARROW_H, WIDGETS_W, WIDGETS_H);
                if (fill > 0) {
                    // The filled frame is the row below the empty one (v = 16) and is cut to the
                    // fill width from the left.
                    g.method_25293(WIDGETS, x, y, fill, PROGRESS_ARROW_H,
                            246f, 16f, fill, PROGRESS_ARROW_H, WIDGETS_W, WIDGETS_H);
                }
            }
        } else {
            progressArrowFallback(g, x, y, fill, reversed);
        }
    }

    private static void progressArrowFallback(class_332 g, int x, int y, int fill, boolean reversed) {
        // The fallback is a 4-pixel-high track across the middle of the 16-pixel frame, with the
        // light fill laid over it from the left or right.
        g.method_25294(x, y + 6, x + PROGRESS_ARROW_W, y + 10, SLOT_BG);
        if (fill <= 0) {
            return;
        }
        if (reversed) {
            g.method_25294(x + PROGRESS_ARROW_W - fill, y + 6, x + PROGRESS_ARROW_W, y + 10, SLOT_LIGHT);
        } else {
            g.method_25294(x, y + 6, x + fill, y + 10, SLOT_LIGHT);
        }
    }
}
