// Stand-in for Minecraft's item interaction result (result of using an item on a block) (intermediary class_9062).
package net.minecraft;

public enum class_9062 {
    /** SUCCESS. */
    field_47728,
    /** CONSUME. */
    field_47729,
    /** PASS_TO_DEFAULT_BLOCK_INTERACTION: the block's use-without-item runs next. */
    field_47731,
    /** SKIP_DEFAULT_BLOCK_INTERACTION: nothing more runs on the block; the item's use-on still may. */
    field_47732,
    /** FAIL. */
    field_47733
}
