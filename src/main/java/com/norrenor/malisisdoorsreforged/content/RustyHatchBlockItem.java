package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

public class RustyHatchBlockItem extends class_1747 {
    public RustyHatchBlockItem(class_2248 block, class_1792.class_1793 properties) {
        super(block, properties);
    }

    /**
     * Placement only checks whether the state can stay at the target position; entity collision
     * is not checked.
     */
    @Override
    protected boolean method_7709(class_1750 context, class_2680 state) {
        // Unlike the default, standing entities do not block placement; when method_20360 is false
        // the survival check is also skipped.
        return !method_20360() || state.method_26184(context.method_8045(), context.method_8037());
    }
}
