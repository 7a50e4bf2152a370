/*
 * Names four garage door states: two at rest, two in motion.
 */
package com.norrenor.malisisdoorsreforged.Garage;

public enum GarageDoorAnimationState {
    CLOSED,
    CLOSING,
    OPEN,
    OPENING;
}
