package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2750;

public final class DoorHitbox {
   /** Big door panel thickness (px in 0..16 cell). */
   public static final double BIG_DOOR_PANEL_THICKNESS_VOX = 3.0;

   /** Master / opposite pillar hitbox width (px in 0..16 cell). */
    public static final double BIG_DOOR_PILLAR_WIDTH_VOX = 8.0;

    private DoorHitbox() {
    }

    /** Full 16³ cell. */
     public static class_265 interactionFullBlockCell() {
        return class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    }

    /**
     * Closed panel collision: a thin slab on the facing side over the full cell height.
     */
   public static class_265 closedBigDoorPanelCollision(class_2350 facing, class_2750 hinge) {
      // The hinge is passed on but the slice shape depends only on the facing.
      return closedBigDoorPanelSlice(facing, hinge, 0.0, 16.0);
   }

   /**
    * Vertical slice of the closed panel between {@code minY} and {@code maxY}.
    */
   public static class_265 closedBigDoorPanelSlice(class_2350 facing, class_2750 hinge, double minY, double maxY) {
      double w = BIG_DOOR_PANEL_THICKNESS_VOX;
      return switch (facing) {
         case field_11043 -> class_2248.method_9541(0.0, minY, 0.0, 16.0, maxY, w);
         case field_11035 -> class_2248.method_9541(0.0, minY, 16.0 - w, 16.0, maxY, 16.0);
         case field_11034 -> class_2248.method_9541(16.0 - w, minY, 0.0, 16.0, maxY, 16.0);
         case field_11039 -> class_2248.method_9541(0.0, minY, 0.0, w, maxY, 16.0);
         // Non-horizontal facings fall back to the south shape.
         default -> class_2248.method_9541(0.0, minY, 16.0 - w, 16.0, maxY, 16.0);
      };
   }

   /** Master block: 8px pillar on the low-coordinate edge of the cell. */
   public static class_265 bigDoorOpenPillarMasterSide(class_2350 facing) {
      double w = BIG_DOOR_PILLAR_WIDTH_VOX;
      return switch (facing) {
         // North and south panels run along X, so the pillar is cut on X; east and west panels use
         // Z.
         case field_11043, field_11035 -> class_2248.method_9541(0.0, 0.0, 0.0, w, 16.0, 16.0);
         case field_11034, field_11039 -> class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, w);
         default -> class_2248.method_9541(0.0, 0.0, 0.0, w, 16.0, 16.0);
      };
   }

   public static class_265 bigDoorOpenPillarOppositeSide(class_2350 facing) {
      double w = BIG_DOOR_PILLAR_WIDTH_VOX;
      return switch (facing) {
         // With width 8.0 the master and opposite pillars each take one half of the cell and
         // together fill it.
         case field_11043, field_11035 -> class_2248.method_9541(16.0 - w, 0.0, 0.0, 16.0, 16.0, 16.0);
         case field_11034, field_11039 -> class_2248.method_9541(0.0, 0.0, 16.0 - w, 16.0, 16.0, 16.0);
         default -> class_2248.method_9541(16.0 - w, 0.0, 0.0, 16.0, 16.0, 16.0);
      };
   }

   /** Lintel collision; same shape as the closed panel. */
   public static class_265 bigDoorLintel(class_2350 facing, class_2750 hinge) {
      // The lintel reuses the panel shape, so changing the panel thickness also changes the
      // lintel.
      return closedBigDoorPanelCollision(facing, hinge);
   }
}
