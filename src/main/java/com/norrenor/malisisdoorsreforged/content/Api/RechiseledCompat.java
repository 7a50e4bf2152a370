package com.norrenor.malisisdoorsreforged.content.Api;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2343;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Optional integration with Rechiseled when {@value #RECHISELED_MODID} is present.
 * Blocks that provide a block entity ({@link class_2343}) are not mixable.
 */
public final class RechiseledCompat {
  private static final String RECHISELED_MODID = "rechiseled";

  private RechiseledCompat() {
  }

  public static boolean isLoaded() {
    return FabricLoader.getInstance().isModLoaded(RECHISELED_MODID);
  }

  /**
   * Whether {@code stack} may be mixed as a Rechiseled source block.
   * Always {@code false} when Rechiseled is not installed.
   */
  public static boolean canMix(class_1799 stack) {
    if (!isLoaded()) {
      return false;
    }
    if (!(stack.method_7909() instanceof class_1747 blockItem)) {
      return false;
    }
    class_2248 block = blockItem.method_7711();
    // Any block that has a block entity is refused before its registry id is looked up.
    if (block instanceof class_2343) {
      return false;
    }
    // Only blocks registered under the Rechiseled namespace count, not blocks added by other mods.
    class_2960 id = class_7923.field_41175.method_10221(block);
    return id != null && RECHISELED_MODID.equals(id.method_12836());
  }
}
