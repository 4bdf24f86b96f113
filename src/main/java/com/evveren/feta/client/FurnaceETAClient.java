/*
 * Client entry point that hooks up the keybind tick listener and the HUD card renderer, then logs
 * that the client side is ready.
 */
package com.evveren.feta.client;

import com.evveren.feta.FurnaceETA;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

@Environment(EnvType.CLIENT)
public class FurnaceETAClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        FurnaceKeyHandler.register();
        HudRenderCallback.EVENT.register(FurnaceHudRenderer::render);
        FurnaceETA.LOGGER.info("FurnaceETA client initialized.");
    }
}
