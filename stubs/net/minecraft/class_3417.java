// Stand-in for Minecraft's vanilla sound events (intermediary class_3417), registered under minecraft: ids.
package net.minecraft;

/**
 * Registers only the door, trapdoor, fence gate and button-click sounds, unlike vanilla's sound
 * event list, which holds every game sound.
 */
public final class class_3417 {
    public static final class_3414 field_14664 = register("block.wooden_door.open");
    public static final class_3414 field_14541 = register("block.wooden_door.close");
    public static final class_3414 field_14567 = register("block.iron_door.open");
    public static final class_3414 field_14819 = register("block.iron_door.close");
    public static final class_3414 field_14932 = register("block.wooden_trapdoor.open");
    public static final class_3414 field_15080 = register("block.wooden_trapdoor.close");
    public static final class_3414 field_15082 = register("block.iron_trapdoor.open");
    public static final class_3414 field_15131 = register("block.iron_trapdoor.close");
    public static final class_3414 field_14766 = register("block.fence_gate.open");
    public static final class_3414 field_14861 = register("block.fence_gate.close");
    /** ui.button.click, as a registry reference (what a GUI click sound is played from). */
    public static final class_6880.class_6883<class_3414> field_15015 = registerReference("ui.button.click");

    private class_3417() {
    }

    private static class_6880.class_6883<class_3414> registerReference(String path) {
        class_3414 event = register(path);
        return class_7923.field_41172.method_40290(class_7923.field_41172.method_29113(event).orElseThrow());
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
