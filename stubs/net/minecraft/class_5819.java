// Stand-in for Minecraft's random source (intermediary class_5819).
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    float method_43057();

    long method_43055();

    void method_43052(long seed);

    /** A random source seeded with {@code seed} (how the host creates one, e.g. for a level). */
    static class_5819 method_43049(long seed) {
        Random random = new Random(seed);
        return new class_5819() {
            @Override
            public float method_43057() { return random.nextFloat(); }

            @Override
            public long method_43055() { return random.nextLong(); }

            @Override
            public void method_43052(long seed) { random.setSeed(seed); }
        };
    }
}
