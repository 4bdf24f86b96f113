/*
 * Draws a stack of status cards at the top right of the HUD, one per pinned furnace, and
 * recomputes each card's fuel, time left and batch progress every frame. For the furnace whose
 * screen is open it reads live values by reflection on the menu and stores them as a snapshot.
 * Other furnaces are read from the block entity once, then extrapolated from that snapshot with
 * PinnedFurnace.simulate. When a batch runs empty the card becomes a done notice, plays
 * FurnaceDing, lingers, then shrinks until FurnaceTracker.tick removes it.
 */
package com.evveren.feta.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2609;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3913;
import net.minecraft.class_489;
import net.minecraft.class_9779;

@Environment(EnvType.CLIENT)
public class FurnaceHudRenderer {

    private static final int CARD_W        = 130;
    private static final int CARD_H        = 52;
    private static final int MARGIN        = 6;
    private static final int TOP_OFFSET    = 10;
    /**
     * Shorter than the 3500 ms FurnaceTracker.tick waits, so a done card has begun shrinking
     * before it can be removed.
     */
    private static final long DONE_LINGER  = 3000L;

    // Called from the HUD render callback registered in FurnaceETAClient
    public static void render(class_332 graphics, class_9779 delta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (mc.field_1690.field_1842) return;

        long now = System.currentTimeMillis();
        // Prunes fully faded done pins before layout, so they take no space below.
        FurnaceTracker.tick(now);

        List<FurnaceTracker.PinnedFurnace> pins = FurnaceTracker.pins;
        if (pins.isEmpty()) return;

        // Live data needs a class_489 screen; the key handler keeps currentlyOpenFurnacePos on the
        // furnace being looked at while one is open.
        boolean isAnyFurnaceOpen = mc.field_1755 instanceof class_489<?>;
        int screenW = graphics.method_51421();

        for (FurnaceTracker.PinnedFurnace pin : pins) {
            // After DONE_LINGER ms a done card loses 0.05 scale per unit of delta.method_60638()
            // each frame, clamped at 0.
            if (pin.isDone && now - pin.doneTimestamp > DONE_LINGER) {
                pin.scale = Math.max(0f, pin.scale - delta.method_60638() * 0.05f);
            }
            if (pin.scale <= 0.01f) continue;
            // Done cards keep their final text and are only drawn, never re-evaluated.
            if (pin.isDone) continue;

            boolean isOpenFurnace = isAnyFurnaceOpen
                    && pin.pos.equals(FurnaceTracker.currentlyOpenFurnacePos);

            int litTime, litDuration, cookingProgress, cookingTotalTime, inputCount;

            // Indices 0 to 3 of the menu data and the count in slot 0 become a fresh snapshot,
            // resetting the simulation baseline to now.
            if (isOpenFurnace) {
                class_1720 menu =
                        ((class_489<?>) mc.field_1755).method_17577();
                litTime          = getMenuData(menu, 0);
                litDuration      = getMenuData(menu, 1);
                cookingProgress  = getMenuData(menu, 2);
                cookingTotalTime = getMenuData(menu, 3);
                class_1799 inputStack = menu.method_7611(0).method_7677();
                inputCount = inputStack.method_7960() ? 0 : inputStack.method_7947();
                pin.updateSnapshot(litTime, litDuration, cookingProgress,
                        cookingTotalTime, inputCount, now);
            } else {
                // With no snapshot yet, the block entity is read once to seed one and the card
                // keeps its old text this frame; if no class_2609 is found, the read is retried
                // next frame.
                if (!pin.hasSnapshot) {
                    class_2586 be = mc.field_1687.method_8321(pin.pos);
                    if (be instanceof class_2609 furnace) {
                        int[] d = readBeData(furnace);
                        class_1799 inputStack = safeGetItem(furnace, 0);
                        int ic = inputStack.method_7960() ? 0 : inputStack.method_7947();
                        pin.updateSnapshot(d[0], d[1], d[2], d[3], ic, now);
                    }
                    continue;
                }
                int[] sim = pin.simulate(now);
                if (sim == null) continue;
                litTime          = sim[0];
                litDuration      = sim[1];
                cookingProgress  = sim[2];
                cookingTotalTime = sim[3];
                inputCount       = sim[4];
            }

            // Integer percent: litTime 800 of litDuration 1600 gives 50, and it is 0 when
            // litDuration is 0.
            pin.fuelPercent = litDuration > 0 ? (litTime * 100 / litDuration) : 0;

            boolean smelting = cookingTotalTime > 0 && litTime > 0 && inputCount > 0;

            // In the simulated path the snapshot keeps the count from when it was taken, so a
            // batch that simulates to empty counts as done; this fires once because done pins are
            // skipped afterwards.
            if (pin.hasSnapshot && litTime == 0 && inputCount == 0
                    && cookingProgress == 0 && pin.snap_inputCount > 0) {
                pin.isDone        = true;
                pin.doneTimestamp = now;
                pin.sessionActive = false;
                FurnaceDing.play();
                continue;
            }

            if (smelting) {
                // A session's total is the input count when smelting starts; it is raised if items
                // are added and reset when smelting stops.
                int waitingAfterCurrent = Math.max(0, inputCount - 1);

                if (!pin.sessionActive) {
                    pin.sessionTotal      = inputCount;
                    pin.sessionTotalTicks = (long) pin.sessionTotal * cookingTotalTime;
                    pin.sessionActive     = true;
                } else {
                    if (inputCount > pin.sessionTotal) {
                        pin.sessionTotal      = inputCount;
                        pin.sessionTotalTicks = (long) pin.sessionTotal * cookingTotalTime;
                    }
                }

                // Example: 8 items, cookingTotalTime 200 and cookingProgress 50 give
                // sessionTotalTicks 1600, ticksLeftAll 150 + 7 × 200 = 1550, ticksDone 50 and
                // allPercent 3.
                int ticksLeftThisItem = Math.max(0, cookingTotalTime - cookingProgress);
                long ticksLeftAll = ticksLeftThisItem + (long) waitingAfterCurrent * cookingTotalTime;

                long ticksDone = pin.sessionTotalTicks - ticksLeftAll;
                pin.allPercent = pin.sessionTotalTicks > 0
                        ? (int) Math.min(100, ticksDone * 100 / pin.sessionTotalTicks)
                        : 0;

                // At 20 ticks per second, rounded up, 1550 ticks is 77.5 s and shows as "1m 18s".
                // The prefix marks fuel that ends before the batch; drawCard reads it for the fuel
                // warning.
                pin.timeLeft = formatTime((int) Math.ceil(ticksLeftAll / 20.0));
                if (litTime < ticksLeftAll && litTime > 0)
                    pin.timeLeft = "⚠ " + pin.timeLeft;
            } else if (litTime > 0) {
                pin.sessionActive = false;
                pin.timeLeft      = "idle";
                pin.allPercent    = 0;
            } else {
                pin.sessionActive = false;
                pin.timeLeft      = inputCount > 0 ? "no fuel" : "idle";
                pin.allPercent    = 0;
            }
        }

        // ── Draw cards ────────────────────────────────────────────────────────
        int startX = screenW - CARD_W - MARGIN;
        int y = TOP_OFFSET;

        for (FurnaceTracker.PinnedFurnace pin : pins) {
            if (pin.scale <= 0.01f) continue;
            int cardH = (int)(CARD_H * pin.scale);
            int cardX = startX + (int)((1f - pin.scale) * CARD_W);
            drawCard(graphics, mc, pin, cardX, y, CARD_W, cardH, pin.scale);
            y += cardH + MARGIN;
        }
    }

