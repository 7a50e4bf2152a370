/*
 * Holder fixed to the block registry key, so callers supply only the id and the already-registered
 * block.
 */
package com.norrenor.malisisdoorsreforged.reg;

import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7924;

public class DeferredBlock<T extends class_2248> extends DeferredHolder<class_2248, T> {
    public DeferredBlock(class_2960 id, T value) {
        super(class_7924.field_41254, id, value);
    }
}
