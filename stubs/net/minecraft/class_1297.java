// Stand-in for Minecraft's entity (intermediary class_1297): level, position, rotation, sneaking, UUID.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private final class_1937 level;
    private final UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;
    private boolean removed;

    protected class_1297(class_1937 level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public class_1937 method_37908() {
        return level;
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

    public boolean method_5805() {
        return !removed;
    }

    /** Removes the entity from the game (host). */
    public void discard() {
        removed = true;
    }
}
