// Stand-in for Minecraft's living entity (intermediary class_1309): held item stacks.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 level, UUID uuid) {
        super(level, uuid);
    }

    public abstract class_1799 method_5998(class_1268 hand);

    /** Puts a stack in a hand. */
    public abstract void method_6122(class_1268 hand, class_1799 stack);

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    /** getOffhandItem. */
    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }
}
