// Stand-in for Minecraft's level accessor (intermediary class_1936).
package net.minecraft;

public interface class_1936 extends class_4538 {
    /** scheduleTick: the block's tick (method_9588) runs after {@code delay} game ticks if the block is still there. */
    void method_39279(class_2338 pos, class_2248 block, int delay);

    /** scheduleTick for a fluid (recorded; the stand-in has no fluid engine). */
    void method_39281(class_2338 pos, class_3611 fluid, int delay);
}
