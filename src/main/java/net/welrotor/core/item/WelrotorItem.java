/*
 * Subclass of class_1792 that passes its properties unchanged to the parent constructor.
 */
package net.welrotor.core.item;

import net.minecraft.class_1792;

public class WelrotorItem extends class_1792 {
    public WelrotorItem(class_1792.class_1793 properties) {
        super(properties);
    }
}
