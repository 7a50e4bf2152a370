/*
 * Client screen for a door factory menu that shows one of three tab pages beside a shared player
 * inventory: door properties (three option dropdowns, two numeric time fields, two checkboxes),
 * materials (create/edit radios, mode-dependent factory slots, an action button) and a six-digit
 * keypad. The screen never changes the factory directly. Each edit goes through pushAll, which
 * sends a full settings payload built from the factory's current values with one value replaced,
 * and drawing reads the factory back through getFactory. Local state is limited to the active tab,
 * the open dropdown and its scroll, press flags, the unsent digicode draft and the two time
 * fields. Pending time and code edits are committed when switching tabs, pressing Enter, clicking
 * elsewhere, pressing the action button or closing.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryRedstoneMode;
import com.norrenor.malisisdoorsreforged.content.DoorFactorySoundPack;
import com.norrenor.malisisdoorsreforged.menu.DoorFactoryMenu;
import com.norrenor.malisisdoorsreforged.network.DoorFactoryGuiSettingsPayload;

import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Door Factory container screen drawn with the shared controls from {@link WelrotorGuiDraw}:
 * a panel beside a side tab column (Properties / Materials / Digicode), inset fields,
 * slot frames and select dropdowns.
 */
@Environment(EnvType.CLIENT)
public final class DoorFactoryScreen extends class_465<DoorFactoryMenu> {
    private static final class_2960 TAB_ICONS_TEXTURE = WelrotorGuiDraw.TAB_ICONS;
    private static final class_2960 WIDGETS_TEXTURE = WelrotorGuiDraw.WIDGETS;
    private static final class_2960 DIGICODE_FONT = WelrotorGuiDraw.DIGICODE_FONT;

