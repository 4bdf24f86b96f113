/*
 * Drives the pinned-furnace HUD card through Game.drawHud, using furnaces that FurnaceWorld sets
 * up, and checks its rows, border, warnings and end. While the furnace's screen is open the card
 * reads the block entity live. Once the screen closes it counts down by wall-clock time. When the
 * burn ends it shows done, plays one ding and unpins the furnace.
 */
package com.evveren.feta.client;

import com.evveren.feta.host.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_2248;
import net.minecraft.class_2609;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FurnaceHudTest extends FurnaceWorld {

    /** The card's rows below its label. */
    private static List<String> rows(class_332 drawn) { return drawn.texts.subList(1, drawn.texts.size()); }

    @Test
    void cardIsLiveWhileTheScreenIsOpenThenSimulatedAfterClosing() throws InterruptedException {
        // Fuel 800 of 1600 gives 50%. The item in progress has 150 ticks left and 2 more items
        // wait at 200 each, so 550 ticks remain: 27.5 s, shown as 28s.
        class_2609 furnace = furnace(POS, new class_2248(), 800, 1600, 50, 200, 3);
        FurnaceTracker.pin(POS, "Furnace");
        openScreen(furnace);
        Game.drawScreen();
        class_332 drawn = Game.drawHud();
        assertEquals(List.of("§7Fuel: §f50%", "§7Time: §f28s"), rows(drawn));
        // The card's border at the top right of the 427 px screen.
        assertArrayEquals(new int[]{ 289, 8, 423, 64, 0xFF8B4500 }, drawn.fills.get(0));

        // Progress 150 leaves 450 ticks, 22.5 s, shown as 23s. After the screen closes, a second
        // of wall clock takes 20 ticks off, so 21.5 s is shown as 22s.
        furnace.propertyDelegate.values[2] = 150;
        assertEquals("§7Time: §f23s", rows(Game.drawHud()).get(1));
        Game.close();
        Thread.sleep(1000L);
        assertEquals("§7Time: §f22s", rows(Game.drawHud()).get(1));

        // With field_1842 set, or with no world, the card draws no fills.
        mc.field_1690.field_1842 = true;
        assertTrue(Game.drawHud().fills.isEmpty());
        mc.field_1690.field_1842 = false;
        mc.field_1687 = null;
        assertTrue(Game.drawHud().fills.isEmpty());
    }

    @Test
    void closedFurnaceCardsReadTheBlockEntityThenFlagNoFuelAndIdle() {
        // The first frame after pinning shows 0% and "..." because the block entity has not been
        // read yet. Fuel of 100 out of 1600 is 6%, which is low enough to add the warning mark.
        assertEquals(List.of(List.of("§7Fuel: §f0%", "§7Time: §f..."), List.of("§7Fuel: §f6% §c⚠", "§7Time: §f28s")),
                firstTwoFrames(furnace(POS, new class_2248(), 100, 1600, 50, 200, 3)));
        assertEquals("§7Time: §fno fuel", firstTwoFrames(furnace(POS, new class_2248(), 0, 1600, 50, 200, 3)).get(1).get(1));
        assertEquals("§7Time: §fidle", firstTwoFrames(furnace(POS, new class_2248(), 800, 1600, 0, 200, 0)).get(1).get(1));
    }

    /**
     * Clears earlier pins, so that each of the three calls in the test yields the card for this
     * furnace alone.
     */
    private static List<List<String>> firstTwoFrames(class_2609 furnace) {
        FurnaceTracker.pins.clear();
        FurnaceTracker.pin(furnace.method_11016(), "Furnace");
        return List.of(rows(Game.drawHud()), rows(Game.drawHud()));
    }

    @Test
    void finishedFurnaceCardTurnsDoneDingsOnceThenGoes() throws InterruptedException {
        // 2 items of 20 ticks and a 60-tick burn: 2 s of work, then the rest of the fuel burns for 1 s.
        furnace(POS, new class_2248(), 60, 1600, 0, 20, 2);
        FurnaceTracker.pin(POS, "Furnace");
        Game.drawHud();
        long start = System.currentTimeMillis();
        List<String> seen = new ArrayList<>();
        long doneAt = -1L;
        // Polls every 50 ms until the card unpins itself, and gives up after 8 s.
        while (!FurnaceTracker.pins.isEmpty() && System.currentTimeMillis() - start < 8000L) {
            for (String text : Game.drawHud().texts) {
                if (!seen.contains(text)) seen.add(text);
                if (text.contains("done!") && doneAt < 0) doneAt = System.currentTimeMillis() - start;
            }
            Thread.sleep(50L);
        }
        assertTrue(seen.containsAll(List.of("§7Time: §f2s", "§7Time: §f1s", "§7Time: §fidle", "§7(1, 64, 2)")), seen.toString());
        assertTrue(seen.stream().anyMatch(text -> text.matches("§a✔ Furnace \\d+ done!")), seen.toString());
        // The 60-tick burn lasts 3 s, so "done" appears only after the fuel runs out, not when the
        // 2 s of work ends.
        assertTrue(doneAt >= 2900L && doneAt < 4000L, "done after " + doneAt + " ms");
        assertTrue(FurnaceTracker.pins.isEmpty());
        assertTrue(Game.drawHud().texts.isEmpty());
        // Exactly one ding is played, however many frames show the done row.
        assertEquals(List.of(class_1109.method_4758(class_3417.field_14627, 1.0F)), mc.method_1483().played);
    }
}
