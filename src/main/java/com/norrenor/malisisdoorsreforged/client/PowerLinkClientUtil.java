/*
 * Client helpers for previewing power links. They read the start position stored on the linker
 * item and guess from local block states whether a source is powered. They also check whether a
 * target is lit through the links in PowerLinkClientCache, and test whether two positions are
 * within link range.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.WelrotorRelayBlock;

import java.util.LinkedHashSet;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_638;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/** Lecture des tags d'outils / état approximatif côté client pour aperçu des liens. */
@Environment(EnvType.CLIENT)
public final class PowerLinkClientUtil {

	public static final String TAG_POW_START = "PowLnkStart";
	public static final String TAG_POW_DIM = "PowLnkDim";

	private PowerLinkClientUtil() {
	}

	@Nullable
	public static class_2338 readLinkerStart(class_1799 stack, class_638 level) {
		// Null for an empty stack or any item other than POWER_LINKER_ITEM.
		if (stack.method_7960() || !stack.method_31574(WelrotorDoorReborn.POWER_LINKER_ITEM.get())) {
			return null;
		}
		class_2487 root = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
		if (!root.method_10545(TAG_POW_START)) {
			return null;
		}
		String dimStr = root.method_10558(TAG_POW_DIM);
		// An empty dimension string skips the check, so the start is accepted in any world;
		// otherwise it must match the current level's id.
		if (!dimStr.isEmpty()) {
			class_2960 dimId = class_2960.method_60654(dimStr);
			if (!level.method_27983().method_29177().equals(dimId)) {
				return null;
			}
		}
		return class_2338.method_10092(root.method_10537(TAG_POW_START));
	}

	public static boolean approxStartPowered(class_638 level, class_2338 start) {
		// Reads only the client's block state: switches report field_12484, a relay reports
		// POWERED when it has that property, and every other block counts as unpowered.
		class_2680 st = level.method_8320(start);
		if (st.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get()) || st.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get())) {
			return st.method_11654(class_2741.field_12484);
		}
		if (st.method_27852(WelrotorDoorReborn.RELAY.get()) && st.method_28498(WelrotorRelayBlock.POWERED)) {
			return st.method_11654(WelrotorRelayBlock.POWERED);
		}
		return false;
	}

	/** true si la cible est liée à au moins une source alimentée (approximation client). */
	public static boolean isTargetLitByAnyLinkingStart(class_638 level, class_2338 target) {
		// Scans every source in the cache and stops at the first one that both lists the target
		// and is powered, so the cost grows with the number of sources.
		for (Map.Entry<class_2338, LinkedHashSet<class_2338>> e : PowerLinkClientCache.links().entrySet()) {
			if (!e.getValue().contains(target)) {
				continue;
			}
			if (approxStartPowered(level, e.getKey())) {
				return true;
			}
		}
		return false;
	}

	public static boolean withinLinkRange(class_2338 a, class_2338 b) {
		// Each axis difference may be at most 30,000,000, e.g. a difference of 30,000,001 on any
		// axis returns false before the second test.
		final int lim = 30_000_000;
		class_2338 dv = b.method_10059(a);
		if (Math.abs(dv.method_10263()) > lim || Math.abs(dv.method_10264()) > lim || Math.abs(dv.method_10260()) > lim) {
			return false;
		}
		// The cast makes lim * lim = 900,000,000,000,000 a long product, which an int could not
		// hold.
		return a.method_10262(b) <= (long) lim * lim;
	}
}
