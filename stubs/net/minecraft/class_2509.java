// Stand-in for Minecraft's NBT dynamic ops (intermediary class_2509): NBT as a DataFixerUpper format.
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {
    }

    /** NBT is the only format of the stand-in, so the data stays as it is. */
    @Override
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, class_2520 input) {
        if (outOps != this) {
            throw new UnsupportedOperationException("Only NBT ops exist in the stand-in");
        }
        return (U) input;
    }
}
