package com.evveren.feta.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3417;

@Environment(EnvType.CLIENT)
public class FurnaceDing {

    /**
     * Plays the experience "ding" through the game's sound manager, as a UI sound at normal pitch.
     */
    public static void play() {
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(class_3417.field_14627, 1.0F));
    }
}
