/*
 * Defines one fixed, client-only animation, DOOR_OPEN, in a holder that cannot be instantiated.
 * The definition is 0.32 long and drives two channels, "lower" and "upper", with identical
 * keyframe tracks, so both named parts change in step. Each track has six keyframes from 0.0 to
 * 0.2 whose first vector component falls from 0.9 through 0.8, 0.7, 0.4 and 0.2 to 0.125, while
 * the other two components stay at 1.0.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

@Environment(EnvType.CLIENT)
public final class CustomModelAnimation {
    /**
     * Private so the class only serves as a holder for the constant.
     */
    private CustomModelAnimation() {
    }

    /**
     * Built once when the class loads and shared by all users. The last keyframe sits at 0.2 of
     * the 0.32 length. Every keyframe uses the same interpolation constant. The "lower" and
     * "upper" channel names must match part names in the model this is applied to, or that channel
     * has nothing to drive.
     */
    public static final class_7184 DOOR_OPEN = class_7184.class_7185.method_41818(0.32F)
            .method_41820(
                    "lower",
                    new class_7179(
                            class_7179.class_7183.field_37888,
                            new class_7186[]{
                                    new class_7186(0.0F, class_7187.method_41822(0.9F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.04F, class_7187.method_41822(0.8F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.08F, class_7187.method_41822(0.7F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.12F, class_7187.method_41822(0.4F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.16F, class_7187.method_41822(0.2F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.2F, class_7187.method_41822(0.125D, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884)
                            }
                    )
            )
            .method_41820(
                    "upper",
                    new class_7179(
                            class_7179.class_7183.field_37888,
                            new class_7186[]{
                                    new class_7186(0.0F, class_7187.method_41822(0.9F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.04F, class_7187.method_41822(0.8F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.08F, class_7187.method_41822(0.7F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.12F, class_7187.method_41822(0.4F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.16F, class_7187.method_41822(0.2F, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884),
                                    new class_7186(0.2F, class_7187.method_41822(0.125D, 1.0D, 1.0D),
                                            class_7179.class_7181.field_37884)
                            }
                    )
            )
            .method_41821();
}
