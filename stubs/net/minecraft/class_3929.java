// Stand-in for Minecraft's menu screen registry, the screen factory of each menu type (intermediary class_3929).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public final class class_3929 {
    private static final Map<class_3917<?>, class_3930<?, ?>> PROVIDERS = new HashMap<>();

    private class_3929() {
    }

    /** Builds the screen shown for a menu of one type. */
    @FunctionalInterface
    public interface class_3930<M extends class_1703, U extends class_437> {
        U create(M menu, class_1661 inventory, class_2561 title);
    }

    /** register: the screen factory for menus of {@code type}; a type may be registered once. */
    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3930<M, U> provider) {
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /**
     * Host (open): the menu becomes the client player's open menu and the client shows the screen registered
     * for its type (without one, no screen opens; logged).
     */
    @SuppressWarnings("unchecked")
    public static void open(class_1703 menu, class_310 client, class_2561 title) {
        // The menu is set even when no screen is registered; Minecraft sets it only after building
        // the screen.
        client.field_1724.field_7512 = menu;
        class_3930<class_1703, ?> provider = (class_3930<class_1703, ?>) PROVIDERS.get(menu.method_17358());
        if (provider == null) {
            LoggerFactory.getLogger("class_3929").warn("No screen registered for menu type {}", menu.method_17358());
            return;
        }
        client.method_1507(provider.create(menu, client.field_1724.method_31548(), title));
    }
}
