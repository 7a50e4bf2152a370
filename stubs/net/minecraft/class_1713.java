// Stand-in for Minecraft's menu click type (intermediary class_1713).
package net.minecraft;

/** The click kinds the stand-in's menus handle. */
public enum class_1713 {
    /** PICKUP: left (button 0) or right (button 1) click on a slot. */
    field_7790,
    /** QUICK_MOVE: shift click. */
    field_7794,
    /** SWAP: number key; button is the hotbar slot (0-8) or 40 for the off hand. */
    field_7791
}
