/*
 * Names the two parts of a garage door and gives each the lowercase string returned by
 * method_15434.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_3542;

/** Teil eines Garagentors: oben oder unten. */
public enum GaragePart implements class_3542 {
    TOP("top"),
    BOTTOM("bottom");

    private final String name;

    GaragePart(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return this.name;
    }
}
