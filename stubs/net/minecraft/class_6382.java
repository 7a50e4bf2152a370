// Stand-in for Minecraft's narration output of a GUI element (intermediary class_6382).
package net.minecraft;

/** Where a widget puts what the narrator says; the stand-in has no narrator, so it holds nothing. */
public interface class_6382 {
}
