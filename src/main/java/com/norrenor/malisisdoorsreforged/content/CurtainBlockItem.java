/*
 * Gives curtain items a name for each color by reading the color from block-state properties
 * stored on the stack.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1747;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_9275;
import net.minecraft.class_9334;

public final class CurtainBlockItem extends class_1747 {
public CurtainBlockItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    /**
     * Starts from the block's default state and applies the stack's stored properties if there are
     * any, so a stack without them reports the default state's color.
     */
    public static class_1767 colorFromStack(class_1799 stack, class_2248 curtainBlock) {
        class_2680 state = curtainBlock.method_9564();
        class_9275 props = stack.method_57824(class_9334.field_49623);
        if (props != null) {
            state = props.method_57415(state);
        }
        return state.method_11654(CurtainBlock.COLOR);
    }

    /**
     * Builds the translation key from the color's name; for example, a color whose method_15434 is
     * red gives item.malisisdoorreborn.curtains.red.
     */
    @Override
    public class_2561 method_7864(class_1799 stack) {
        class_1767 color = colorFromStack(stack, method_7711());
        return class_2561.method_43471("item.malisisdoorreborn.curtains." + color.method_15434());
    }
}
