package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2399;
import net.minecraft.class_4970;

/** Ladder block for the rusty hatch shaft. */
public class RustyHatchLadderBlock extends class_2399 {

	/**
	 * Kept as a class_2399, so the hatch's ladder checks accept it.
	 */
	public RustyHatchLadderBlock(class_4970.class_2251 properties) {
		super(properties);
	}
}
