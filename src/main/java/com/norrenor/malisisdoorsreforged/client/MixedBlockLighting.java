package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_765;

/**
 * Helpers lumière partagés par le rendu bloc et item.
 */
@Environment(EnvType.CLIENT)
public final class MixedBlockLighting {

	private MixedBlockLighting() {
	}

	/**
	 * @param level monde
	 * @param pos position à échantillonner
	 * @return lumière packée (blocs/ciel), lumière au centre
	 */
	public static int packedAt(class_1937 level, class_2338 pos) {
		// Block and sky light are read separately and packed together, so each channel keeps its
		// own level.
		int mb = level.method_8314(class_1944.field_9282, pos);
		int ms = level.method_8314(class_1944.field_9284, pos);
		return class_765.method_23687(mb, ms);
	}

	/**
	 * @param level monde
	 * @param center centre du cube 3×3×3
	 * @return lumière max packée sur les 27 positions du cube 3×3×3
	 */
	public static int packedMaxAround(class_1937 level, class_2338 center) {
		// Each channel takes its maximum independently, so the packed result may pair block light
		// and sky light from two different positions.
		int maxB = 0;
		int maxS = 0;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					class_2338 p = center.method_10069(dx, dy, dz);
					maxB = Math.max(maxB, level.method_8314(class_1944.field_9282, p));
					maxS = Math.max(maxS, level.method_8314(class_1944.field_9284, p));
				}
			}
		}
		return class_765.method_23687(maxB, maxS);
	}

	/**
	 * Maximum de lumière sur le centre et ses 6 voisins directs.
	 *
	 * @param level monde client
	 * @param center centre échantillonné
	 * @return lumière max packée (centre + 6 voisins axiaux)
	 */
	public static int packedMaxNeighbours(class_1937 level, class_2338 center) {
		// The center is sampled first, so the result is never lower than the center's own light;
		// six axial neighbours are added without diagonals.
		int maxB = level.method_8314(class_1944.field_9282, center);
		int maxS = level.method_8314(class_1944.field_9284, center);
		for (class_2350 d : class_2350.values()) {
			class_2338 p = center.method_10093(d);
			maxB = Math.max(maxB, level.method_8314(class_1944.field_9282, p));
			maxS = Math.max(maxS, level.method_8314(class_1944.field_9284, p));
		}
		return class_765.method_23687(maxB, maxS);
	}
}
