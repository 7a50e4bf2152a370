// Stand-in for Minecraft's button widget (intermediary class_4185).
package net.minecraft;

/** A button: a click (or Enter/Space while focused) runs its press action. */
public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** onPress. */
    public void method_25306() {
        onPress.onPress(this);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter (257), Space (32) and keypad Enter (335) press a focused, active button.
        if (!field_22763 || !field_22764 || (keyCode != 257 && keyCode != 32 && keyCode != 335)) {
            return false;
        }
        playDownSound();
        method_25306();
        return true;
    }

    /** Body (lighter when hovered or focused, grey when inactive), then the centred message. */
    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float partialTick) {
        int x = method_46426(), y = method_46427();
        // Flat colours here; Minecraft's button draws its textured sprites instead.
        int body = !field_22763 ? 0xFF404040 : (method_25367() ? 0xFF8080A0 : 0xFF6F6F6F);
        g.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        g.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, body);
        method_49604(g, class_310.method_1551().field_1772, 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /** The action run when the button is pressed. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Builder: message and action, then position and size. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds. */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build. */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
