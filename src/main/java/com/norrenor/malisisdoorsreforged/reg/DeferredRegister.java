/*
 * Registers entries under a mod namespace at the moment register is called, and returns holders
 * that already contain the value. create finds the built-in registry for one of the supported keys
 * and throws IllegalArgumentException for any other. Blocks and Items fix their registry and
 * override register to return typed holders. Because registration happens immediately, every call
 * must run while the built-in registries still accept new entries; the register(Object) overload
 * does nothing and exists only for call-site compatibility.
 */
package com.norrenor.malisisdoorsreforged.reg;

import java.util.function.Supplier;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Wrapper pour simuler
 * {@link net.neoforged.neoforge.registries.DeferredRegister} avec des noms
 * compatibles
 */
public class DeferredRegister<T> {

    protected final class_5321<? extends class_2378<T>> registryKey;
    protected final class_2378<T> registry;
    protected final String modid;

    protected DeferredRegister(class_5321<? extends class_2378<T>> registryKey, class_2378<T> registry, String modid) {
        this.registryKey = registryKey;
        this.registry = registry;
        this.modid = modid;
    }

    protected class_2960 id(String name) {
        // Every id is namespaced by modid; for example, modid "x" and name "door" give x:door.
        return class_2960.method_60655(modid, name);
    }

    public <I extends T> DeferredHolder<T, I> register(
        String name,
        Supplier<? extends I> supplier) {
        class_2960 id = id(name);
        // supplier.get() runs right here, and the instance it returns is both registered and
        // stored in the holder; the supplier itself is not kept.
        I value = class_2378.method_10230(registry, id, supplier.get());
        return new DeferredHolder<>(registryKey, id, value);
    }

    /**
     * Pas de souscription Forge : tout s’enregistre à l’appel de {@link #register}.
     */
    public void register(Object modEventBus) {
    }

    // --- Factory ---

    public static <T> DeferredRegister<T> create(
        class_5321<? extends class_2378<T>> registryKey,
        String modid) {
        // The cast relies on resolve returning the registry whose element type matches the key's
        // type parameter.
        @SuppressWarnings("unchecked")
        class_2378<T> registry = (class_2378<T>) resolve(registryKey);
        return new DeferredRegister<>(registryKey, registry, modid);
    }

    public static Blocks createBlocks(String modid) {
        return new Blocks(modid);
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    private static class_2378<?> resolve(class_5321<? extends class_2378<?>> registryKey) {
        // Exactly six keys are mapped, each to its built-in registry; any other key falls through
        // to the exception below.
        if (registryKey.equals(class_7924.field_41254)) {
            return class_7923.field_41175;
        }
        if (registryKey.equals(class_7924.field_41197)) {
            return class_7923.field_41178;
        }
        if (registryKey.equals(class_7924.field_41255)) {
            return class_7923.field_41181;
        }
        if (registryKey.equals(class_7924.field_41207)) {
            return class_7923.field_41187;
        }
        if (registryKey.equals(class_7924.field_41225)) {
            return class_7923.field_41172;
        }
        if (registryKey.equals(class_7924.field_44688)) {
            return class_7923.field_44687;
        }
        throw new IllegalArgumentException(
            "DeferredRegister: registre non supporté " + registryKey.method_29177());
    }

    // --- Sous-classes ---

    public static final class Blocks extends DeferredRegister<class_2248> {
        Blocks(String modid) {
            super(class_7924.field_41254, class_7923.field_41175, modid);
        }

        /**
         * Registers into the block registry directly and narrows the return type to DeferredBlock,
         * so callers keep the concrete block type.
         */
        @Override
        public <B extends class_2248> DeferredBlock<B> register(
            String name,
            Supplier<? extends B> supplier) {
            class_2960 id = id(name);
            B value = class_2378.method_10230(class_7923.field_41175, id, supplier.get());
            return new DeferredBlock<>(id, value);
        }

        /** Bloc simple sans BE ni renderer. */
        public DeferredBlock<class_2248> registerSimpleBlock(
            String name,
            class_4970.class_2251 properties) {
            // The lambda builds a plain block from the given properties when register invokes it
            // immediately.
            return register(name, () -> new class_2248(properties));
        }
    }

    public static final class Items extends DeferredRegister<class_1792> {
        Items(String modid) {
            super(class_7924.field_41197, class_7923.field_41178, modid);
        }

        /**
         * Same immediate registration as Blocks.register, but into the item registry, returning a
         * DeferredItem.
         */
        @Override
        public <I extends class_1792> DeferredItem<I> register(
            String name,
            Supplier<? extends I> supplier) {
            class_2960 id = id(name);
            I value = class_2378.method_10230(class_7923.field_41178, id, supplier.get());
            return new DeferredItem<>(id, value);
        }

        public DeferredItem<class_1792> registerSimpleItem(String name, class_1792.class_1793 properties) {
            return register(name, () -> new class_1792(properties));
        }

        public DeferredItem<class_1747> registerSimpleBlockItem(
            String name,
            DeferredHolder<class_2248, ? extends class_2248> block) {
            // block.get() is read inside the supplier, which register calls at once, so the item
            // wraps the block the holder already contains and uses default item settings.
            return register(name, () -> new class_1747(block.get(), new class_1792.class_1793()));
        }
    }
}
