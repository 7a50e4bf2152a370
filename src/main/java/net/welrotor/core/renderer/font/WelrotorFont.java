package net.welrotor.core.renderer.font;

import net.minecraft.class_2960;

/**
 * @implNote Currently this class only holds an id.
 */
public final class WelrotorFont {
    private final class_2960 fontResource;

    /**
     * Keeps the resource as given; nothing is loaded or checked here.
     */
    public WelrotorFont(class_2960 fontResource) {
        this.fontResource = fontResource;
    }

    public class_2960 getFontResource() {
        return fontResource;
    }
}
