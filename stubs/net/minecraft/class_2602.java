// Stand-in for Minecraft's client play packet listener (intermediary class_2602).
package net.minecraft;

public interface class_2602 {
}
