package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.jetbrains.annotations.Nullable;

/**
 * Block item for factory custom doors. {@link #method_7707}, {@link #method_7712} and {@link #method_7709}
 * all work on the context returned by {@link #method_16356}.
 */
public final class FactoryCustomDoorItem extends class_1747 {

	public FactoryCustomDoorItem(FactoryCustomDoorBlock block, class_1792.class_1793 properties) {
		super(block, properties);
	}

	/**
	 * Moves the context to the placement position resolved by {@link FactoryDoorPlacement}.
	 * <p>
	 * @return Context at that position, or the original context when no position is resolved.
	 */
	@Nullable
	public class_1750 method_16356(class_1750 ctx) {
		// With no resolved position the original context is used, so a null return can only come
		// from contextAt.
		class_2338 pos = FactoryDoorPlacement.resolvePlacementPosition(ctx);
		if (pos == null) {
			return ctx;
		}
		return FactoryDoorPlacement.contextAt(ctx, pos);
	}

	@Nullable
	protected class_2680 method_7707(class_1750 ctx) {
		// Resolves the position again, so a context that was already moved is moved a second time.
		class_1750 at = method_16356(ctx);
		if (at == null) return null;
		return this.method_7711().method_9605(at);
	}

	@Override
	public class_1269 method_7712(class_1750 ctx) {
		class_1750 at = method_16356(ctx);
		if (at == null) return class_1269.field_5814;
		return super.method_7712(at);
	}

	protected boolean method_7709(class_1750 ctx, class_2680 state) {
		class_1750 at = method_16356(ctx);
		if (at == null) return false;
		// Checks the state built for the moved position, not the state passed in, so the check
		// matches what method_9605 places there.
		class_2680 placement = this.method_7711().method_9605(at);
		if (placement == null) return false;
		return placement.method_26184(at.method_8045(), at.method_8037());
	}
}
