package com.evveren.feta.client;

import com.evveren.feta.host.Game;

import java.awt.event.KeyEvent;

import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_489;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Each test starts in a new world with a player, no screen, no crosshair hit, no pins and the HUD shown. */
abstract class FurnaceWorld {
    static final class_310 mc = Game.client;
    static final class_2338 POS = new class_2338(1, 64, 2);

    @BeforeEach
    void newWorld() {
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746();
        mc.field_1765 = null;
        mc.field_1690.field_1842 = false;
        mc.method_1483().played.clear();
        Game.close();
        Game.tick();
        FurnaceTracker.pins.clear();
        FurnaceTracker.currentlyOpenFurnacePos = null;
    }

    /** Places a furnace-like block entity: lit time, lit duration, cooking progress and total, input items. */
    static class_2609 furnace(class_2338 pos, class_2248 block, int litTime, int litDuration, int progress, int total, int items) {
        class_2609 furnace = new class_2609(pos, new class_2680(block));
        furnace.items[0] = new class_1799(items);
        System.arraycopy(new int[]{ litTime, litDuration, progress, total }, 0, furnace.propertyDelegate.values, 0, 4);
        mc.field_1687.blockEntities.put(pos, furnace);
        return furnace;
    }

    /** Opens the furnace's screen with a menu that holds the furnace, as the server-side menu does. */
    static void openScreen(class_2609 furnace) {
        Game.open(new class_489<>(new class_1720(furnace, furnace.items, furnace.propertyDelegate), null,
                class_2561.method_43470("Furnace")));
    }

    static void pressPinKey() { Game.pressKey(KeyEvent.VK_CLOSE_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET); }
}
