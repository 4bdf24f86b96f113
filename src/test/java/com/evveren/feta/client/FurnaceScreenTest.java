package com.evveren.feta.client;

import com.evveren.feta.host.Game;

import java.util.List;

import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_332;
import net.minecraft.class_3710;
import net.minecraft.class_3716;
import net.minecraft.class_3913;
import net.minecraft.class_3965;
import net.minecraft.class_489;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FurnaceScreenTest extends FurnaceWorld {

    @Test
    void smeltingPanelShowsFuelItemAndAllTimesBesideTheContainer() {
        // 150 ticks left on this item and 2 more waiting: 8s, then 550 ticks in all: 28s.
        class_2609 furnace = furnace(POS, new class_2248(), 800, 1600, 50, 200, 3);
        openScreen(furnace);
        class_332 drawn = Game.drawScreen();
        assertEquals(List.of("\uD83D\uDD25 Smelting ETA", "§7Fuel:", "§f50%", "§7This item:", "§f8s",
                "§7All §8(x3):", "§f28s"), drawn.texts);
        // The border of a 115 px panel, 8 px right of the 176 px container at (125, 37) and centred on it.
        assertTrue(drawn.fills.stream().anyMatch(f -> List.of(f[0], f[1], f[2], f[3]).equals(List.of(307, 61, 451, 180))));

        // The All bar: 50 of the session's 600 ticks done, 8% of 130 px.
        assertTrue(drawn.fills.stream().anyMatch(f -> f[2] - f[0] == 10 && f[4] == 0xFF4499FF));

        // An item done: the session keeps its total of 3, and the All row counts down.
        furnace.items[0] = new class_1799(2);
        furnace.propertyDelegate.values[2] = 0;
        assertEquals(List.of("§7All §8(x3):", "§f20s"), Game.drawScreen().texts.subList(5, 7));

        // Out of fuel: the furnace stops, so only the title and the fuel row are drawn.
        furnace.propertyDelegate.values[0] = 0;
        assertEquals(List.of("\uD83D\uDD25 Smelting ETA", "§7Fuel:", "§f0%"), Game.drawScreen().texts);
    }

    @Test
    void pinKeyPinsThenUnpinsTheFurnaceUnderTheCrosshair() {
        openScreen(furnace(POS, new class_2248(), 800, 1600, 50, 200, 3));
        mc.field_1765 = new class_3965(POS);
        Game.tick();
        pressPinKey();
        assertEquals(1, FurnaceTracker.pins.size());
        assertTrue(FurnaceTracker.pins.get(0).label.matches("Furnace \\d+"));
        pressPinKey();
        assertTrue(FurnaceTracker.pins.isEmpty());
        assertEquals(List.of("[action bar] §aPinned Furnace at 1, 64, 2", "[action bar] §cUnpinned 1, 64, 2"),
                mc.field_1724.messages);
    }

    @Test
    void pinKeyWithoutAnyFurnacePositionSaysSo() {
        // A client-side menu holds copies, not the furnace, and nothing is under the crosshair.
        furnace(POS, new class_2248(), 800, 1600, 50, 200, 3);
        Game.open(new class_489<>(new class_1720(null, new class_1799[]{ new class_1799(3) }, new class_3913(800, 1600, 50, 200)),
                null, class_2561.method_43470("Furnace")));
        Game.drawScreen();
        pressPinKey();
        assertTrue(FurnaceTracker.pins.isEmpty());
        assertEquals(List.of("[action bar] §cCouldn't find furnace pos!"), mc.field_1724.messages);
    }

    @Test
    void pinsAreLabelledByBlockAndLimitedToFive() {
        // The smoker's position comes from its drawn screen, the blast furnace's from the crosshair.
        openScreen(furnace(new class_2338(3, 64, 2), new class_3716(), 0, 0, 0, 0, 0));
        Game.drawScreen();
        pressPinKey();
        Game.close();
        Game.tick();
        class_2338 blast = new class_2338(5, 64, 2);
        openScreen(furnace(blast, new class_3710(), 0, 0, 0, 0, 0));
        mc.field_1765 = new class_3965(blast);
        Game.tick();
        pressPinKey();
        assertEquals(List.of("[action bar] §aPinned Smoker at 3, 64, 2", "[action bar] §aPinned Blast Furnace at 5, 64, 2"),
                mc.field_1724.messages);
        assertTrue(FurnaceTracker.pins.get(1).label.matches("Blast Furnace \\d+"));

        for (int x = 10; x < 16; x++) FurnaceTracker.pin(new class_2338(x, 64, 2), "Furnace");
        assertEquals(FurnaceTracker.MAX_PINS, FurnaceTracker.pins.size());
    }
}
