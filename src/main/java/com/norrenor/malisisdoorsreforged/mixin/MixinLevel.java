/*
 * Replaces three default redstone signal queries on class_8235. When PowerManager is not
 * suppressing linked probes and the implementor is a class_1937, each query asks
 * PowerManager.getRedstonePower first. A positive linked value is returned at once; otherwise the
 * query falls back to the block-state computation.
 */
package com.norrenor.malisisdoorsreforged.mixin;

import com.norrenor.malisisdoorsreforged.content.PowerManager;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_8235;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(class_8235.class)
public interface MixinLevel {

	@Overwrite
	default boolean method_49807(class_2338 pos, class_2350 direction) {
		if (!PowerManager.isLinkedRedstoneProbeSuppressed() && this instanceof class_1937 level
				&& PowerManager.getRedstonePower(level, pos, direction) > 0) {
			return true;
		}
		// Delegates to method_49808, which is overwritten below and so also consults PowerManager.
		class_8235 self = (class_8235) this;
		return self.method_49808(pos, direction) > 0;
	}

	@Overwrite
	default int method_49808(class_2338 pos, class_2350 direction) {
		if (!PowerManager.isLinkedRedstoneProbeSuppressed() && this instanceof class_1937 level) {
			int power = PowerManager.getRedstonePower(level, pos, direction);
			if (power > 0) {
				return power;
			}
		}
		class_8235 self = (class_8235) this;
		class_2680 blockstate = self.method_8320(pos);
		int i = blockstate.method_26195(self, pos, direction);
		// When the state passes method_26212, the larger of its own signal and method_49809 at pos
		// is used. For example, an own signal of 3 and 9 from method_49809 gives 9.
		return blockstate.method_26212(self, pos) ? Math.max(i, self.method_49809(pos)) : i;
	}

	@Overwrite
	default int method_49805(class_2338 pos, class_2350 direction) {
		if (!PowerManager.isLinkedRedstoneProbeSuppressed() && this instanceof class_1937 level) {
			int power = PowerManager.getRedstonePower(level, pos, direction);
			if (power > 0) {
				return power;
			}
		}
		class_8235 self = (class_8235) this;
		return self.method_8320(pos).method_26203(self, pos, direction);
	}

}
