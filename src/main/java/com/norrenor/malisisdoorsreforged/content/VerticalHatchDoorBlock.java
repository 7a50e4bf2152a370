/*
 * Defines a hatch-style door whose shapes follow its swing. shapeFor reads swing progress, hinge
 * and facing from the state and turns progress into an angle of up to 90 degrees, negative for one
 * hinge side. rotatedDoorHalfBounds01 swings the four corners of a closed slab about the hinge
 * edge, then turns them about the cell centre by the facing yaw, and takes their bounding box.
 * aabb01CellToVoxelShape clamps that box to the unit cell and scales it to sixteenths, or falls
 * back to doorHalfShapeVanillaSized when the result is empty or too thin. Opening and closing each
 * run over 60 ticks.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_3414;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Vertical hatch door: each half is {@code 0.1875} thick along the door facing and swings
 * about its hinge edge.
 */
public final class VerticalHatchDoorBlock extends AnimatedHingedDoorBlock {
  /** Ticks for a full open or close. */
  private static final float OPEN_CLOSE_TICKS = 60f;

  /** Door thickness along its normal, in block units. */
  private static final double DOOR_DEPTH_01 = 0.1875;

  public VerticalHatchDoorBlock(class_4970.class_2251 properties) {
    super(properties, false, true);
  }

  @Override
  public float getAnimationSpeedOpen() {
    // Speed is the share of the swing per tick: 1/60, about 0.0167, so progress runs from 0 to 1
    // in 60 ticks.
    return 1f / OPEN_CLOSE_TICKS;
  }

  @Override
  public float getAnimationSpeedClose() {
    return 1f / OPEN_CLOSE_TICKS;
  }

  private static class_238 canonicalClosedDoorHalf01() {
    // Closed slab in cell units: full width and height, lying against the z = 0 face with depth
    // 0.1875, before any swing or facing turn.
    return new class_238(0, 0, 0, 1, 1, DOOR_DEPTH_01);
  }

  private static class_238 rotatedDoorHalfBounds01(class_2750 hinge, float swingDeg, class_2350 facing) {
    class_238 bb = canonicalClosedDoorHalf01();
    // The hinge pivot sits at x 0 for hinge field_12588 and at x 1 otherwise, on the slab's inner
    // face at z 0.1875.
    double hx = hinge == class_2750.field_12588 ? 0 : 1;
    double hz = DOOR_DEPTH_01;
    double swingRad = Math.toRadians(swingDeg);
    double swingCos = Math.cos(swingRad);
    double swingSin = Math.sin(swingRad);
    double worldYawRad = Math.toRadians(SlidingDoorBlock.hiTechObjYawDegrees(facing));
    double worldCos = Math.cos(worldYawRad);
    double worldSin = Math.sin(worldYawRad);
    double cx = 0.5;
    double cz = 0.5;

    double minX = Double.POSITIVE_INFINITY;
    double minY = bb.field_1322;
    double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = bb.field_1325;
    double maxZ = Double.NEGATIVE_INFINITY;

    // Only the four xz corners are transformed, because both turns are about the vertical axis, so
    // the slab's y range carries over unchanged.
    for (double x : new double[]{bb.field_1323, bb.field_1320}) {
      for (double z : new double[]{bb.field_1321, bb.field_1324}) {
        double sdx = x - hx;
        double sdz = z - hz;
        // swing about the hinge edge
        double x1 = hx + swingCos * sdx + swingSin * sdz;
        // Example: hinge field_12588 at full swing (-90°, cos 0, sin -1) maps corner (1, 0) to
        // (0.1875, 1.1875) and corner (0, 0.1875) to (0, 0.1875). Before the yaw turn the slab
        // therefore spans x 0 to 0.1875 and z 0.1875 to 1.1875; with a zero yaw, the part past z =
        // 1 would later be cut off by the clamp.
        double z1 = hz - swingSin * sdx + swingCos * sdz;
        // turn about the cell centre to the facing yaw
        double dx = x1 - cx;
        double dz = z1 - cz;
        // Same rotation form as the swing, but pivoting on the cell centre (0.5, 0.5) by the yaw
        // from SlidingDoorBlock.hiTechObjYawDegrees.
        double x2 = cx + worldCos * dx + worldSin * dz;
        double z2 = cz - worldSin * dx + worldCos * dz;

        minX = Math.min(minX, x2);
        maxX = Math.max(maxX, x2);
        minZ = Math.min(minZ, z2);
        maxZ = Math.max(maxZ, z2);
      }
    }

    // At angles between quarter turns this axis-aligned box is larger than the tilted slab it
    // encloses.
    return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
  }

  private static class_265 shapeFor(class_2680 state, class_1922 level, class_2338 pos) {
    float progress = swingProgress(state, level, pos);
    class_2750 hinge = state.method_11654(HINGE);
    // Progress 0 to 1 maps to 0 to ±90 degrees; for example, progress 0.5 gives -45 for hinge
    // field_12588 and 45 for the other hinge.
    float swingDeg = progress * (hinge == class_2750.field_12588 ? -90f : 90f);
    class_238 bounds = rotatedDoorHalfBounds01(hinge, swingDeg, state.method_11654(FACING));
    return aabb01CellToVoxelShape(bounds, state, progress);
  }

  /** Clamps to the cell; falls back to the vanilla door footprint when the box is empty or thinner than one pixel. */
  private static class_265 aabb01CellToVoxelShape(class_238 bounds, class_2680 state, float swingProgress) {
    double minX = Math.max(bounds.field_1323, 0);
    double maxX = Math.min(bounds.field_1320, 1);
    double minY = Math.max(bounds.field_1322, 0);
    double maxY = Math.min(bounds.field_1325, 1);
    double minZ = Math.max(bounds.field_1321, 0);
    double maxZ = Math.min(bounds.field_1324, 1);
    // Past half swing, the fallback shape is requested in its open form; otherwise in its closed
    // form.
    boolean openLikeDoor = swingProgress > 0.5f;
    // y always spans 0 to 1 from the closed slab, so an empty box here comes from x or z falling
    // outside the cell.
    if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
      return doorHalfShapeVanillaSized(state.method_11654(FACING), state.method_11654(HINGE), openLikeDoor, 16);
    }
    // A horizontal span under one pixel is too thin for a usable shape.
    if ((maxX - minX) < 0.0625 || (maxZ - minZ) < 0.0625) {
      return doorHalfShapeVanillaSized(state.method_11654(FACING), state.method_11654(HINGE), openLikeDoor, 16);
    }
    // Cell units are scaled to sixteenths for method_9541; for example, 0.1875 becomes 3.
    return class_2248.method_9541(minX * 16, minY * 16, minZ * 16, maxX * 16, maxY * 16, maxZ * 16);
  }

  @Override
  public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
    // Both this shape and the one at 207 are rebuilt from the current swing on every call.
    return shapeFor(state, level, pos);
  }

  @Override
  public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
    return method_9530(state, level, pos, context);
  }

  @Override
  public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
    // This third shape is the full cube, whatever the swing.
    return class_2248.method_9541(0, 0, 0, 16, 16, 16);
  }

  @Override
  protected @Nullable class_3414 getCustomDoorOpenSound() {
    return WelrotorDoorReborn.RUSTYHATCH_OPEN.get();
  }

  @Override
  protected @Nullable class_3414 getCustomDoorCloseSound() {
    return WelrotorDoorReborn.RUSTYHATCH_CLOSE.get();
  }
}
