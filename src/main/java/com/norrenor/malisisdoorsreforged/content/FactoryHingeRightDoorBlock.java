package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2750;
import net.minecraft.class_4970;

/** Factory wooden door with its hinge fixed on the right. */
public class FactoryHingeRightDoorBlock extends FactoryFixedHingeDoorBlock {

    public FactoryHingeRightDoorBlock(class_4970.class_2251 properties) {
        // Every door of this block has its hinge on the right.
        super(properties, class_2750.field_12586);
    }
}
