// Stand-in for Minecraft's GUI screen (intermediary class_437).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen: title, size, widgets. The client opens it with {@link #method_25423} (client and window size,
 * then the init override), forwards the player's mouse and key input to the input methods below, ticks it
 * with {@link #method_25393} and draws it with {@link #method_25394}. Escape closes it through
 * {@link #method_25419}.
 */
public abstract class class_437 {
    /** title. */
    protected final class_2561 field_22785;
    /** minecraft: the client, set by method_25423. */
    protected class_310 field_22787;
    /** width and height of the GUI window. */
    public int field_22789;
    public int field_22790;
    /** font. */
    protected class_327 field_22793;
    /** Every input child (widgets added with method_25429 or method_37063), in order. */
    private final List<class_339> children = new ArrayList<>();
    /** The children drawn by render (added with method_37063). */
    private final List<class_339> renderables = new ArrayList<>();
    private class_339 focused;
    /** Shift held: set by key press / release of a Shift key (GLFW 340, 344). */
    static boolean shiftDown;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): what setScreen (and a resize) calls; rebuilds the widgets with the init override. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    /** init: the screen adds its widgets here. */
    protected void method_25426() {
    }

    /** tick: once per client tick while open. */
    public void method_25393() {
    }

    /** render: the background, then every widget added with method_37063. */
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g, mouseX, mouseY, partialTick);
        for (class_339 w : List.copyOf(renderables)) {
            w.method_25394(g, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: darkens the world behind the screen (opaque without a world). */
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        boolean inWorld = field_22787 != null && field_22787.field_1687 != null;
        g.method_25294(0, 0, field_22789, field_22790, inWorld ? 0xC0101010 : 0xFF101010);
    }

    /** onClose: the client shows no screen any more (setScreen(null) calls removed). */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** removed: the screen was replaced or closed. */
    public void method_25432() {
    }

    /** isPauseScreen. */
    public boolean method_25421() {
        return true;
    }

    /** clearWidgets. */
    protected void method_37067() {
        children.clear();
        renderables.clear();
        method_25395(null);
    }

    /** addRenderableWidget: an input child that is also drawn. */
    protected <T extends class_339> T method_37063(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** addWidget: an input child that the screen does not draw. */
    protected <T extends class_339> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    /** setFocused: the child that gets typed keys; the previous one loses focus. */
    public void method_25395(class_339 child) {
        if (focused != null && focused != child) {
            focused.method_25365(false);
        }
        focused = child;
        if (child != null) {
            child.method_25365(true);
        }
    }

    /** mouseClicked: the first child that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: goes to the focused child. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    /** mouseScrolled: goes to the child under the mouse. */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (class_339 child : List.copyOf(children)) {
            if (child.isMouseOver(mouseX, mouseY) && child.method_25401(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed: Escape (256) closes the screen; other keys go to the focused child. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 340 || keyCode == 344) {
            // Tracked from key events here; Minecraft reads Shift from the window, so a press made
            // before the screen opened is missed.
            shiftDown = true;
        }
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        // No Tab or arrow-key focus moves here, unlike Minecraft's screen.
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** keyReleased: only tracks the Shift keys. */
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 340 || keyCode == 344) {
            shiftDown = false;
        }
        // Never sent to the focused child, unlike Minecraft's screen.
        return false;
    }

    /** charTyped: goes to the focused child. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
