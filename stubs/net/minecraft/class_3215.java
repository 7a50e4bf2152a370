// Stand-in for Minecraft's server chunk cache (intermediary class_3215): blockChanged, which does nothing here
// (block changes reach the clients through class_1937.method_8413).
package net.minecraft;

public class class_3215 {
    class_3215() {
    }

    /** blockChanged: marks the block to be sent to clients. */
    public void method_14128(class_2338 pos) {
    }
}
