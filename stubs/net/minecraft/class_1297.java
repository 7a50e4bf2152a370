// Stand-in for Minecraft's entity (intermediary class_1297): level, position, rotation, sneaking, UUID.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private class_1937 level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;

    protected class_1297(class_1937 level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public class_1937 method_37908() {
        return level;
    }

    /** Host: the entity now lives in {@code level} (it changed dimension). */
    void setLevel(class_1937 level) {
        this.level = level;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** blockPosition: the block the feet are in. */
    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    /** Moves the entity (host: movement is not simulated). */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Sets the look direction: yaw (0 = south, 90 = west) and pitch (positive = down), in degrees. */
    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    /** Width and height of the entity's box (centred on x/z, from the feet up). */
    protected float bbWidth() {
        // This stub gives zero for every entity but players; Minecraft takes width, height and eye
        // height from the entity's type and pose.
        return 0.0F;
    }

    protected float bbHeight() {
        return 0.0F;
    }

    /** Host: the entity's box at its position. */
    public class_238 boundingBox() {
        double h = bbWidth() / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + bbHeight(), z + h);
    }

    /** checkInsideBlocks: each block whose cell the box overlaps gets its entity-inside hook (after a move). */
    void checkInsideBlocks() {
        class_238 box = boundingBox();
        int x0 = (int) Math.floor(box.field_1323 + 1.0E-7), x1 = (int) Math.floor(box.field_1320 - 1.0E-7);
        int y0 = (int) Math.floor(box.field_1322 + 1.0E-7), y1 = (int) Math.floor(box.field_1325 - 1.0E-7);
        int z0 = (int) Math.floor(box.field_1321 + 1.0E-7), z1 = (int) Math.floor(box.field_1324 - 1.0E-7);
        for (int bx = x0; bx <= x1; bx++) {
            for (int by = y0; by <= y1; by++) {
                for (int bz = z0; bz <= z1; bz++) {
                    class_2338 pos = new class_2338(bx, by, bz);
                    class_2680 state = level.method_8320(pos);
                    state.method_26204().method_9548(state, level, pos, this);
                }
            }
        }
    }

    /** Height of the eyes above the feet. */
    protected float eyeHeight() {
        return 0.0F;
    }

    /** Eye position (no movement between ticks, so the partial tick does not matter). */
    public class_243 method_5836(float partialTick) {
        return new class_243(x, y + eyeHeight(), z);
    }

    /** Horizontal direction the entity looks towards. */
    public class_2350 method_5735() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5715() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** isAlive: nothing kills or removes an entity here. */
    public boolean method_5805() {
        return true;
    }
}
