package com.norrenor.malisisdoorsreforged.client.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Forge-compatible stub for ModelData. Fabric does not have this concept;
 * the class exists only to ease porting APIs that call ModelData.EMPTY.
 */
@Environment(EnvType.CLIENT)
public final class ModelData {

    /**
     * Shared single instance; the private constructor prevents any other.
     */
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
