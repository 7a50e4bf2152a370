// Stand-in for Minecraft's tooltip flag (normal or advanced tooltips) (intermediary class_1836).
package net.minecraft;

/**
 * Has no isAdvanced or isCreative, unlike Minecraft's flag.
 */
public interface class_1836 {}
