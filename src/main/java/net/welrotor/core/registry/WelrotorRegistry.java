package net.welrotor.core.registry;

/**
 * Utility class holding registration methods.
 *
 */
public final class WelrotorRegistry {

    /**
     * Only the static methods are used, so no instance is ever created.
     */
    private WelrotorRegistry() {
    }

    /**
     * Registers a renderer for the item. Currently does nothing.
     *
     * @param item the item
     * @param renderer the renderer
     */
    public static void registerItemRenderer(Object item, Object renderer) {
    }

}