    /**
     * The tab column is 32 wide at x 0 and the panel starts at PANEL_X; with width 171 the panel
     * ends at 203, inside the 206 total width.
     */
    private static final int GUI_W = 206;
    private static final int GUI_H = 255;
    private static final int PANEL_X = 32;
    private static final int PANEL_W = 171;
    private static final int TAB_W = 32;
    private static final int TAB_H = 25;
    /**
     * Create button box in local coordinates; the same rectangle is used to draw it, to start a
     * press and to check the release.
     */
    private static final int CREATE_X = 68;
    private static final int CREATE_Y = 138;
    private static final int CREATE_W = 74;
    private static final int CREATE_H = 18;
    /**
     * Select fields start at x 43 and are 149 wide, so they end at 192; the dropdown arrow is
     * drawn at x 182, inside that span.
     */
    private static final int SELECT_X = 43;
    private static final int SELECT_W = 149;
    private static final int FIELD_H = 12;
    /**
     * Display and keypad share x 92; the display is 50x15 at y 22, and the keypad starts 16 px
     * below the display's top, at y 38.
     */
    private static final int DIGICODE_DISPLAY_X = 92;
    private static final int DIGICODE_DISPLAY_Y = 22;
    private static final int DIGICODE_KEYPAD_X = 92;
    private static final int DIGICODE_KEYPAD_Y = 38;
    /**
     * Key grid laid out through digicodeKeyX and digicodeKeyY; "C" clears the draft, and the empty
     * entry is skipped in both drawing and hit testing, leaving a gap in the bottom right corner.
     */
    private static final String[][] DIGICODE_KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"C", "0", ""}
    };

    /**
     * Tab y offsets are 25 apart, equal to TAB_H, so the hit bands in tabAt touch without
     * overlapping; declaration order is also the drawing order.
     */
    @Environment(EnvType.CLIENT)
    private enum Tab {
        PROPERTIES(0, WelrotorGuiDraw.TabIcon.PROPERTIES, "gui.malisisdoorreborn.door_factory.tab_properties"),
        MATERIALS(25, WelrotorGuiDraw.TabIcon.MATERIALS, "gui.malisisdoorreborn.door_factory.tab_materials"),
        DIGICODE(50, WelrotorGuiDraw.TabIcon.DIGICODE, "gui.malisisdoorreborn.door_factory.tab_digicode");

        final int y;
        final WelrotorGuiDraw.TabIcon icon;
        final String tooltipKey;

        Tab(int y, WelrotorGuiDraw.TabIcon icon, String tooltipKey) {
            this.y = y;
            this.icon = icon;
            this.tooltipKey = tooltipKey;
        }
    }

    /**
     * Each select's label sits 10 px above its field, and the fields are 26 px apart; fieldY also
     * anchors the dropdown list, which opens just below the field.
     */
    @Environment(EnvType.CLIENT)
    private enum PropertyDropdown {
        MOVEMENT(18, 28),
        SOUND(44, 54),
        REDSTONE(70, 80);

        final int labelY;
        final int fieldY;

        PropertyDropdown(int labelY, int fieldY) {
            this.labelY = labelY;
            this.fieldY = fieldY;
        }
    }

    private Tab activeTab = Tab.PROPERTIES;
    /**
     * Null when no list is open; while it is set, left clicks, scrolling and Escape go to the list
     * first, and hover highlighting elsewhere is suppressed.
     */
    private PropertyDropdown openDropdown;
    /**
     * Index of the first visible option; reset to 0 whenever a list is opened and kept between 0
     * and the option count minus the visible rows.
     */
    private int dropdownScroll;
    /**
     * Set when a left press lands on the action button; the action fires only if the release also
     * lands there.
     */
    private boolean createPressed;
    /**
     * Key under the last keypad press, drawn pressed while hovered; cleared on every left release,
     * with the empty string meaning none.
     */
    private String pressedDigicodeKey = "";
    /**
     * Digits typed but not yet sent, at most 6; filled from the factory in method_25426 and sent
     * only by flushDigicode.
     */
    private final StringBuilder digicodeDraft = new StringBuilder();
    private class_342 openingTimeField;
    private class_342 autoCloseTimeField;
    /**
     * Time field last focused by a click; the blinking caret is drawn only for this field, and
     * confirmTimeFields clears it.
     */
    private class_342 activeTimeField;
    /**
     * True while the tick writes factory values into the fields, so the change listener does not
     * send those values back.
     */
    private boolean syncingTimeFields;

    /**
     * Sets the 206x255 size; 37 and 160 place the field_29347 label that method_2388 draws.
     */
    public DoorFactoryScreen(DoorFactoryMenu menu, class_1661 inv, class_2561 title) {
        super(menu, inv, title);
        this.field_2792 = GUI_W;
        this.field_2779 = GUI_H;
        this.field_25269 = 37;
        this.field_25270 = 160;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the title over the panel rather than the full width; a 71-px title gives 32 +
        // (171 - 71) / 2 = 82.
        this.field_25267 = PANEL_X + (PANEL_W - this.field_22793.method_27525(this.field_22785)) / 2;
        this.field_25268 = 6;

        // Both time fields sit on the row at y 106, opening at x 43 and auto-close at x 121,
        // seeded with the factory's current values.
        openingTimeField = createTimeField(SELECT_X, this::pushOpeningTime, getFactory().getOpeningTime());
        autoCloseTimeField = createTimeField(121, this::pushAutoCloseTime, getFactory().getAutoCloseTime());
        method_25429(openingTimeField);
        method_25429(autoCloseTimeField);

        // The draft is rebuilt from the factory each time this runs, and visibility is set to
        // match the current tab and proximity state.
        syncDigicodeFromFactory();
        updateTimeFieldVisibility();
    }

    /**
     * Places the 61x8 field 3 px right of and 2 px below its 69x12 inset box. Input passes through
     * isDigitsOnly. Each non-empty change sends its parsed value at once, falling back to initial
     * if parsing fails, while range limits are applied only when the field is confirmed. An empty
     * text sends nothing.
     */
    private class_342 createTimeField(int localX, IntConsumer onChange, int initial) {
        var field = new class_342(this.field_22793, this.field_2776 + localX + 3, this.field_2800 + 106 + 2, 61, 8,
                class_2561.method_43473());
        field.method_1858(false);
        field.method_1868(0xFF2F2F2F);
        field.method_1880(4);
        field.method_1890(DoorFactoryScreen::isDigitsOnly);
        field.method_1852(Integer.toString(initial));
        field.method_1863(text -> {
            if (!syncingTimeFields && !text.isEmpty()) {
                onChange.accept(parseInt(text, initial));
            }
        });
        return field;
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        var f = getFactory();
        // The focused field keeps what is being typed; the others follow the factory each tick
        // without sending anything.
        syncingTimeFields = true;
        if (openingTimeField != null && !openingTimeField.method_25370()) {
            openingTimeField.method_1852(Integer.toString(f.getOpeningTime()));
        }
        if (autoCloseTimeField != null && !autoCloseTimeField.method_25370()) {
            autoCloseTimeField.method_1852(Integer.toString(f.getAutoCloseTime()));
        }
        syncingTimeFields = false;
        // Visibility is recomputed every tick, because proximity can change on the factory without
        // a click on this screen.
        updateTimeFieldVisibility();
    }

    /**
     * The opening-time field is usable whenever the Properties tab shows. The auto-close field
     * stays visible there but inactive while proximity is on, and setFieldVisible then also drops
     * its focus.
     */
    private void updateTimeFieldVisibility() {
        boolean props = activeTab == Tab.PROPERTIES;
        boolean prox = getFactory().isProximity();
        setFieldVisible(openingTimeField, props, true);
        setFieldVisible(autoCloseTimeField, props, !prox);
    }

    /**
     * Stores visible in field_22764 and visible && active in field_22763; a field that ends up
     * inactive also gets method_25365(false), as confirming does.
     */
    private static void setFieldVisible(@Nullable class_342 field, boolean visible, boolean active) {
        if (field == null) {
            return;
        }
        field.field_22764 = visible;
        field.field_22763 = visible && active;
        if (!field.field_22763) {
            field.method_25365(false);
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g, mouseX, mouseY, partialTick);
        // While a dropdown is open, hide the real mouse position from the vanilla hover handling
        int cmx = openDropdown == null ? mouseX : this.field_2776 - 1000;
        int cmy = openDropdown == null ? mouseY : this.field_2800 - 1000;
        super.method_25394(g, cmx, cmy, partialTick);
        if (activeTab == Tab.MATERIALS) {
            renderCreateButton(g, mouseX, mouseY);
        }
        if (activeTab == Tab.DIGICODE) {
            renderDigicodeOverlay(g, mouseX, mouseY);
        }
        if (activeTab == Tab.PROPERTIES) {
            renderTimeFieldOverlay(g, mouseX, mouseY);
        }
        if (openDropdown != null) {
            renderOpenDropdown(g, mouseX, mouseY);
        } else {
            method_2380(g, mouseX, mouseY);
            renderTabTooltip(g, mouseX, mouseY);
        }
    }

    @Override
    protected void method_2389(class_332 g, float partialTick, int mouseX, int mouseY) {
        WelrotorGuiDraw.panel(g, this.field_2776 + PANEL_X, this.field_2800, PANEL_W, GUI_H);
        for (var tab : Tab.values()) {
            boolean active = tab == activeTab;
            boolean hover = WelrotorGuiDraw.inRect(mouseX, mouseY, this.field_2776, this.field_2800 + tab.y, TAB_W, TAB_H);
            WelrotorGuiDraw.sideTab(g, this.field_2776, this.field_2800 + tab.y, TAB_W, TAB_H, active, hover);
            WelrotorGuiDraw.tabIcon(g, this.field_2776, this.field_2800 + tab.y, tab.icon);
        }
        drawPlayerSlotFrames(g);
        if (activeTab == Tab.PROPERTIES) {
            WelrotorGuiDraw.drawInsetRect(g, this.field_2776 + SELECT_X, this.field_2800 + 106, 69, FIELD_H);
            if (!getFactory().isProximity()) {
                WelrotorGuiDraw.drawInsetRect(g, this.field_2776 + 121, this.field_2800 + 106, 69, FIELD_H);
            }
        }
        if (activeTab == Tab.MATERIALS) {
            drawMaterialSlotFrames(g);
        }
    }

    /**
     * Frames for 27 inventory slots at an 18-px pitch from local (38, 173), then the hotbar row at
     * 173 + 58 = 231, leaving a 4-px gap below the third row, which ends at 227.
     */
    private void drawPlayerSlotFrames(class_332 g) {
        int col = this.field_2776 + 38;
        int row = this.field_2800 + 173;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                WelrotorGuiDraw.slot(g, col + c * 18, row + r * 18);
            }
        }
        for (int c = 0; c < 9; c++) {
            WelrotorGuiDraw.slot(g, col + c * 18, row + 58);
        }
    }

    /**
     * Frames sit at local x 65, 83, 101 and 137 in create mode and at 119 and 137 in edit mode,
     * all at y 116; the counts of four and two match the factory slots that isFactorySlotVisible
     * lets through for each mode.
     */
    private void drawMaterialSlotFrames(class_332 g) {
        var f = getFactory();
        int sx = this.field_2776 + 65;
        int sy = this.field_2800 + 116;
        if (f.isCreateMode()) {
            WelrotorGuiDraw.slot(g, sx, sy);
            WelrotorGuiDraw.slot(g, sx + 18, sy);
            WelrotorGuiDraw.slot(g, sx + 36, sy);
            WelrotorGuiDraw.slot(g, sx + 72, sy);
        } else {
            WelrotorGuiDraw.slot(g, sx + 54, sy);
            WelrotorGuiDraw.slot(g, sx + 72, sy);
        }
    }

    @Override
    protected void method_2388(class_332 g, int mouseX, int mouseY) {
        g.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0xFF2F2F2F, false);
        g.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0xFF2F2F2F, false);
        switch (activeTab) {
            case PROPERTIES -> renderPropertiesLabels(g, mouseX, mouseY);
            case MATERIALS -> renderMaterialsLabels(g, mouseX, mouseY);
            default -> {
            }
        }
    }

    /**
     * The auto-close box is skipped with proximity on, as in renderTimeFieldOverlay and the
     * background layer.
     */
    private void renderPropertiesLabels(class_332 g, int mouseX, int mouseY) {
        var f = getFactory();
        drawSelectField(g, class_2561.method_43471("gui.malisisdoorreborn.door_factory.door_movement"),
                movementName(f.getMovement()), PropertyDropdown.MOVEMENT, mouseX, mouseY);
        drawSelectField(g, class_2561.method_43471("gui.malisisdoorreborn.door_factory.door_sound"),
                soundName(f.getSoundPack()), PropertyDropdown.SOUND, mouseX, mouseY);
        drawSelectField(g, class_2561.method_43471("gui.malisisdoorreborn.door_factory.redstone_behavior"),
                redstoneName(f.getRedstoneMode()), PropertyDropdown.REDSTONE, mouseX, mouseY);

        g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.door_open_time"), 43, 96, 0xFF2F2F2F, false);
        g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.door_close_anim_ticks"), 121, 96, 0xFF2F2F2F, false);
        WelrotorGuiDraw.insetField(g, SELECT_X, 106, 69, FIELD_H, highlightField(mouseX, mouseY, SELECT_X, 106, 69));
        if (!f.isProximity()) {
            WelrotorGuiDraw.insetField(g, 121, 106, 69, FIELD_H, highlightField(mouseX, mouseY, 121, 106, 69));
        }
        drawCheckbox(g, mouseX, mouseY, 43, 122,
                class_2561.method_43471("gui.malisisdoorreborn.door_factory.double_door"), f.isDoubleDoor());
        drawCheckbox(g, mouseX, mouseY, 121, 122,
                class_2561.method_43471("gui.malisisdoorreborn.door_factory.proximity"), f.isProximity());
    }

    /**
     * The radios share the row at y 22; edit mode draws a single slot label, since only two
     * factory slots show there.
     */
    private void renderMaterialsLabels(class_332 g, int mouseX, int mouseY) {
        var f = getFactory();
        drawRadio(g, mouseX, mouseY, 61, 22,
                class_2561.method_43471("gui.malisisdoorreborn.door_factory.mode_create"), f.isCreateMode());
        drawRadio(g, mouseX, mouseY, 122, 22,
                class_2561.method_43471("gui.malisisdoorreborn.door_factory.mode_edit"), !f.isCreateMode());
        if (f.isCreateMode()) {
            g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.slot_frame"), 43, 43, 0xFF2F2F2F, false);
            g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.slot_top"), 43, 69, 0xFF2F2F2F, false);
            g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.slot_bottom"), 43, 95, 0xFF2F2F2F, false);
        } else {
            g.method_51439(this.field_22793, class_2561.method_43471("gui.malisisdoorreborn.door_factory.slot_edit"), 43, 69, 0xFF2F2F2F, false);
        }
    }

    /**
     * A select is highlighted while its own list is open, or on hover when no list is open.
     */
    private void drawSelectField(class_332 g, class_2561 label, class_2561 value, PropertyDropdown dd, int mouseX, int mouseY) {
        boolean hl = openDropdown == dd
                || (openDropdown == null && highlightField(mouseX, mouseY, SELECT_X, dd.fieldY, SELECT_W));
        g.method_51439(this.field_22793, label, SELECT_X, dd.labelY, 0xFF2F2F2F, false);
        WelrotorGuiDraw.insetField(g, SELECT_X, dd.fieldY, SELECT_W, FIELD_H, hl);
        WelrotorGuiDraw.embossed(g, this.field_22793, value, SELECT_X + 3, dd.fieldY + 2);
        WelrotorGuiDraw.arrowDown(g, 182, dd.fieldY + 4, hl);
    }

    /**
     * The hover box starts 1 px above y and is 72x12, the same box toggleCheckbox tests for
     * clicks.
     */
    private void drawCheckbox(class_332 g, int mouseX, int mouseY, int x, int y, class_2561 label, boolean checked) {
        boolean hover = openDropdown == null && inLocal(mouseX, mouseY, x, y - 1, 72, 12);
        WelrotorGuiDraw.checkbox(g, this.field_22793, label, x, y, checked, hover);
    }

    /**
     * The hover box starts 2 px above y and is 52x12; the click test in method_25402 uses the same
     * size at y 20 for both radios drawn at y 22.
     */
    private void drawRadio(class_332 g, int mouseX, int mouseY, int x, int y, class_2561 label, boolean selected) {
        boolean hover = inLocal(mouseX, mouseY, x, y - 2, 52, 12);
        WelrotorGuiDraw.radio(g, this.field_22793, label, x, y, selected, hover);
    }

    /**
     * Drawn enabled only when the local player exists and canCreateDoor accepts it. The pressed
     * look needs both createPressed and hover, so dragging off the button shows it unpressed.
     */
    private void renderCreateButton(class_332 g, int mouseX, int mouseY) {
        class_1657 player = class_310.method_1551().field_1724;
        boolean enabled = player != null && getFactory().canCreateDoor(player);
        boolean hover = openDropdown == null && inLocal(mouseX, mouseY, CREATE_X, CREATE_Y, CREATE_W, CREATE_H);
        boolean pressed = createPressed && hover;
        var msg = getFactory().isCreateMode()
                ? class_2561.method_43471("gui.malisisdoorreborn.door_factory.create")
                : class_2561.method_43471("gui.malisisdoorreborn.door_factory.modify");
        WelrotorGuiDraw.button(g, this.field_22793, msg, this.field_2776 + CREATE_X, this.field_2800 + CREATE_Y,
                CREATE_W, CREATE_H, hover, pressed, enabled);
    }

    /**
     * A dim "888888" backdrop fills all six positions, then the draft digits are drawn brighter on
     * top at an 8-px pitch.
     */
    private void renderDigicodeOverlay(class_332 g, int mouseX, int mouseY) {
        int dx = this.field_2776 + DIGICODE_DISPLAY_X;
        int dy = this.field_2800 + DIGICODE_DISPLAY_Y;
        g.method_25294(dx, dy, dx + 50, dy + 15, 0xFF171717);
        g.method_44379(dx, dy, dx + 50, dy + 15);
        g.method_51439(this.field_22793, digitalText("888888"), dx + 1, dy + 6, 0xFF006400, false);
        // Digits are right-aligned within the six display positions
        int first = 6 - digicodeDraft.length();
        for (int i = 0; i < digicodeDraft.length(); i++) {
            String digit = digicodeDraft.substring(i, i + 1);
            int slot = first + i;
            int digitX = dx + 1 + slot * 8 + digicodeDigitOffsetX(digit);
            g.method_51439(this.field_22793, digitalText(digit), digitX, dy + 6, 0xFF00FF00, false);
        }
        g.method_44380();

        // Keys are 16x14 at a 17x15 pitch, leaving 1-px gaps; the rectangle matches the hit test
        // in clickDigicode.
        for (int row = 0; row < DIGICODE_KEYS.length; row++) {
            for (int col = 0; col < DIGICODE_KEYS[row].length; col++) {
                String key = DIGICODE_KEYS[row][col];
                if (key.isEmpty()) {
                    continue;
                }
                int bx = this.field_2776 + digicodeKeyX(col);
                int by = this.field_2800 + digicodeKeyY(row);
                boolean hover = WelrotorGuiDraw.inRect(mouseX, mouseY, bx, by, 16, 14);
                boolean pressed = key.equals(pressedDigicodeKey) && hover;
                WelrotorGuiDraw.button(g, this.field_22793, class_2561.method_43470(key), bx, by, 16, 14, hover, pressed, true);
            }
        }
    }

    private void renderTimeFieldOverlay(class_332 g, int mouseX, int mouseY) {
        renderTimeField(g, openingTimeField, SELECT_X, mouseX, mouseY);
        if (!getFactory().isProximity()) {
            renderTimeField(g, autoCloseTimeField, 121, mouseX, mouseY);
        }
    }

    /**
     * The value is drawn at the field's 3-px inset. The caret is a 1x8 bar placed after the text's
     * width, shown only for the focused, active field that was last clicked: on for 500 ms, then
     * off for 500 ms.
     */
    private void renderTimeField(class_332 g, @Nullable class_342 field, int localX, int mouseX, int mouseY) {
        if (field == null || !field.field_22764) {
            return;
        }
        String value = field.method_1882();
        WelrotorGuiDraw.embossed(g, this.field_22793, value, this.field_2776 + localX + 3, this.field_2800 + 108);
        if (field.field_22763 && field.method_25370() && field == activeTimeField && (System.currentTimeMillis() / 500L) % 2 == 0) {
            int cx = this.field_2776 + localX + 3 + this.field_22793.method_1727(value);
            g.method_25294(cx, this.field_2800 + 108, cx + 1, this.field_2800 + 116, 0xFF303030);
        }
    }

    /**
     * Scroll is bounded again at draw time because the row count depends on the screen height; 10
     * options with 4 visible keep scroll within 0..6. The list starts at the field's bottom edge
     * and may be wider than the field.
     */
    private void renderOpenDropdown(class_332 g, int mouseX, int mouseY) {
        var options = dropdownOptions(openDropdown);
        int selected = dropdownSelectedIndex(openDropdown);
        int x = this.field_2776 + SELECT_X;
        int y = this.field_2800 + openDropdown.fieldY + FIELD_H;
        int w = dropdownWidth(openDropdown);
        int visible = dropdownVisibleRows(openDropdown);
        dropdownScroll = class_3532.method_15340(dropdownScroll, 0, Math.max(0, options.length - visible));
        g.method_51448().method_22903();
        g.method_51448().method_46416(0.0F, 0.0F, 400.0F);
        WelrotorGuiDraw.dropdownList(g, this.field_22793, options, selected,
                x, y, w, mouseX, mouseY, dropdownScroll, visible);
        g.method_51448().method_22909();
    }

    /**
     * Counts the rows that fit between the list top and 4 px above field_22790 at 12 px per row,
     * then bounds the result by 3 and the option count. For example, field_22790 = 300 with the
     * GUI top at 50 and SOUND (fieldY 54) gives yTop 116 and (300 - 116 - 4) / 12 = 15, which is
     * then cut to the option count.
     */
    private int dropdownVisibleRows(PropertyDropdown dd) {
        int total = dropdownOptions(dd).length;
        int yTop = this.field_2800 + dd.fieldY + FIELD_H;
        int maxRows = (this.field_22790 - yTop - 4) / 12;
        return class_3532.method_15340(maxRows, 3, total);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }

        // With a list open, every left click closes it. A click on an option also selects it, and
        // a click anywhere else only dismisses the list, so it never reaches tabs or slots.
        if (openDropdown != null) {
            int idx = dropdownOptionAt(openDropdown, mouseX, mouseY);
            if (idx >= 0) {
                selectDropdown(openDropdown, idx);
            }
            openDropdown = null;
            return true;
        }

        // Leaving a page commits its pending input first: time fields are confirmed on every tab
        // click, and the draft is sent when leaving Digicode, before the switch hides them.
        Tab tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            confirmTimeFields();
            if (activeTab == Tab.DIGICODE) {
                flushDigicode();
            }
            activeTab = tab;
            openDropdown = null;
            updateTimeFieldVisibility();
            return true;
        }

        // Only records the press; the action runs in method_25406 on release.
        if (activeTab == Tab.MATERIALS && inLocal(mouseX, mouseY, CREATE_X, CREATE_Y, CREATE_W, CREATE_H)) {
            createPressed = true;
            return true;
        }

        if (activeTab == Tab.DIGICODE && clickDigicode(mouseX, mouseY)) {
            return true;
        }

        if (activeTab == Tab.PROPERTIES) {
            if (focusTime(openingTimeField, autoCloseTimeField, mouseX, mouseY, SELECT_X)) {
                return true;
            }
            if (focusTime(autoCloseTimeField, openingTimeField, mouseX, mouseY, 121)) {
                return true;
            }
            // A click outside the focused time field commits that field before any select or
            // checkbox acts on the same click.
            confirmTimeFieldsIfOutside(mouseX, mouseY);

            PropertyDropdown dd = dropdownAt(mouseX, mouseY);
            if (dd != null) {
                // Scroll restarts at the top for each list that opens.
                openDropdown = openDropdown == dd ? null : dd;
                dropdownScroll = 0;
                return true;
            }
            if (toggleCheckbox(mouseX, mouseY, 43, 122, true)) {
                return true;
            }
            if (toggleCheckbox(mouseX, mouseY, 121, 122, false)) {
                return true;
            }
        }

        if (activeTab == Tab.MATERIALS) {
            // Radio hit boxes sit at y 20 and are 52x12, the same as drawRadio's hover box.
            if (inLocal(mouseX, mouseY, 61, 20, 52, 12)) {
                setCreateMode(true);
                return true;
            }
            if (inLocal(mouseX, mouseY, 122, 20, 52, 12)) {
                setCreateMode(false);
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            pressedDigicodeKey = "";
            if (createPressed) {
                createPressed = false;
                if (activeTab == Tab.MATERIALS && inLocal(mouseX, mouseY, CREATE_X, CREATE_Y, CREATE_W, CREATE_H)) {
                    flushDigicode();
                    class_310.method_1551().field_1761.method_2900(this.field_2797.field_7763, 0);
                    return true;
                }
            }
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (openDropdown != null) {
            int total = dropdownOptions(openDropdown).length;
            int visible = dropdownVisibleRows(openDropdown);
            dropdownScroll = class_3532.method_15340(dropdownScroll - (int) Math.signum(scrollY), 0, Math.max(0, total - visible));
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (openDropdown != null && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            openDropdown = null;
            return true;
        }
        if (activeTab == Tab.DIGICODE && keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!digicodeDraft.isEmpty()) {
                digicodeDraft.deleteCharAt(digicodeDraft.length() - 1);
            }
            return true;
        }
        if (activeTab == Tab.PROPERTIES
                && isTimeFocused()
                && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            confirmTimeFields();
            return true;
        }
        if (activeTab == Tab.PROPERTIES) {
            if (openingTimeField != null && openingTimeField.method_25370()
                    && openingTimeField.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
            if (autoCloseTimeField != null && autoCloseTimeField.method_25370()
                    && autoCloseTimeField.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char codePoint, int modifiers) {
        if (activeTab == Tab.DIGICODE && Character.isDigit(codePoint)) {
            appendDigicodeDigit(Character.toString(codePoint));
            return true;
        }
        if (activeTab == Tab.PROPERTIES) {
            if (openingTimeField != null && openingTimeField.method_25370()
                    && openingTimeField.method_25400(codePoint, modifiers)) {
                return true;
            }
            if (autoCloseTimeField != null && autoCloseTimeField.method_25370()
                    && autoCloseTimeField.method_25400(codePoint, modifiers)) {
                return true;
            }
        }
        return super.method_25400(codePoint, modifiers);
    }

    @Override
    public void method_25419() {
        confirmTimeFields();
        flushDigicode();
        super.method_25419();
    }

    /**
     * Menu slots 0 through 4 belong to the factory; the hooks below leave higher ids alone.
     */
    private boolean isFactorySlot(int slotId) {
        return slotId >= 0 && slotId < 5;
    }

    /**
     * Factory slots show only on Materials: create mode shows 0, 1, 2 and 4, and edit mode shows 3
     * and 4, so slot 4 appears in both.
     */
    private boolean isFactorySlotVisible(int slotId) {
        if (activeTab != Tab.MATERIALS) {
            return false;
        }
        boolean create = getFactory().isCreateMode();
        if (create) {
            return slotId == 0 || slotId == 1 || slotId == 2 || slotId == 4;
        }
        return slotId == 3 || slotId == 4;
    }

    @Override
    protected void method_2385(class_332 g, class_1735 slot) {
        if (isFactorySlot(slot.field_7874) && !isFactorySlotVisible(slot.field_7874)) {
            return;
        }
        super.method_2385(g, slot);
    }

    @Override
    protected void method_2383(@Nullable class_1735 slot, int slotId, int mouseButton, class_1713 type) {
        if (isFactorySlot(slotId) && !isFactorySlotVisible(slotId)) {
            return;
        }
        super.method_2383(slot, slotId, mouseButton, type);
    }

    /**
     * First rejects points outside the 32-px column, then returns the tab whose 25-px band holds
     * the point; a point in the column below y 75 gives null.
     */
    private @Nullable Tab tabAt(double mx, double my) {
        if (!inLocal(mx, my, 0, 0, TAB_W, GUI_H)) {
            return null;
        }
        for (var tab : Tab.values()) {
            if (inLocal(mx, my, 0, tab.y, TAB_W, TAB_H)) {
                return tab;
            }
        }
        return null;
    }

    private void renderTabTooltip(class_332 g, int mouseX, int mouseY) {
        Tab tab = tabAt(mouseX, mouseY);
        if (tab != null) {
            g.method_51438(this.field_22793, class_2561.method_43471(tab.tooltipKey), mouseX, mouseY);
        }
    }

    /**
     * Hit-tests each non-empty key; "C" empties the draft and a digit is appended, and the key is
     * kept for the pressed look until release. Returns false when no key was hit, so the click
     * goes on to super.
     */
    private boolean clickDigicode(double mx, double my) {
        for (int row = 0; row < DIGICODE_KEYS.length; row++) {
            for (int col = 0; col < DIGICODE_KEYS[row].length; col++) {
                String key = DIGICODE_KEYS[row][col];
                if (key.isEmpty()) {
                    continue;
                }
                if (!WelrotorGuiDraw.inRect(mx, my, this.field_2776 + digicodeKeyX(col), this.field_2800 + digicodeKeyY(row), 16, 14)) {
                    continue;
                }
                pressedDigicodeKey = key;
                if ("C".equals(key)) {
                    digicodeDraft.setLength(0);
                } else {
                    appendDigicodeDigit(key);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores input once 6 digits are held, and any text that is not all digits; a seventh digit
     * is dropped.
     */
    private void appendDigicodeDigit(String d) {
        if (digicodeDraft.length() >= 6 || !isDigitsOnly(d)) {
            return;
        }
        digicodeDraft.append(d);
    }

    /**
     * A stored code of 0 or less leaves the draft empty, so an empty display and code 0 are
     * equivalent; 1234 becomes "1234".
     */
    private void syncDigicodeFromFactory() {
        digicodeDraft.setLength(0);
        int code = getFactory().getCodeDigits();
        if (code > 0) {
            digicodeDraft.append(code);
        }
    }

    /**
     * An empty draft counts as 0, and the value is held within 0..999999. A payload is sent only
     * when the value differs from the factory's code. Leading zeros are lost: "0042" is sent as 42
     * and later resyncs as "42".
     */
    private void flushDigicode() {
        int code = digicodeDraft.isEmpty() ? 0 : parseInt(digicodeDraft.toString(), 0);
        code = Math.max(0, Math.min(999_999, code));
        var f = getFactory();
        if (code != f.getCodeDigits()) {
            pushAll(f, f.getMovement(), f.getSoundPack(), f.getOpeningTime(), f.getAutoCloseTime(),
                    f.method_17390(5), code, f.isCreateMode());
        }
    }

    /**
     * Returns the select whose 149x12 field holds the point, or null.
     */
    private @Nullable PropertyDropdown dropdownAt(double mx, double my) {
        for (var dd : PropertyDropdown.values()) {
            if (inLocal(mx, my, SELECT_X, dd.fieldY, SELECT_W, FIELD_H)) {
                return dd;
            }
        }
        return null;
    }

    /**
     * The list's inner area starts 1 px inside the list, rows are 12 px tall, and the row is
     * offset by dropdownScroll. For SOUND, y is top + 67, so a point at top + 95 gives
     * floorDiv(28, 12) = 2 and index 2 + scroll. Returns -1 outside the width, outside the visible
     * rows or past the last option.
     */
    private int dropdownOptionAt(PropertyDropdown dd, double mx, double my) {
        int x = this.field_2776 + SELECT_X + 1;
        int y = this.field_2800 + dd.fieldY + FIELD_H + 1;
        int w = dropdownWidth(dd) - 2;
        if (mx < x || mx >= x + w) {
            return -1;
        }
        int row = Math.floorDiv((int) my - y, 12);
        int visible = dropdownVisibleRows(dd);
        if (row < 0 || row >= visible) {
            return -1;
        }
        int idx = row + dropdownScroll;
        return idx < dropdownOptions(dd).length ? idx : -1;
    }

    /**
     * Indexes follow the same order as dropdownOptions: guiCycleOrder for movement and declaration
     * order for sound and redstone. Out-of-range indexes do nothing.
     */
    private void selectDropdown(PropertyDropdown dd, int index) {
        getFactory();
        switch (dd) {
            case MOVEMENT -> {
                var list = DoorFactoryMovement.guiCycleOrder();
                if (index >= 0 && index < list.size()) {
                    pushMovement(list.get(index));
                }
            }
            case SOUND -> {
                var vals = DoorFactorySoundPack.values();
                if (index >= 0 && index < vals.length) {
                    pushSound(vals[index]);
                }
            }
            case REDSTONE -> {
                var vals = DoorFactoryRedstoneMode.values();
                if (index >= 0 && index < vals.length) {
                    pushRedstone(vals[index]);
                }
            }
        }
    }

    /**
     * Labels use the same order as selectDropdown and dropdownSelectedIndex, so a row index maps
     * to the same value in all three.
     */
    private class_2561[] dropdownOptions(PropertyDropdown dd) {
        return switch (dd) {
            case MOVEMENT -> DoorFactoryMovement.guiCycleOrder().stream().map(this::movementName).toArray(class_2561[]::new);
            case SOUND -> {
                var values = DoorFactorySoundPack.values();
                class_2561[] labels = new class_2561[values.length];
                for (int i = 0; i < values.length; i++) {
                    labels[i] = soundName(values[i]);
                }
                yield labels;
            }
            case REDSTONE -> {
                var values = DoorFactoryRedstoneMode.values();
                class_2561[] labels = new class_2561[values.length];
                for (int i = 0; i < values.length; i++) {
                    labels[i] = redstoneName(values[i]);
                }
                yield labels;
            }
        };
    }

    /**
     * Gives the current value's index for highlighting; for movement this is its position in
     * guiCycleOrder, not its ordinal.
     */
    private int dropdownSelectedIndex(PropertyDropdown dd) {
        var f = getFactory();
        return switch (dd) {
            case MOVEMENT -> DoorFactoryMovement.guiCycleOrder().indexOf(f.getMovement());
            case SOUND -> f.getSoundPack().ordinal();
            case REDSTONE -> f.getRedstoneMode().ordinal();
        };
    }

    /**
     * At least the select's 149 px, widened to the widest label plus 8; a 160-px label gives 168.
     */
    private int dropdownWidth(PropertyDropdown dd) {
        int w = SELECT_W;
        for (var c : dropdownOptions(dd)) {
            w = Math.max(w, this.field_22793.method_27525(c) + 8);
        }
        return w;
    }

    /**
     * The box matches drawCheckbox's hover area; after a proximity toggle is sent, field
     * visibility is recomputed from the factory.
     */
    private boolean toggleCheckbox(double mx, double my, int x, int y, boolean doubleDoor) {
        if (!inLocal(mx, my, x, y - 1, 72, 12)) {
            return false;
        }
        var f = getFactory();
        if (doubleDoor) {
            pushDoubleDoor(!f.isDoubleDoor());
        } else {
            pushProximity(!f.isProximity());
            updateTimeFieldVisibility();
        }
        return true;
    }

    /**
     * Focuses the field only if it is active and the point lies in its 69x12 box. The other field
     * loses focus so only one receives keys, and the clicked field becomes activeTimeField for the
     * caret.
     */
    private boolean focusTime(@Nullable class_342 field, @Nullable class_342 other, double mx, double my, int localX) {
        if (field == null || !field.field_22763 || !inLocal(mx, my, localX, 106, 69, FIELD_H)) {
            return false;
        }
        activeTimeField = field;
        field.method_25365(true);
        this.method_25395(field);
        if (other != null) {
            other.method_25365(false);
        }
        return true;
    }

    /**
     * Confirms each focused field only when the click falls outside that field's own box.
     */
    private void confirmTimeFieldsIfOutside(double mx, double my) {
        if (openingTimeField != null && openingTimeField.method_25370()
                && !inLocal(mx, my, SELECT_X, 106, 69, FIELD_H)) {
            confirmOpeningTime();
        }
        if (autoCloseTimeField != null && autoCloseTimeField.method_25370()
                && !inLocal(mx, my, 121, 106, 69, FIELD_H)) {
            confirmAutoClose();
        }
    }

    /**
     * Confirms both fields whether or not they are focused, and each confirm sends a payload; then
     * clears the caret owner.
     */
    private void confirmTimeFields() {
        confirmOpeningTime();
        confirmAutoClose();
        activeTimeField = null;
    }

    /**
     * Empty text becomes 6; otherwise the value is bounded to 1..120, with 6 when parsing fails.
     * "250" gives 120 and "0" gives 1. The corrected text is written back and sent.
     */
    private void confirmOpeningTime() {
        if (openingTimeField == null) {
            return;
        }
        int time = openingTimeField.method_1882().isEmpty() ? 6
                : clamp(parseInt(openingTimeField.method_1882(), 6), 1, 120);
        openingTimeField.method_1852(Integer.toString(time));
        openingTimeField.method_25365(false);
        pushOpeningTime(time);
    }

    /**
     * With proximity on, the value is forced to 0 and sent. Otherwise empty text becomes 0 and the
     * value is bounded to 0..600, so "9999" gives 600.
     */
    private void confirmAutoClose() {
        if (autoCloseTimeField == null) {
            return;
        }
        if (getFactory().isProximity()) {
            autoCloseTimeField.method_1852("0");
            autoCloseTimeField.method_25365(false);
            pushAutoCloseTime(0);
            return;
        }
        int time = autoCloseTimeField.method_1882().isEmpty() ? 0
                : clamp(parseInt(autoCloseTimeField.method_1882(), 0), 0, 600);
        autoCloseTimeField.method_1852(Integer.toString(time));
        autoCloseTimeField.method_25365(false);
        pushAutoCloseTime(time);
    }

    private boolean isTimeFocused() {
        return (openingTimeField != null && openingTimeField.method_25370())
                || (autoCloseTimeField != null && autoCloseTimeField.method_25370());
    }

    /**
     * Hover highlighting is off while a list is open, so the list's rows are the only hover
     * target.
     */
    private boolean highlightField(int mouseX, int mouseY, int lx, int ly, int w) {
        return openDropdown == null && inLocal(mouseX, mouseY, lx, ly, w, FIELD_H);
    }

    /**
     * Converts GUI-local coordinates to screen coordinates by adding field_2776 and field_2800
     * before the rectangle test.
     */
    private boolean inLocal(double mx, double my, int lx, int ly, int w, int h) {
        return WelrotorGuiDraw.inRect(mx, my, this.field_2776 + lx, this.field_2800 + ly, w, h);
    }

    /**
     * Columns 0..2 give x 92, 109 and 126.
     */
    private static int digicodeKeyX(int col) {
        return DIGICODE_KEYPAD_X + col * 17;
    }

    /**
     * Rows 0..3 give y 38, 53, 68 and 83.
     */
    private static int digicodeKeyY(int row) {
        return DIGICODE_KEYPAD_Y + row * 15;
    }

    /**
     * The translation key ends with the constant's name in lower case; a constant FOO would give
     * the key ending in movement.foo.
     */
    private class_2561 movementName(DoorFactoryMovement m) {
        return class_2561.method_43471("gui.malisisdoorreborn.door_factory.movement." + m.name().toLowerCase());
    }

    private class_2561 soundName(DoorFactorySoundPack s) {
        return class_2561.method_43471("gui.malisisdoorreborn.door_factory.sound." + s.name().toLowerCase());
    }

    private class_2561 redstoneName(DoorFactoryRedstoneMode r) {
        return class_2561.method_43471("gui.malisisdoorreborn.door_factory.redstone." + r.name().toLowerCase());
    }

    /**
     * Returns early when the choice already matches the factory, so a no-op selection sends
     * nothing; the sound, redstone, double-door, proximity and create-mode helpers do the same.
     */
    private void pushMovement(DoorFactoryMovement m) {
        var f = getFactory();
        if (m == f.getMovement()) {
            return;
        }
        pushAll(f, m, f.getSoundPack(), f.getOpeningTime(), f.getAutoCloseTime(), f.method_17390(5),
                f.getCodeDigits(), f.isCreateMode());
    }

    private void pushSound(DoorFactorySoundPack s) {
        var f = getFactory();
        if (s == f.getSoundPack()) {
            return;
        }
        pushAll(f, f.getMovement(), s, f.getOpeningTime(), f.getAutoCloseTime(), f.method_17390(5),
                f.getCodeDigits(), f.isCreateMode());
    }

    private void pushRedstone(DoorFactoryRedstoneMode r) {
        var f = getFactory();
        if (r == f.getRedstoneMode()) {
            return;
        }
        // Redstone mode is stored in bits 2-3 of the flags value
        int packed = (f.method_17390(5) & ~(3 << 2)) | (r.ordinal() << 2);
        pushAll(f, f.getMovement(), f.getSoundPack(), f.getOpeningTime(), f.getAutoCloseTime(), packed,
                f.getCodeDigits(), f.isCreateMode());
    }

    private void pushDoubleDoor(boolean on) {
        var f = getFactory();
        if (on == f.isDoubleDoor()) {
            return;
        }
        // Flipping bit 0 of the flags value toggles the double-door setting; 6 becomes 7.
        pushAll(f, f.getMovement(), f.getSoundPack(), f.getOpeningTime(), f.getAutoCloseTime(),
                f.method_17390(5) ^ 1,
                f.getCodeDigits(), f.isCreateMode());
    }

    private void pushProximity(boolean on) {
        var f = getFactory();
        if (on == f.isProximity()) {
            return;
        }
        // Bit 1 toggles proximity, and turning it on also sends an auto-close time of 0.
        pushAll(f, f.getMovement(), f.getSoundPack(), f.getOpeningTime(), on ? 0 : f.getAutoCloseTime(),
                f.method_17390(5) ^ 2,
                f.getCodeDigits(), f.isCreateMode());
    }

    /**
     * There is no early return here, so a payload is sent even when the value is unchanged, both
     * from the per-edit listener and from every confirm.
     */
    private void pushOpeningTime(int openingTime) {
        var f = getFactory();
        pushAll(f, f.getMovement(), f.getSoundPack(), openingTime, f.getAutoCloseTime(),
                f.method_17390(5), f.getCodeDigits(), f.isCreateMode());
    }

    private void pushAutoCloseTime(int autoCloseTime) {
        var f = getFactory();
        // The opening time comes from its field, which may hold a value not yet synced back.
        int opening = openingTimeField == null ? f.getOpeningTime()
                : parseInt(openingTimeField.method_1882(), f.getOpeningTime());
        pushAll(f, f.getMovement(), f.getSoundPack(), opening, autoCloseTime,
                f.method_17390(5), f.getCodeDigits(), f.isCreateMode());
    }

    private void setCreateMode(boolean create) {
        var f = getFactory();
        if (create == f.isCreateMode()) {
            return;
        }
        pushAll(f, f.getMovement(), f.getSoundPack(), f.getOpeningTime(), f.getAutoCloseTime(),
                f.method_17390(5), f.getCodeDigits(), create);
    }

    /**
     * Sends one payload with the factory's method_11016 value, create mode as 1 or 0, movement and
     * sound as ordinals, both times, flags and code. Because enums travel as ordinals, their
     * declaration order is part of the message.
     */
    private void pushAll(DoorFactoryBlockEntity f, DoorFactoryMovement movement, DoorFactorySoundPack sound,
                          int opening, int autoClose, int flags, int code, boolean create) {
        ClientPayloadSender.send(new DoorFactoryGuiSettingsPayload(f.method_11016(),
                create ? 1 : 0, movement.ordinal(), sound.ordinal(), opening, autoClose, flags, code));
    }

    /**
     * Fetched from the menu through field_2797 on every call, never cached on the screen.
     */
    private DoorFactoryBlockEntity getFactory() {
        return this.field_2797.getFactory();
    }

    /**
     * An empty string passes, so clearing a field's text is accepted.
     */
    private static boolean isDigitsOnly(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns fallback for any text Integer.parseInt rejects, including empty text and values
     * outside the int range.
     */
    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static class_2561 digitalText(String text) {
        return WelrotorGuiDraw.digitalText(text);
    }

    /**
     * Only "1" is shifted, 3 px left; every other digit keeps its 8-px slot position.
     */
    private static int digicodeDigitOffsetX(String digit) {
        return "1".equals(digit) ? -3 : 0;
    }
}
