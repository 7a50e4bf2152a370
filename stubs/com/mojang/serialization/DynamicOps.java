// Stand-in for DataFixerUpper's dynamic ops: one serialized format (only NBT exists here).
package com.mojang.serialization;

public interface DynamicOps<T> {
    /** The same data in the format of {@code outOps}. */
    <U> U convertTo(DynamicOps<U> outOps, T input);
}
