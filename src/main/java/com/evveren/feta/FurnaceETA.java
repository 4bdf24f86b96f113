/*
 * Common entry point; it only logs at startup and holds the mod id and the logger that the client
 * classes share.
 */
package com.evveren.feta;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FurnaceETA implements ModInitializer {
    public static final String MOD_ID = "furnaceeta";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("FurnaceETA initialized.");
    }
}
