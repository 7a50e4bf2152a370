/*
 * Immutable pairing of a mod id with a supplier for a class_1792 icon. The supplier is stored
 * without being called, so resolving the icon is left to whoever calls getIconSupplier.
 */
package net.welrotor.core.inventory;

import java.util.function.Supplier;

import net.minecraft.class_1792;

public final class WelrotorTab {

    private final String modId;
    private final Supplier<class_1792> iconSupplier;

    /**
     * Both arguments are stored as given, with no null checks.
     */
    public WelrotorTab(String modId, Supplier<class_1792> iconSupplier) {
        this.modId = modId;
        this.iconSupplier = iconSupplier;
    }

    public String getModId() {
        return modId;
    }

    public Supplier<class_1792> getIconSupplier() {
        return iconSupplier;
    }

}
