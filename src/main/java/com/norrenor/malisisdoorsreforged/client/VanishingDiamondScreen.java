/*
 * Lets the player edit a vanishing frame's diamond settings: a six-bit mask of the directions that
 * pass the vanish on, and a delay in ticks. The constructor copies both values from the block
 * entity. The direction buttons flip bits in maskBits, and the minus and plus buttons step
 * delayTicks. Every button callback then sends the whole state as one
 * VanishingDiamondSettingsPayload through pushDiamondSettings. method_25426 places the widgets,
 * and method_25420 and method_25394 redraw the panel and numbers using the same layout formulas,
 * so their offsets must change together.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;
import com.norrenor.malisisdoorsreforged.network.VanishingDiamondSettingsPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Cycle which faces propagate vanish and a delay (ticks). Pushes {@link VanishingDiamondSettingsPayload} on change and close. */
@Environment(EnvType.CLIENT)
public final class VanishingDiamondScreen extends class_437 {

    private final class_2338 framePos;
    /**
     * One bit per direction, at the position given by dirMaskBit; only bits 0 to 5 are used.
     */
    private int maskBits;
    /**
     * Starts at the block entity's value without clamping; a minus press floors it at 0 and a plus
     * press caps it at 40.
     */
    private int delayTicks;

    /**
     * Indexed in values() order, so refreshDirectionLabels can pair dirButtons[i] with dirs[i].
     */
    private final class_4185[] dirButtons = new class_4185[6];
    private class_4185 delayMinusButton;
    private class_4185 delayPlusButton;

    public VanishingDiamondScreen(class_2338 pos, VanishingFrameBlockEntity be) {
        super(class_2561.method_43471("gui.malisisdoorreborn.vanishing_diamond"));
        framePos = pos;
        delayTicks = be.getDiamondDelayTicks();
        maskBits = 0;
        for (class_2350 d : class_2350.values()) {
            if (be.getDiamondPropagatesDirection(d)) {
                // For example, if only the directions mapped to bits 0 and 3 propagate, maskBits
                // becomes 1 + 8 = 9.
                maskBits |= (1 << dirMaskBit(d));
            }
        }
    }

    /**
     * Gives each of the six direction constants its own bit from 0 to 5; the mask in the payload
     * is built from these positions, so reordering them changes which faces it selects.
     */
    private static int dirMaskBit(class_2350 d) {
        return switch (d) {
            case field_11033 -> 0;
            case field_11036 -> 1;
            case field_11043 -> 2;
            case field_11035 -> 3;
            case field_11039 -> 4;
            case field_11034 -> 5;
        };
    }

    private class_2561 dirLabel(class_2350 d) {
        boolean on = (maskBits & (1 << dirMaskBit(d))) != 0;
        return class_2561.method_43469("gui.malisisdoorreborn.vanishing_dir", d.method_15434(), on ? "✓" : "✗");
    }

    private void refreshDirectionLabels() {
        class_2350[] dirs = class_2350.values();
        for (int i = 0; i < 6; i++) {
            dirButtons[i].method_25355(dirLabel(dirs[i]));
        }
    }

    private void toggle(class_2350 d) {
        // XOR flips only this direction's bit, and then every label is rebuilt from the new mask.
        maskBits ^= (1 << dirMaskBit(d));
        refreshDirectionLabels();
    }

    private void pushDiamondSettings() {
        // Masking with 63 keeps only the six direction bits, so 9 stays 9.
        ClientPayloadSender.send(new VanishingDiamondSettingsPayload(framePos, maskBits & 63, delayTicks));
    }

    @Override
    protected void method_25426 () {
        super.method_25426();
        method_37067();
        int cx = field_22789 / 2;
        // For example, with width 400 and height 300, cx is 200 and cy is 70.
        int cy = field_22790 / 2 - 80;

        class_2350[] dirs = class_2350.values();
        for (int i = 0; i < 6; i++) {
            class_2350 d = dirs[i];
            // Two columns and three rows: buttons 100 wide at x cx-104 and cx leave a 4-pixel gap,
            // and the rows are 22 apart, at y 70, 92 and 114 in the example.
            int col = i % 2;
            int row = i / 2;
            class_2350 fd = d;
            dirButtons[i] = class_4185.method_46430(dirLabel(fd), b -> {
                // The bit is toggled before sending, so the payload carries the new mask.
                toggle(fd);
                pushDiamondSettings();
            }).method_46434(cx - 104 + col * 104, cy + row * 22, 100, 20).method_46431();
            method_37063(dirButtons[i]);
        }

        // Three rows of 22 end at cy+66, and eight more pixels place the delay controls, giving
        // baseY 144 in the example.
        int baseY = cy + 66 + 8;
        delayMinusButton = class_4185.method_46430(class_2561.method_43470("-"), b -> {
            delayTicks = Math.max(0, delayTicks - 1);
            pushDiamondSettings();
        }).method_46434(cx - 72, baseY, 32, 20).method_46431();
        delayPlusButton = class_4185.method_46430(class_2561.method_43470("+"), b -> {
            delayTicks = Math.min(40, delayTicks + 1);
            pushDiamondSettings();
        }).method_46434(cx + 40, baseY, 32, 20).method_46431();
        method_37063(delayMinusButton);
        method_37063(delayPlusButton);

        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> {
            pushDiamondSettings();
            // The settings are sent first, and then the current screen is cleared.
            class_310.method_1551().method_1507(null);
        }).method_46434(cx - 50, baseY + 30, 100, 20).method_46431());
    }

    @Override
    public void method_25432 () {
        // Sends the current mask and delay before the superclass runs, as the class comment's push
        // on close requires.
        pushDiamondSettings();
        super.method_25432();
    }

    @Override
    public void method_25420 (class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.method_25420(guiGraphics, mouseX, mouseY, partialTicks);
        int cx = field_22789 / 2;
        int cy = field_22790 / 2 - 80;
        // Must match baseY in method_25426; the panel spans 92 pixels either side of cx, from
        // baseY-20 to baseY+22, behind the delay buttons.
        int baseY = cy + 66 + 8;
        int titleX = cx - field_22793.method_27525(field_22785) / 2;
        guiGraphics.method_51439(field_22793, field_22785, titleX, 20, 0xFFFFFF, true);
        guiGraphics.method_25294(cx - 92, baseY - 20, cx + 92, baseY + 22, 0xC0212121);
        class_2561 delayLine =
            class_2561.method_43469("gui.malisisdoorreborn.vanishing_delay", delayTicks);
        // The delay label is centered by measuring its plain string's width and is drawn at
        // baseY-12, above the buttons.
        String dl = delayLine.getString();
        guiGraphics.method_51433(field_22793, dl, cx - field_22793.method_1727(dl) / 2, baseY - 12, 0xFFFFD4, true);
    }

    @Override
    public void method_25394 (class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        int cx = field_22789 / 2;
        int baseY = field_22790 / 2 - 80 + 66 + 8;
        // The superclass draws the background (with the panel and label above) and then the
        // widgets on top of them; the tick count is drawn afterwards so it stays visible between
        // the buttons.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        // Centered on cx, between the minus button, which ends at cx-40, and the plus button,
        // which starts at cx+40.
        String tickStr = Integer.toString(delayTicks);
        guiGraphics.method_51433(field_22793, tickStr, cx - field_22793.method_1727(tickStr) / 2, baseY + 6, 0xFFFFD4, true);
    }

    @Override
    public boolean method_25421 () {
        return false;
    }
}
