// Stand-in for Minecraft's texture atlas (intermediary class_1059): sprites by texture id, the missing sprite for an absent one.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1059 {
    /** BLOCK_ATLAS_TEXTURE. */
    public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
    /** The id of the missing (magenta/black) sprite. */
    public static final class_2960 MISSING = class_2960.method_60656("missingno");
    /** The atlas is a grid of GRID x GRID sprite cells; a sprite keeps its cell once placed. */
    private static final int GRID = 64;

    private final class_2960 id;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();

    public class_1059(class_2960 id) {
        this.id = id;
        place(MISSING);
    }

    /**
     * getSprite. A texture is present when its file is on the class path
     * ({@code assets/<ns>/textures/<path>.png}) or when it is the texture of a registered block
     * ({@code <ns>:block/<name>}) or item ({@code <ns>:item/<name>}): the stand-in takes every registered
     * block and item to ship its texture. Anything else gives the missing sprite.
     */
    public synchronized class_1058 method_4608(class_2960 texture) {
        class_1058 sprite = sprites.get(texture);
        if (sprite != null) return sprite;
        return present(texture) ? place(texture) : sprites.get(MISSING);
    }

    private class_1058 place(class_2960 texture) {
        int cell = sprites.size();
        // Past 64 x 64 sprites this throws. Minecraft's atlas never fails a lookup and gives the
        // missing sprite for any unknown id.
        if (cell >= GRID * GRID) throw new IllegalStateException("atlas " + id + " is full");
        float u = (cell % GRID) / (float) GRID;
        float v = (cell / GRID) / (float) GRID;
        class_1058 sprite = new class_1058(texture, u, u + 1F / GRID, v, v + 1F / GRID);
        sprites.put(texture, sprite);
        return sprite;
    }

    private static boolean present(class_2960 texture) {
        String ns = texture.method_12836();
        String path = texture.method_12832();
        if (class_1059.class.getClassLoader().getResource("assets/" + ns + "/textures/" + path + ".png") != null) {
            return true;
        }
        if (path.startsWith("block/")) {
            return class_7923.field_41175.method_10235().contains(class_2960.method_60655(ns, path.substring(6)));
        }
        if (path.startsWith("item/")) {
            return class_7923.field_41178.method_10235().contains(class_2960.method_60655(ns, path.substring(5)));
        }
        return false;
    }
}
