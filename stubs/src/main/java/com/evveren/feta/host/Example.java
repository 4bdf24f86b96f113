// The example: one session on the stand-in host (started with the stand-in loader as its agent, see README).
// A furnace with 2 items of 20 ticks and a 60-tick burn, and a smoker; the furnace's screen is opened and drawn,
// "]" pins it, the screen closes, and the HUD is drawn until the card has turned to done and gone.
package com.evveren.feta.host;

import java.awt.event.KeyEvent;
import java.util.List;

import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_2680;
import net.minecraft.class_3716;
import net.minecraft.class_3965;
import net.minecraft.class_489;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

public final class Example {
    public static void main(String[] args) throws InterruptedException {
        Game.client.field_1687 = new class_638();
        Game.client.field_1724 = new class_746();
        class_2609 furnace = place(new class_2338(1, 64, 2), new class_2248());
        furnace.items[0] = new class_1799(2);
        System.arraycopy(new int[]{ 60, 1600, 0, 20 }, 0, furnace.propertyDelegate.values, 0, 4);
        place(new class_2338(4, 64, 2), new class_3716());

        Game.client.field_1765 = new class_3965(furnace.method_11016());
        Game.open(new class_489<>(new class_1720(furnace, furnace.items, furnace.propertyDelegate), null,
                class_2561.method_43470("Furnace")));
        Game.tick();
        print("furnace screen", Game.drawScreen().texts);
        Game.pressKey(KeyEvent.VK_CLOSE_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET);
        print("action bar", Game.client.field_1724.messages);
        print("HUD, screen open", Game.drawHud().texts);
        Game.close();

        long start = System.currentTimeMillis();
        List<String> last = null;
        while (System.currentTimeMillis() - start < 10_000L) {
            Game.tick();
            List<String> hud = Game.drawHud().texts;
            if (!hud.equals(last)) print(String.format("HUD at %.1fs", (System.currentTimeMillis() - start) / 1000.0), hud);
            if (hud.isEmpty() && last != null && !last.isEmpty()) break;
            last = hud;
            Thread.sleep(50L);
        }
        System.out.println("sounds played: " + Game.client.method_1483().played);
        System.exit(0);
    }

    private static class_2609 place(class_2338 pos, class_2248 block) {
        class_2609 furnace = new class_2609(pos, new class_2680(block));
        Game.client.field_1687.blockEntities.put(pos, furnace);
        return furnace;
    }

    private static void print(String step, List<String> texts) {
        System.out.println(step + ": " + String.join(" | ", texts).replaceAll("§.", ""));
    }
}
