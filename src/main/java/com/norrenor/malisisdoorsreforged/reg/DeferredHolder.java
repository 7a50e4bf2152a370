/*
 * Pairs a registry key, built from a registry and an id, with a value that is already registered,
 * and exposes it as a Supplier. get returns the stored value directly; nothing is looked up later.
 */
package com.norrenor.malisisdoorsreforged.reg;

import java.util.function.Supplier;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

public class DeferredHolder<R, T extends R> implements Supplier<T> {

    protected final class_5321<R> key;
    protected final T value;

    public DeferredHolder(class_5321<? extends class_2378<R>> registry, class_2960 id, T value) {
        this.key = class_5321.method_29179(registry, id);
        this.value = value;
    }

    @Override
    public T get() {
        return value;
    }

    public class_5321<R> getKey() {
        return key;
    }

    public class_2960 getId() {
        // The id is read back from the key rather than stored a second time.
        return key.method_29177();
    }
}
