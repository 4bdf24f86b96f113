/*
 * Watches the game each client tick to track which furnace's screen is open, and toggles a pin on
 * that furnace when the right-bracket key goes down. The position it records goes into
 * FurnaceTracker.currentlyOpenFurnacePos, which the HUD renderer uses to pick live data.
 */
package com.evveren.feta.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_310;
import net.minecraft.class_3710;
import net.minecraft.class_3716;
import net.minecraft.class_3965;
import net.minecraft.class_489;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class FurnaceKeyHandler {

    /**
     * Key state from the previous tick, so a press toggles once however long it is held.
     */
    private static boolean wasPressed = false;
    private static class_2338 lastConfirmedFurnacePos = null;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Records the looked-at furnace only while a class_489 screen is open.
            // currentlyOpenFurnacePos is not cleared on close; the renderer also checks the screen
            // type.
            if (client.field_1755 instanceof class_489<?> && client.field_1687 != null) {
                class_2338 hit = getHitFurnacePos(client);
                if (hit != null) {
                    lastConfirmedFurnacePos = hit;
                    FurnaceTracker.currentlyOpenFurnacePos = hit;
                }
            } else if (!(client.field_1755 instanceof class_489<?>)) {
                lastConfirmedFurnacePos = null;
            }

            long handle = GLFW.glfwGetCurrentContext();
            // With no GLFW context the key is not polled and wasPressed keeps its last value.
            if (handle == 0L) return;

            boolean isPressed = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_BRACKET) == GLFW.GLFW_PRESS;
            if (isPressed && !wasPressed) handlePress(client);
            wasPressed = isPressed;
        });
    }

    private static void handlePress(class_310 mc) {
        if (!(mc.field_1755 instanceof class_489<?>)) return;
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // The fallback order is the tracked position, then the block being looked at, then the
        // last confirmed hit.
        class_2338 pos = FurnaceTracker.currentlyOpenFurnacePos;
        if (pos == null) pos = getHitFurnacePos(mc);
        if (pos == null) pos = lastConfirmedFurnacePos;

        if (pos == null) {
            mc.field_1724.method_7353(
                    class_2561.method_43470("§cCouldn't find furnace pos!"), true);
            return;
        }

        FurnaceTracker.currentlyOpenFurnacePos = pos;

        if (FurnaceTracker.isPinned(pos)) {
            FurnaceTracker.unpin(pos);
            mc.field_1724.method_7353(
                    class_2561.method_43470("§cUnpinned " + pos.method_23854()), true);
        } else {
            String type = getFurnaceType(mc, pos);
            FurnaceTracker.pin(pos, type);
            mc.field_1724.method_7353(
                    class_2561.method_43470("§aPinned " + type + " at " + pos.method_23854()), true);
        }
    }

    /**
     * Returns the position only when the target is of type field_1332 and has a class_2609 block
     * entity.
     */
    private static class_2338 getHitFurnacePos(class_310 mc) {
        if (mc.field_1765 == null || mc.field_1765.method_17783() != class_239.class_240.field_1332) return null;
        class_2338 pos = ((class_3965) mc.field_1765).method_17777();
        if (mc.field_1687 == null) return null;
        if (mc.field_1687.method_8321(pos) instanceof class_2609) return pos;
        return null;
    }

    private static String getFurnaceType(class_310 mc, class_2338 pos) {
        if (mc.field_1687 == null) return "Furnace";
        class_2248 block = mc.field_1687.method_8320(pos).method_26204();
        if (block instanceof class_3710) return "Blast Furnace";
        if (block instanceof class_3716) return "Smoker";
        return "Furnace";
    }
}
