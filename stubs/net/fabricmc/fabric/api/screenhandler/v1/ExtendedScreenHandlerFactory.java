// Stand-in for Fabric API's menu provider with opening data (sent to the client with the open-menu packet).
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
    /** The data the client's menu type is given when the menu opens. */
    D getScreenOpeningData(class_3222 player);
}
