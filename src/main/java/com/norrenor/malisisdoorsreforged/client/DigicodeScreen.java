/*
 * Shows a client-side keypad dialog where the player types up to eight digits by mouse or keyboard
 * and submits them as a code for one stored block position. Mouse clicks and key presses both edit
 * a shared draft buffer; the C key clears it, while V, Enter or keypad Enter call sendAttempt,
 * which parses the draft to an int, sends a DigicodeAttemptPayload with the position and closes
 * the screen. Rendering and click handling compute the button grid from the same dialogX/dialogY
 * and offsets, so both must change together.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.network.DigicodeAttemptPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Welrotor-styled 4x3 keypad screen for entering a digicode door's code.
 * The entered code is sent to the server for the door's lower-half position.
 */
@Environment(EnvType.CLIENT)
public final class DigicodeScreen extends class_437 {
    /**
     * Dialog size in GUI pixels; used to centre the panel and to lay out the strip and keys.
     */
    private static final int SCREEN_W = 66;
    private static final int SCREEN_H = 91;
    /**
     * Cap on the draft length; eight digits keep the parsed value within 99,999,999 and so inside
     * int range.
     */
    private static final int MAX_DIGITS = 8;
    /**
     * ARGB colour with partial alpha, drawn over the whole screen when a world is loaded.
     */
    private static final int BACKDROP = 0x45000000;

    /**
     * Keypad layout by row and column; the row and column index decide each button's pixel
     * position in both render and click handling.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"C", "0", "V"}
    };

    private final class_2338 lowerPos;
    private final StringBuilder draft = new StringBuilder();
    /**
     * Key last pressed with the left button; empty when none is held. Only used to draw the
     * pressed look.
     */
    private String pressedKey = "";

    /**
     * Top-left corner of the dialog, recomputed on init and on every render.
     */
    private int dialogX;
    private int dialogY;

    private DigicodeScreen(class_2338 lowerPos) {
        super(class_2561.method_43471("gui.malisisdoorreborn.digicode.title"));
        // Keep an immutable copy of the position.
        this.lowerPos = lowerPos.method_10062();
    }

    /**
     * Builds the screen inside mc.execute so it is created and shown on the client thread even if
     * called from elsewhere, such as a network handler.
     */
    public static void open(class_2338 lowerPos) {
        class_310 mc = class_310.method_1551();
        mc.execute(() -> mc.method_1507(new DigicodeScreen(lowerPos)));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // For example a 320-wide screen gives dialogX = (320 - 66) / 2 = 127.
        dialogX = (field_22789 - SCREEN_W) / 2;
        // Slightly above centre, clamped to at least 8px from the top edge.
        dialogY = Math.max(8, (field_22790 - SCREEN_H) / 2 - 20);
    }

