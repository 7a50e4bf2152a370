// Stand-in for Minecraft's entity model set (intermediary class_5599); the stand-in has no entity models.
package net.minecraft;

public class class_5599 {
}
