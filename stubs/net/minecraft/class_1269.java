// Stand-in for Minecraft's interaction result (intermediary class_1269).
package net.minecraft;

public enum class_1269 {
    /** SUCCESS (swings the arm). */
    field_5812,
    /** CONSUME. */
    field_21466,
    /** PASS. */
    field_5811,
    /** FAIL. */
    field_5814;

    /** consumesAction: the action happened (success or consume). */
    public boolean method_23665() {
        return this == field_5812 || this == field_21466;
    }
}
