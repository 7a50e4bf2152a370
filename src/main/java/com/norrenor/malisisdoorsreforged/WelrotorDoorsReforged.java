package com.norrenor.malisisdoorsreforged;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Entrée principale du loader Fabric. */
public class WelrotorDoorsReforged implements ModInitializer {
    public static final String MOD_ID = "malisisdoorsreforged";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // All common registration happens in WelrotorDoorReborn.init; this class only logs
        // afterwards.
        WelrotorDoorReborn.init();
        LOGGER.info("WelrotorDoorsReforged initialisé.");
    }
}
