package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2750;
import net.minecraft.class_4970;

/** Factory wooden door with its hinge fixed on the left. */
public class FactoryHingeLeftDoorBlock extends FactoryFixedHingeDoorBlock {

    public FactoryHingeLeftDoorBlock(class_4970.class_2251 properties) {
        // Every door of this block has its hinge on the left.
        super(properties, class_2750.field_12588);
    }
}
