// Stand-in for Minecraft's block model renderer (intermediary class_778): sends a model's quads to a vertex consumer.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public class class_778 {
    class_778() {
    }

    /**
     * render: every quad of the model (each face's, then the unculled ones, the random seeded 42 before each
     * query), positions through the pose, normal = the quad's face through the pose; a tinted quad (tint index
     * not -1) takes the colour {@code red, green, blue}, an untinted one white.
     */
    public void method_3367(class_4587.class_4665 pose, class_4588 consumer, @Nullable class_2680 state,
            class_1087 model, float red, float green, float blue, int light, int overlay) {
        for (class_2350 face : class_2350.values()) {
            for (class_777 quad : model.method_4707(state, face, class_5819.method_43049(42L))) {
                emit(pose, consumer, quad, red, green, blue, light, overlay);
            }
        }
        for (class_777 quad : model.method_4707(state, null, class_5819.method_43049(42L))) {
            emit(pose, consumer, quad, red, green, blue, light, overlay);
        }
    }

    private static void emit(class_4587.class_4665 pose, class_4588 consumer, class_777 quad, float red, float green,
            float blue, int light, int overlay) {
        boolean tinted = quad.method_3359() != -1;
        int r = tinted ? channel(red) : 255;
        int g = tinted ? channel(green) : 255;
        int b = tinted ? channel(blue) : 255;
        int[] data = quad.method_3357();
        int stride = data.length / 4;
        class_2350 face = quad.method_3358();
        for (int i = 0; i < 4; i++) {
            int o = i * stride;
            consumer.method_56824(pose, Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]),
                            Float.intBitsToFloat(data[o + 2]))
                    .method_1336(r, g, b, 255)
                    .method_22913(Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]))
                    .method_22922(overlay)
                    .method_60803(light)
                    .method_60831(pose, face.method_10148(), face.method_10164(), face.method_10165());
        }
    }

    private static int channel(float c) {
        return Math.max(0, Math.min(255, Math.round(c * 255)));
    }
}
