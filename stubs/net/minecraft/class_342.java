// Stand-in for Minecraft's one-line text edit box (intermediary class_342).
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

/** Holds a text with a cursor; takes typed characters and editing keys while focused. */
public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setBordered: draw the frame and background. */
    public void method_1858(boolean bordered) {
        this.bordered = bordered;
    }

    /** setTextColor. */
    public void method_1868(int color) {
        this.textColor = color;
    }

    /** setMaxLength: longer text is cut. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    /** setFilter: a text the filter refuses is never taken. */
    public void method_1890(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setResponder: told the new text after every change. */
    public void method_1863(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setValue: replaces the text (cut to the max length) if the filter takes it; cursor at the end. */
    public void method_1852(String value) {
        if (!filter.test(value)) {
            return;
        }
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = text.length();
        changed();
    }

    /** getValue. */
    public String method_1882() {
        return text;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(text);
        }
    }

    /** Takes input only while visible and focused. */
    private boolean canEdit() {
        return field_22764 && method_25370();
    }

    /** Puts {@code s} at the cursor, as much as fits in the max length, if the filter takes the result. */
    private void insert(String s) {
        int room = maxLength - text.length();
        if (room <= 0) {
            return;
        }
        String add = s.length() > room ? s.substring(0, room) : s;
        String next = text.substring(0, cursor) + add + text.substring(cursor);
        if (filter.test(next)) {
            text = next;
            cursor += add.length();
            changed();
        }
    }

    /** Removes the characters between two cursor positions if the filter takes the result. */
    private void erase(int from, int to) {
        if (from < 0 || to > text.length() || from >= to) {
            return;
        }
        String next = text.substring(0, from) + text.substring(to);
        if (filter.test(next)) {
            text = next;
            cursor = from;
            changed();
        }
    }

    @Override
    void playDownSound() {
        // Edit boxes make no click sound.
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // A click puts the cursor at the end here; Minecraft places it at the clicked character.
        cursor = text.length();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!canEdit()) {
            return false;
        }
        // Printable characters only (no control characters, no section sign).
        if (chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        insert(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!canEdit()) {
            return false;
        }
        // Modifiers are ignored here, so there is no selection, word jump or clipboard;
        // Minecraft's edit box handles Shift, Ctrl and Ctrl+A/C/V/X.
        switch (keyCode) {
            case 259 -> erase(cursor - 1, cursor); // Backspace
            case 261 -> erase(cursor, cursor + 1); // Delete
            case 263 -> cursor = Math.max(0, cursor - 1); // Left
            case 262 -> cursor = Math.min(text.length(), cursor + 1); // Right
            case 268 -> cursor = 0; // Home
            case 269 -> cursor = text.length(); // End
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Frame and background when bordered, the text, and the cursor while focused. */
    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        if (bordered) {
            g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.method_25294(x, y, x + w, y + h, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x;
        int ty = bordered ? y + (h - 8) / 2 : y;
        g.method_51433(font, text, tx, ty, textColor, true);
        if (method_25370()) {
            int cx = tx + font.method_1727(text.substring(0, cursor));
            g.method_25294(cx, ty - 1, cx + 1, ty + font.field_2000, 0xFFD0D0D0);
        }
    }
}
