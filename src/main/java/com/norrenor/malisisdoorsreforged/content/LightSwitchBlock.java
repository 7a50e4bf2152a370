package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_4970;

/** Same switch as {@link BasicSwitchBlock}; only its look and map colour differ. */
public class LightSwitchBlock extends BasicSwitchBlock {
    public LightSwitchBlock(class_4970.class_2251 properties) {
        // Properties pass straight through; all behaviour comes from BasicSwitchBlock.
        super(properties);
    }
}