    // ── Data reading ──────────────────────────────────────────────────────────

    private static int getMenuData(class_1720 menu, int index) {
        try {
            Class<?> clazz = menu.getClass();
            while (clazz != null) {
                for (Field f : clazz.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object val = f.get(menu);
                    if (val instanceof class_3913 cd) return cd.method_17390(index);
                }
                clazz = clazz.getSuperclass();
            }
            return 0;
        } catch (Exception e) { return 0; }
    }

    /**
     * Tries three reflective reads in order and returns the first that succeeds, ordered litTime,
     * litDuration, cookingProgress, cookingTotalTime; if all fail, the result is four zeros.
     */
    private static int[] readBeData(class_2609 furnace) {
        // Try ContainerData field first
        try {
            Class<?> clazz = furnace.getClass();
            while (clazz != null) {
                for (Field f : clazz.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object val = f.get(furnace);
                    // The method_17389() check ensures indices 0 to 3 can be read.
                    if (val instanceof class_3913 cd && cd.method_17389() >= 4)
                        return new int[]{ cd.method_17390(0), cd.method_17390(1), cd.method_17390(2), cd.method_17390(3) };
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {}

        // Try named int fields
        String[] names = {"litTime", "litDuration", "cookingProgress", "cookingTotalTime"};
        int[] result = new int[4];
        int found = 0;
        try {
            Class<?> clazz = furnace.getClass();
            while (clazz != null && found < 4) {
                for (int i = 0; i < names.length; i++) {
                    if (result[i] != 0) continue;
                    try {
                        Field f = clazz.getDeclaredField(names[i]);
                        f.setAccessible(true);
                        result[i] = f.getInt(furnace);
                        found++;
                    } catch (NoSuchFieldException ignored) {}
                }
                clazz = clazz.getSuperclass();
            }
            if (found == 4) return result;
        } catch (Exception ignored) {}

        // Last resort: all int fields in AbstractFurnaceBlockEntity class
        try {
            Class<?> clazz = furnace.getClass();
            while (clazz != null && !clazz.getSimpleName().equals("AbstractFurnaceBlockEntity"))
                clazz = clazz.getSuperclass();
            if (clazz != null) {
                List<Integer> ints = new ArrayList<>();
                for (Field f : clazz.getDeclaredFields()) {
                    if (f.getType() == int.class) {
                        f.setAccessible(true);
                        ints.add(f.getInt(furnace));
                    }
                }
                if (ints.size() >= 4)
                    return new int[]{ ints.get(0), ints.get(1), ints.get(2), ints.get(3) };
            }
        } catch (Exception ignored) {}

        return new int[4];
    }

    private static class_1799 safeGetItem(class_2609 furnace, int slot) {
        // On any exception it returns class_1799.field_8037, which callers test with method_7960
        // before reading a count.
        try { return furnace.method_5438(slot); } catch (Exception e) { return class_1799.field_8037; }
    }

    // ── Card ──────────────────────────────────────────────────────────────────

    private static void drawCard(class_332 graphics, class_310 mc,
                                 FurnaceTracker.PinnedFurnace pin,
                                 int x, int y, int w, int h, float scale) {
        // Bars are inset 5 on each side: with w 130 they are 120 wide, so fuelPercent 50 fills 60.
        int barW = w - 10;

        graphics.method_25294(x-2, y-2, x+w+2, y+h+2, 0xFF8B4500);
        graphics.method_25294(x, y, x+w, y+h, 0xEE1A1008);
        graphics.method_25294(x, y, x+w, y+13, 0xFF5C2D00);

        // A done card shows only a centred message, plus coordinates while scale is above 0.5.
        if (pin.isDone) {
            String doneText = "✔ " + pin.label + " done!";
            graphics.method_51439(mc.field_1772, class_2561.method_43470("§a" + doneText),
                    x + (w - mc.field_1772.method_1727(doneText)) / 2, y + 3, 0xFFFFFFFF, false);
            if (scale > 0.5f) {
                String coords = "(" + pin.pos.method_10263() + ", " + pin.pos.method_10264() + ", " + pin.pos.method_10260() + ")";
                graphics.method_51439(mc.field_1772, class_2561.method_43470("§7" + coords),
                        x + (w - mc.field_1772.method_1727(coords)) / 2, y + 18, 0xFFFFFFFF, false);
            }
            return;
        }

        graphics.method_51439(mc.field_1772, class_2561.method_43470("§6" + pin.label),
                x + 4, y + 3, 0xFFFFAA00, false);

        int cy = y + 16;
        // The warning comes from the prefix render puts on timeLeft, not from the fuel percent.
        boolean fuelWarning = pin.timeLeft.startsWith("⚠");
        String fuelLabel = "§7Fuel: §f" + pin.fuelPercent + "%" + (fuelWarning ? " §c⚠" : "");
        graphics.method_51439(mc.field_1772, class_2561.method_43470(fuelLabel), x + 5, cy, 0xFFFFFFFF, false);
        cy += 10;
        // The warning color overrides; otherwise the thresholds above 50 and above 25 choose among
        // three colors.
        int fuelColor = fuelWarning ? 0xFFCC2200 :
                pin.fuelPercent > 50 ? 0xFF00AA00 :
                        pin.fuelPercent > 25 ? 0xFFFFAA00 : 0xFFCC2200;
        graphics.method_25294(x+5, cy, x+5+barW, cy+4, 0xFF333333);
        graphics.method_25294(x+5, cy, x+5+barW*pin.fuelPercent/100, cy+4, fuelColor);
        cy += 8;

        // Drops the two-character "⚠ " prefix, since the fuel line already shows the warning.
        String timeDisplay = pin.timeLeft.startsWith("⚠ ") ? pin.timeLeft.substring(2) : pin.timeLeft;
        graphics.method_51439(mc.field_1772, class_2561.method_43470("§7Time: §f" + timeDisplay),
                x+5, cy, 0xFFFFFFFF, false);
        cy += 10;
        graphics.method_25294(x+5, cy, x+5+barW, cy+4, 0xFF333333);
        graphics.method_25294(x+5, cy, x+5+barW*pin.allPercent/100, cy+4, 0xFF4499FF);
    }

    /**
     * Negative input clamps to 0: 78 gives "1m 18s" and 45 gives "45s".
     */
    private static String formatTime(int totalSeconds) {
        totalSeconds = Math.max(0, totalSeconds);
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;
        return mins > 0 ? String.format("%dm %02ds", mins, secs) : String.format("%ds", secs);
    }
}
