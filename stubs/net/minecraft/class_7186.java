// Stand-in for Minecraft's animation keyframe (intermediary class_7186): a time (seconds), a value and an interpolation.
package net.minecraft;

import org.joml.Vector3f;

public record class_7186(float timestamp, Vector3f target, class_7179.class_7181 interpolation) {
}
