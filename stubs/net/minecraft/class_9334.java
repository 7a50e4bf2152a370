// Stand-in for Minecraft's data component types (intermediary class_9334).
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /** CUSTOM_DATA: a free NBT compound. */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data", new class_9331.NbtCodec<>() {
        @Override
        public void write(class_2487 parent, String key, class_9279 value) {
            parent.method_10566(key, value.method_57461());
        }

        @Override
        public class_9279 read(class_2487 parent, String key) {
            return new class_9279(parent.method_10562(key));
        }
    });

    /**
     * CUSTOM_NAME. Kept in NBT as its plain string and read back as literal text (the stand-in's
     * text has no NBT form; without language files the shown string is the same).
     */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("minecraft:custom_name", new class_9331.NbtCodec<>() {
        @Override
        public void write(class_2487 parent, String key, class_2561 value) {
            parent.method_10582(key, value.getString());
        }

        @Override
        public class_2561 read(class_2487 parent, String key) {
            return class_2561.method_43470(parent.method_10558(key));
        }
    });

    /** BLOCK_STATE: property values set on the block a block item places. */
    public static final class_9331<class_9275> field_49623 = new class_9331<>("minecraft:block_state", new class_9331.NbtCodec<>() {
        @Override
        public void write(class_2487 parent, String key, class_9275 value) {
            // Kept as one string; Minecraft's codec stores the properties as a compound of
            // strings.
            parent.method_10582(key, value.asString());
        }

        @Override
        public class_9275 read(class_2487 parent, String key) {
            return class_9275.fromString(parent.method_10558(key));
        }
    });
}
