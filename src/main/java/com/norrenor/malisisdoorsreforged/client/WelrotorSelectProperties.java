/*
 * Registers two select item-model properties so item model JSON can switch model variants on a
 * string read from the stack. Each property is a record with no fields whose TYPE pairs a unit
 * codec for the property itself with Codec.STRING for the case values. Each get ignores level,
 * owner, seed and display context, and delegates to a static method on the item class:
 * ForcefieldControllerItem.modelState or ForcefieldDetonatorItem.modelMode. register must run
 * before models naming these identifiers are decoded.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.ForcefieldControllerItem;
import com.norrenor.malisisdoorsreforged.content.ForcefieldDetonatorItem;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Custom select item model properties. */
public final class WelrotorSelectProperties {

    private WelrotorSelectProperties() {
    }

    public static void register() {
        // Each identifier is the key used in model JSON. It maps to a TYPE constant, which decodes
        // both the property and its string cases.
        SelectItemModelProperties.ID_MAPPER.put(
            Identifier.fromNamespaceAndPath("malisisdoorreborn", "forcefield_state"),
            ForcefieldState.TYPE);
        SelectItemModelProperties.ID_MAPPER.put(
            Identifier.fromNamespaceAndPath("malisisdoorreborn", "detonator_mode"),
            DetonatorMode.TYPE);
    }

    public record ForcefieldState() implements SelectItemModelProperty<String> {
        /**
         * The unit codec fits a property without parameters; Codec.STRING decodes the case keys
         * listed in the model.
         */
        public static final SelectItemModelProperty.Type<ForcefieldState, String> TYPE =
            SelectItemModelProperty.Type.create(MapCodec.unit(new ForcefieldState()), Codec.STRING);

        @Override
        public String get(
            ItemStack stack,
            @Nullable ClientLevel level,
            @Nullable LivingEntity owner,
            int seed,
            ItemDisplayContext displayContext) {
            // The returned string is compared against the model's case values, so only the stack
            // affects which variant is shown.
            return ForcefieldControllerItem.modelState(stack);
        }

        @Override
        public SelectItemModelProperty.Type<ForcefieldState, String> type() {
            return TYPE;
        }

        @Override
        public Codec<String> valueCodec() {
            // Must agree with the value codec given to TYPE, so decoded cases and returned values
            // are the same kind of string.
            return Codec.STRING;
        }
    }

    public record DetonatorMode() implements SelectItemModelProperty<String> {
        /**
         * Same shape as ForcefieldState, but the selected value comes from the detonator item's
         * mode.
         */
        public static final SelectItemModelProperty.Type<DetonatorMode, String> TYPE =
            SelectItemModelProperty.Type.create(MapCodec.unit(new DetonatorMode()), Codec.STRING);

        @Override
        public String get(
            ItemStack stack,
            @Nullable ClientLevel level,
            @Nullable LivingEntity owner,
            int seed,
            ItemDisplayContext displayContext) {
            return ForcefieldDetonatorItem.modelMode(stack);
        }

        @Override
        public SelectItemModelProperty.Type<DetonatorMode, String> type() {
            return TYPE;
        }

        @Override
        public Codec<String> valueCodec() {
            return Codec.STRING;
        }
    }
}
