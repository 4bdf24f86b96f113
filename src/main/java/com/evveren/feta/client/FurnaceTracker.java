/*
 * Holds the shared pin list and the position of the open furnace; both are static so
 * FurnaceKeyHandler writes them and FurnaceHudRenderer reads them. Each PinnedFurnace keeps
 * display values, a timed snapshot of furnace state and batch totals, and simulate projects that
 * snapshot forward in ticks. Pins are added and removed by position, capped at MAX_PINS, and tick
 * drops finished cards once they have faded.
 */
package com.evveren.feta.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

@Environment(EnvType.CLIENT)
public class FurnaceTracker {

    public static final int MAX_PINS = 5;
    public static class_2338 currentlyOpenFurnacePos = null;

    @Environment(EnvType.CLIENT)
    public static class PinnedFurnace {
        public final class_2338 pos;
        public final String label;

        /**
         * Display values, written by the renderer each frame and read by drawCard.
         */
        public int fuelPercent = 0;
        public int allPercent  = 0;
        public String timeLeft = "...";

        public boolean isDone        = false;
        public long    doneTimestamp  = -1L;
        public float   scale          = 1.0f;

        /**
         * Last known furnace state and when it was taken, in ms; simulate starts from these.
         */
        public boolean hasSnapshot       = false;
        public long    snapshotTakenAt   = -1L;
        public int     snap_litTime      = 0;
        public int     snap_litDuration  = 0;
        public int     snap_cookingProgress  = 0;
        public int     snap_cookingTotalTime = 0;
        public int     snap_inputCount   = 0;

        /**
         * Batch totals used for the overall progress bar.
         */
        public int  sessionTotal      = 0;
        public long sessionTotalTicks = 0;
        public boolean sessionActive  = false;

        public PinnedFurnace(class_2338 pos, String label) {
            this.pos   = pos;
            this.label = label;
        }

        public void updateSnapshot(int litTime, int litDuration, int cookingProgress,
                                   int cookingTotalTime, int inputCount, long now) {
            hasSnapshot          = true;
            snapshotTakenAt      = now;
            snap_litTime         = litTime;
            snap_litDuration     = litDuration;
            snap_cookingProgress = cookingProgress;
            snap_cookingTotalTime= cookingTotalTime;
            snap_inputCount      = inputCount;
        }

        public int[] simulate(long now) {
            if (!hasSnapshot) return null;
            long elapsedMs    = now - snapshotTakenAt;
            // At 20 ticks per second, with integer truncation: 1499 ms gives 29 ticks.
            long elapsedTicks = elapsedMs * 20L / 1000L;

            int litTime          = snap_litTime;
            int litDuration      = snap_litDuration;
            int cookingProgress  = snap_cookingProgress;
            int cookingTotalTime = snap_cookingTotalTime;
            int inputCount       = snap_inputCount;

            // Without both a cook time and fuel, nothing cooks, so only fuel counts down.
            if (cookingTotalTime <= 0 || litTime <= 0) {
                litTime = (int) Math.max(0, litTime - elapsedTicks);
                return new int[]{ litTime, litDuration, cookingProgress, cookingTotalTime, inputCount };
            }

            long ticks = elapsedTicks;
            // Advances by whole steps to the nearer of item done or fuel out. Example: litTime
            // 100, progress 150 of 200, 2 items and 100 ticks give 50 ticks to finish the item,
            // then 50 more until fuel is out: progress 50, 1 item, litTime 0.
            while (ticks > 0 && (litTime > 0 || cookingProgress > 0)) {
                long ticksToFinishItem = cookingTotalTime - cookingProgress;
                long ticksToEmptyFuel  = litTime;
                if (inputCount <= 0 && cookingProgress == 0) break;
                long step = Math.min(ticks, Math.min(ticksToFinishItem, ticksToEmptyFuel));
                // A zero or negative step is forced to 1, so each pass moves forward.
                if (step <= 0) step = 1;
                cookingProgress += (int) step;
                litTime         -= (int) step;
                ticks           -= step;
                if (cookingProgress >= cookingTotalTime) {
                    cookingProgress = 0;
                    inputCount = Math.max(0, inputCount - 1);
                    // With the last item done, the remaining ticks only burn fuel.
                    if (inputCount == 0) { litTime = (int) Math.max(0, litTime - ticks); cookingProgress = 0; break; }
                }
                if (litTime <= 0) { litTime = 0; break; }
            }

            return new int[]{ litTime, litDuration, cookingProgress, cookingTotalTime, inputCount };
        }
    }

    public static final List<PinnedFurnace> pins = new ArrayList<>();
    private static int pinCounter = 0;

    public static boolean isPinned(class_2338 pos) {
        return pins.stream().anyMatch(p -> p.pos.equals(pos));
    }

    public static void pin(class_2338 pos, String furnaceType) {
        // Duplicates and pins beyond MAX_PINS are ignored. The counter never resets, so a furnace
        // pinned again gets a higher number.
        if (isPinned(pos) || pins.size() >= MAX_PINS) return;
        pinCounter++;
        pins.add(new PinnedFurnace(pos, furnaceType + " " + pinCounter));
    }

    public static void unpin(class_2338 pos) {
        pins.removeIf(p -> p.pos.equals(pos));
    }

    public static void tick(long now) {
        // Removal needs all three: done, more than 3500 ms since done, and faded.
        pins.removeIf(p -> p.isDone &&
                now - p.doneTimestamp > 3500L &&
                p.scale <= 0.01f);
    }
}
