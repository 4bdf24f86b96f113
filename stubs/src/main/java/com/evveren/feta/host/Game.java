// Stand-in for the game's part around the mod: a real GLFW window whose context is current on the calling
// thread and focused, as the game's window is; keys pressed as a keyboard does; screens opened, closed and
// drawn; the HUD drawn and client ticks fired. It decides nothing that the mod draws or says.
package com.evveren.feta.host;

import java.awt.AWTException;
import java.awt.Robot;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_9779;

import static org.lwjgl.glfw.GLFW.*;

public final class Game {
    private static final int WIDTH = 427;
    public static final class_310 client = class_310.method_1551();
    private static final long window = createWindow();
    private static final Robot keyboard = createKeyboard();

    private Game() {}

    private static long createWindow() {
        if (!glfwInit()) throw new IllegalStateException("GLFW could not start: no display (run under xvfb-run)");
        long handle = glfwCreateWindow(WIDTH, 240, "FurnaceETA host", 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open a window with an OpenGL context");
        glfwMakeContextCurrent(handle);
        glfwFocusWindow(handle);
        waitFor("window focus", () -> glfwGetWindowAttrib(handle, GLFW_FOCUSED) == GLFW_TRUE);
        return handle;
    }

    private static Robot createKeyboard() {
        try {
            return new Robot();
        } catch (AWTException e) {
            throw new IllegalStateException("no keyboard for the window", e);
        }
    }

    /** Presses and releases a key (java.awt.event.KeyEvent code), firing a client tick after each. */
    public static void pressKey(int awtKey, int glfwKey) {
        keyboard.keyPress(awtKey);
        waitFor("key press", () -> glfwGetKey(window, glfwKey) == GLFW_PRESS);
        tick();
        keyboard.keyRelease(awtKey);
        waitFor("key release", () -> glfwGetKey(window, glfwKey) == GLFW_RELEASE);
        tick();
    }

    private static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 2000L;
        while (true) {
            glfwPollEvents();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("GLFW never reported " + what);
            Thread.onSpinWait();
        }
    }

    public static void open(class_437 screen) {
        client.field_1755 = screen;
        screen.method_25426();
    }

    public static void close() { client.field_1755 = null; }

    public static void tick() { ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client); }

    /** Draws the open container screen and returns what was drawn. */
    public static class_332 drawScreen() {
        class_332 context = new class_332(WIDTH);
        ((class_465<?>) client.field_1755).method_2389(context, 1.0F, 0, 0);
        return context;
    }

    /** Draws the HUD for one frame of one tick and returns what was drawn. */
    public static class_332 drawHud() {
        class_332 context = new class_332(WIDTH);
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779(1.0F));
        return context;
    }
}
