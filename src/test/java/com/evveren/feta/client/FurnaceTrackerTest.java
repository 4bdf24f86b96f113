package com.evveren.feta.client;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FurnaceTrackerTest {

    @Test
    void simulateCooksAndBurnsByWallClockUntilFuelOrItemsRunOut() {
        FurnaceTracker.PinnedFurnace pin = new FurnaceTracker.PinnedFurnace(new class_2338(1, 64, 2), "Furnace 1");
        assertNull(pin.simulate(0L));

        // Fuel runs out 30 ticks into the first item: cooking stops there.
        pin.updateSnapshot(30, 1600, 0, 200, 3, 0L);
        assertArrayEquals(new int[]{ 0, 1600, 30, 200, 3 }, pin.simulate(2000L));

        // Items run out after 40 ticks: the other 10 ticks still burn fuel.
        pin.updateSnapshot(60, 1600, 0, 20, 2, 0L);
        assertArrayEquals(new int[]{ 10, 1600, 0, 20, 0 }, pin.simulate(2500L));

        // Nothing cooking: only the burn counts down, and not below zero.
        pin.updateSnapshot(100, 1600, 0, 0, 0, 0L);
        assertArrayEquals(new int[]{ 80, 1600, 0, 0, 0 }, pin.simulate(1000L));
        assertArrayEquals(new int[]{ 0, 1600, 0, 0, 0 }, pin.simulate(9000L));
    }
}
