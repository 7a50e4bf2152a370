// Stand-in for Minecraft's six-way facing block (intermediary class_2318).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public abstract class class_2318 extends class_2248 {
    /** FACING (all six directions). */
    public static final class_2753 field_10927 = class_2741.field_12525;

    protected class_2318(class_4970.class_2251 properties) {
        super(properties);
    }

    /** codec. */
    protected abstract MapCodec<? extends class_2318> method_53969();
}
