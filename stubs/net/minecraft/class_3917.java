// Stand-in for Minecraft's menu type (intermediary class_3917).
package net.minecraft;

/** Identifies a kind of menu (registered in class_7923's menu registry); the client builds its menu from it. */
public class class_3917<T extends class_1703> {
    protected class_3917() {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41187.method_10221(this);
        return "MenuType{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
