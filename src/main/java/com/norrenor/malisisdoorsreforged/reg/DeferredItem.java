/*
 * Holder fixed to the item registry key, so callers supply only the id and the already-registered
 * item.
 */
package com.norrenor.malisisdoorsreforged.reg;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7924;

public class DeferredItem<T extends class_1792> extends DeferredHolder<class_1792, T> {
    public DeferredItem(class_2960 id, T value) {
        super(class_7924.field_41197, id, value);
    }
}
