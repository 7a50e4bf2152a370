/*
 * A plain block item for the mixed block; the block and its entity read and write the stack's
 * stored pair.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;

/**
 * Item form of the mixed block.
 */
public final class MixedBlockItem extends class_1747 {

    public MixedBlockItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }
}
