// Stand-in for Minecraft's clickable GUI widget (intermediary class_339).
package net.minecraft;

/** A rectangle with a message that can be hovered, focused and clicked; screens hand it their input. */
public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    /** active: takes clicks and keys. */
    public boolean field_22763 = true;
    /** visible: drawn and clickable. */
    public boolean field_22764 = true;
    private boolean hovered;
    private boolean focused;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: updates hovered, draws the widget, then its tooltip while hovered. */
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (!field_22764) {
            return;
        }
        // An inactive widget never counts as hovered here; Minecraft's hover test looks only at
        // the bounds.
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(g, mouseX, mouseY, partialTick);
        if (hovered && tooltip != null) {
            g.method_51438(class_310.method_1551().field_1772, tooltip.message(), mouseX, mouseY);
        }
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 g, int mouseX, int mouseY, float partialTick);

    /** renderScrollingString: the message centred in the widget, {@code padding} px in from each side. */
    protected void method_49604(class_332 g, class_327 font, int padding, int color) {
        // Always centred, even when too wide; Minecraft scrolls text that does not fit, inside a
        // clip.
        int textX = x + padding + (width - 2 * padding - font.method_27525(message)) / 2;
        g.method_51439(font, message, textX, y + (height - font.field_2000) / 2 + 1, color, true);
    }

    /** updateWidgetNarration. */
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }

    /** defaultButtonNarrationText: the stand-in has no narrator, so nothing is said. */
    protected void method_37021(class_6382 output) {
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** The click sound of vanilla widgets (ui.button.click). */
    void playDownSound() {
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
        }
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** mouseClicked: a left click inside an active, visible widget plays the click sound and runs onClick. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        playDownSound();
        method_25348(mouseX, mouseY);
        return true;
    }

    /** mouseReleased. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    /** mouseScrolled. */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** keyPressed. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    /** setFocused. */
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** isFocused. */
    public boolean method_25370() {
        return focused;
    }

    /** isHoveredOrFocused. */
    public boolean method_25367() {
        return hovered || focused;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** setTooltip. */
    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }
}