    /**
     * With a world loaded, a translucent fill lets the world show behind the dialog; otherwise the
     * default background is drawn.
     */
    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        if (field_22787.field_1687 != null) {
            g.method_25294(0, 0, field_22789, field_22790, BACKDROP);
        } else {
            super.method_25420(g, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        method_25420(g, mouseX, mouseY, partialTick);
        // Repeats the init layout each frame, so the clicks handled after this render use the
        // current size.
        dialogX = (field_22789 - SCREEN_W) / 2;
        dialogY = Math.max(8, (field_22790 - SCREEN_H) / 2 - 20);

        g.method_25294(dialogX, dialogY, dialogX + SCREEN_W, dialogY + SCREEN_H,
                0xFF000000);
        WelrotorGuiDraw.panel(g, dialogX, dialogY, SCREEN_W, SCREEN_H);

        // Title bar
        g.method_25294(dialogX + 4, dialogY + 4, dialogX + SCREEN_W - 4, dialogY + 14,
                0xFF303030);

        // Digit strip
        int dx = dialogX + 8, dy = dialogY + 22, dw = 50, dh = 15;
        // Math.min(8, 8) keeps all eight characters; the dim row of eights is drawn first as a
        // backdrop behind the real digits.
        String ghost = "88888888".substring(0, Math.min(MAX_DIGITS, 8));
        g.method_25294(dx, dy, dx + dw, dy + dh, 0xFF171717);
        // Clips the ghost and draft text to the strip so wide text cannot spill past it.
        g.method_44379(dx, dy, dx + dw, dy + dh);
        g.method_51439(field_22793, WelrotorGuiDraw.digitalText(ghost),
                dx + 1, dy + 6, 0xFF006400, false);
        String show = draft.isEmpty() ? "" : draft.toString();
        if (!show.isEmpty()) {
            class_2561 digital = WelrotorGuiDraw.digitalText(show);
            int textW = field_22793.method_27525(digital);
            // Centres the draft horizontally; a shorter draft gets a larger left offset.
            g.method_51439(field_22793, digital,
                    dx + (dw - textW) / 2, dy + 6, 0xFF00FF00, false);
        }
        g.method_44380();

        for (int row = 0; row < KEYS.length; row++) {
            for (int col = 0; col < KEYS[row].length; col++) {
                String key = KEYS[row][col];
                // Keys are 16x14 with a 17 px column step and 15 px row step; column 2 starts at
                // dialogX + 42 and ends at dialogX + 58.
                int bx = dialogX + 8 + col * 17;
                int by = dialogY + 40 + row * 15;
                boolean hover = WelrotorGuiDraw.inRect(mouseX, mouseY, bx, by, 16, 14);
                // A key looks pressed only while the left button is held on it and the cursor is
                // still over it.
                boolean pressed = key.equals(pressedKey) && hover;
                WelrotorGuiDraw.button(g, field_22793,
                        class_2561.method_43470(key), bx, by, 16, 14, hover, pressed, true);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button presses keys; other buttons go to the default handling.
        if (button != 0) return super.method_25402(mouseX, mouseY, button);
        for (int row = 0; row < KEYS.length; row++) {
            for (int col = 0; col < KEYS[row].length; col++) {
                String key = KEYS[row][col];
                int bx = dialogX + 8 + col * 17;
                int by = dialogY + 40 + row * 15;
                // Uses the same geometry as the render loop; the first matching key wins and
                // consumes the click.
                if (WelrotorGuiDraw.inRect(mouseX, mouseY, bx, by, 16, 14)) {
                    pressedKey = key;
                    applyKey(key);
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing the left button clears the pressed look, wherever the cursor is.
        if (button == 0) pressedKey = "";
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Digit keys past the eight-digit cap are ignored silently.
     */
    private void applyKey(String key) {
        if ("C".equals(key)) {
            draft.setLength(0);
        } else if ("V".equals(key)) {
            sendAttempt();
        } else if (draft.length() < MAX_DIGITS) {
            draft.append(key);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Uses GLFW key codes: 48 to 57 are the top-row digits and 320 to 329 the keypad digits;
        // both map to 0 to 9.
        int digit = mapKeyToDigit(keyCode);
        if (digit >= 0) {
            if (draft.length() < MAX_DIGITS) draft.append(digit);
            return true;
        }
        // 257 is Enter and 335 keypad Enter; both submit like the V key.
        if (keyCode == 257 || keyCode == 335) {
            sendAttempt();
            return true;
        }
        // 259 is Backspace; it removes the last digit and does nothing on an empty draft.
        if (keyCode == 259) {
            if (!draft.isEmpty()) draft.deleteCharAt(draft.length() - 1);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void sendAttempt() {
        int code;
        try {
            // Leading zeros are lost in parsing, so a draft of "0042" is sent as 42.
            code = draft.isEmpty() ? 0 : Integer.parseInt(draft.toString());
        } catch (NumberFormatException e) {
            code = 0;
        }
        // With at most eight digits the clamp keeps the value between 0 and 99,999,999.
        code = Math.max(0, Math.min(99_999_999, code));
        // Empty drafts are sent as 0.
        ClientPayloadSender.send(new DigicodeAttemptPayload(lowerPos, code));
        // Closes the screen right after sending, whatever the server replies.
        method_25419();
    }

    private static int mapKeyToDigit(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) return keyCode - 48;
        if (keyCode >= 320 && keyCode <= 329) return keyCode - 320;
        return -1;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
