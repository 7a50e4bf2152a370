// Stand-in for Minecraft's packet (intermediary class_2596): the listener type it is meant for.
package net.minecraft;

public interface class_2596<T> {
}
