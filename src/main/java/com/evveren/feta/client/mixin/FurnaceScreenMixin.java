/*
 * Draws an ETA panel to the right of the class_489 screen, with fuel, time left on the current
 * item and time left on the whole input stack. The init hook resets per-screen session state, then
 * the render hook runs each frame. Each frame it reads four data values and the block entity from
 * the menu by reflection, and publishes that entity's position to
 * FurnaceTracker.currentlyOpenFurnacePos. A session remembers the largest input count seen while
 * smelting, which gives the stack bar its full length.
 */
package com.evveren.feta.client.mixin;

import com.evveren.feta.client.FurnaceTracker;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1720;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3913;
import net.minecraft.class_465;
import net.minecraft.class_489;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_489.class)
public abstract class FurnaceScreenMixin<T extends class_1720> extends class_465<T> {

    // class_465 intermediate (AbstractContainerScreen) has no no-arg constructor — stub only
    protected FurnaceScreenMixin() { super(null, null, null); }

    // Per-screen session state — resets each time the screen is initialised
    @Unique private int furnaceeta$sessionTotal = 0;
    /**
     * Ticks needed for furnaceeta$sessionTotal items at the per-item time; it is recomputed
     * whenever a session starts or grows, and it is the denominator of the "All" bar.
     */
    @Unique private long furnaceeta$sessionTotalTicks = 0;
    /**
     * False until the first smelting frame, which snapshots the input count; any non-smelting
     * frame sets it false again.
     */
    @Unique private boolean furnaceeta$sessionActive = false;
    /**
     * Stays null until reflection finds a class_2609 in the menu.
     */
    @Unique private class_2338 furnaceeta$myPos = null;

    /**
     * Clears the published position so that nothing stale is reported until this screen's render
     * resolves its own block entity.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void furnaceeta$onInit(CallbackInfo ci) {
        furnaceeta$myPos = null; // resolved lazily during render
        FurnaceTracker.currentlyOpenFurnacePos = null;
        furnaceeta$sessionActive = false;
        furnaceeta$sessionTotal = 0;
    }

    // Walk the furnace menu fields via reflection to find the BlockEntity
    @Unique
    private static class_2609 furnaceeta$getBeFromMenu(class_1720 menu) {
        // Walks from the runtime menu class up through every superclass, opening even private
        // fields. It returns the first field value that is a class_2609, or null if none is found.
        // An exception from reading one field only skips that field.
        for (Class<?> clazz = menu.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Field f : clazz.getDeclaredFields()) {
                f.setAccessible(true);
                try {
                    Object val = f.get(menu);
                    if (val instanceof class_2609 be) return be;
                } catch (Exception ignored) {}
            }
        }
        return null;
    }

    /**
     * Same walk, but it returns method_17390(index) of the first class_3913 field. Any exception
     * during the walk, or finding no such field, yields 0.
     */
    private static int getDataValue(class_1720 menu, int index) {
        try {
            for (Class<?> clazz = menu.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                for (Field f : clazz.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object val = f.get(menu);
                    if (val instanceof class_3913 cd) return cd.method_17390(index);
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Draws a dark track 5 pixels high, then a fill in proportion to percent clamped to 0..100.
     * For example, width 130 at 50% fills 65 pixels; the fill is floored, and a fill of 0 draws
     * nothing.
     */
    private static void drawBar(class_332 graphics, int x, int y, int width, int percent, int fillColor) {
        graphics.method_25294(x, y, x + width, y + 5, 0xFF333333);
        int fill = width * Math.max(0, Math.min(100, percent)) / 100;
        if (fill > 0) graphics.method_25294(x, y, x + fill, y + 5, fillColor);
    }

    /**
     * Negative input counts as 0. For example, 125 gives "2m 05s" and 45 gives "45s".
     */
    private static String formatTime(int totalSeconds) {
        totalSeconds = Math.max(0, totalSeconds);
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;
        return mins > 0 ? String.format("%dm %02ds", mins, secs) : String.format("%ds", secs);
    }

    /**
     * Runs at the tail of method_2389 and draws nothing while mc.field_1687 or mc.field_1724 is
     * null.
     */
    @Inject(method = "method_2389", at = @At("TAIL"))
    private void furnaceeta$renderEta(class_332 graphics, float delta, int mouseX, int mouseY, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        T menu = this.method_17577();

        // Resolve this screen's BlockEntity position once, then publish it
        if (furnaceeta$myPos == null) {
            // The reflective search repeats every frame until it succeeds; until then no position
            // is published.
            class_2609 be = furnaceeta$getBeFromMenu(menu);
            if (be != null) {
                furnaceeta$myPos = be.method_11016();
                FurnaceTracker.currentlyOpenFurnacePos = furnaceeta$myPos;
            }
        } else {
            // Re-publish every frame while this screen is open
            FurnaceTracker.currentlyOpenFurnacePos = furnaceeta$myPos;
        }

        int litTime           = getDataValue(menu, 0); // ticks of fuel remaining
        int litDuration       = getDataValue(menu, 1); // ticks of fuel total for current burn
        int cookingProgress   = getDataValue(menu, 2); // ticks elapsed on current item
        int cookingTotalTime  = getDataValue(menu, 3); // ticks per item

        // Slot 0 is treated as the input; its stack is both the smelting check and the item count.
        class_1799 inputItem = menu.method_7611(0).method_7677();

        // Only smelt when there's something in the input AND the furnace is burning.
        // When the furnace is out of fuel it stops immediately even with items in input,
        // so we must suppress the ETA in that case rather than showing a ticking timer.
        boolean isSmelting = !inputItem.method_7960() && cookingTotalTime > 0 && litTime > 0;

        // At least 1 while smelting and 0 otherwise. Fuel percent below is 0 when litDuration is
        // 0, for example 800 of 1600 gives 50.
        int stackCount = isSmelting ? Math.max(1, inputItem.method_7947()) : 0;

        // Fuel percent
        int fuelPercent = litDuration > 0 ? (litTime * 100 / litDuration) : 0;

        // Per-item cooking percent
        int smeltPercent = (isSmelting && cookingTotalTime > 0) ? (cookingProgress * 100 / cookingTotalTime) : 0;

        // The first smelting frame records the count and its total ticks. Later frames raise the
        // total only when the count grows, so items being used up shrink the remaining time but
        // not the bar's denominator. Running out of fuel ends the session, and it restarts with
        // the count present at that time.
        if (isSmelting) {
            int representedCount = inputItem.method_7947(); // the item in progress stays in the input slot
            if (!furnaceeta$sessionActive) {
                furnaceeta$sessionTotal = representedCount;
                // Multiplied as long. For example, 64 represented items at 200 ticks gives 12800
                // ticks.
                furnaceeta$sessionTotalTicks = (long) furnaceeta$sessionTotal * cookingTotalTime;
                furnaceeta$sessionActive = true;
            } else if (representedCount > furnaceeta$sessionTotal) {
                furnaceeta$sessionTotal = representedCount;
                furnaceeta$sessionTotalTicks = (long) furnaceeta$sessionTotal * cookingTotalTime;
            }
        } else {
            furnaceeta$sessionActive = false;
            furnaceeta$sessionTotal = 0;
        }

        // Panel geometry — tall enough for fuel row + "this item" and "all" rows when smelting
        int panelW  = 140;
        // 48 fits the title and fuel rows; 115 also fits the separator and the two time rows.
        int panelH  = isSmelting ? 115 : 48; // taller to fit the smelting rows
        // Placed 8 pixels past field_2776 + field_2792, and centred vertically on field_2800 +
        // field_2779 / 2.
        int panelX  = this.field_2776 + this.field_2792 + 8;
        int panelY  = this.field_2800 + this.field_2779 / 2 - panelH / 2;
        int barW    = panelW - 10;
        int labelX  = panelX + 5;
        int valueX  = panelX + panelW - 5;

        // Background + border
        graphics.method_25294(panelX - 2, panelY - 2, panelX + panelW + 2, panelY + panelH + 2, 0xFF8B4500);
        // Each fill is drawn over the last one, so the border fill shows only as a 2-pixel frame
        // and the title strip covers the top 14 pixels.
        graphics.method_25294(panelX,     panelY,     panelX + panelW,     panelY + panelH,     0xEE1A1008);
        graphics.method_25294(panelX,     panelY,     panelX + panelW,     panelY + 14,          0xFF5C2D00);
        String title = "\uD83D\uDD25 Smelting ETA";
        // Centred by subtracting the measured text width from the panel width.
        graphics.method_51439(mc.field_1772, class_2561.method_43470(title),
            panelX + (panelW - mc.field_1772.method_1727(title)) / 2, panelY + 3, 0xFFFFAA00, false);

        int y = panelY + 18;

        // === Fuel bar ===
        graphics.method_51439(mc.field_1772, class_2561.method_43470("\u00A77Fuel:"), labelX, y, 0xFFFFFFFF, false);
        String fuelStr = fuelPercent + "%";
        // Right-aligned by subtracting the text width from valueX; the same is done for both time
        // values.
        graphics.method_51439(mc.field_1772, class_2561.method_43470("\u00A7f" + fuelStr),
            valueX - mc.field_1772.method_1727(fuelStr), y, 0xFFFFFFFF, false);
        y += 11;
        // Above 50 is green, 26 to 50 is orange, and 25 or less is red.
        int fuelColor = fuelPercent > 50 ? 0xFF00AA00 : (fuelPercent > 25 ? 0xFFFFAA00 : 0xFFCC2200);
        drawBar(graphics, labelX, y, barW, fuelPercent, fuelColor);

        // When not smelting, only the title and fuel rows are drawn, which matches the 48-pixel
        // panel.
        if (!isSmelting) return;

        y += 9;

        // === Separator line ===
        graphics.method_25294(labelX, y, labelX + barW, y + 1, 0xFF5C2D00);
        y += 5;

        // === This item ===
        int ticksLeft = Math.max(0, cookingTotalTime - cookingProgress);
        // Ticks are turned into seconds at 20 per second and rounded up. For example, 150 ticks
        // gives 7.5, which rounds to 8 and shows as "8s".
        String singleTime = formatTime((int) Math.ceil(ticksLeft / 20.0));
        graphics.method_51439(mc.field_1772, class_2561.method_43470("\u00A77This item:"), labelX, y, 0xFFFFFFFF, false);
        graphics.method_51439(mc.field_1772, class_2561.method_43470("\u00A7f" + singleTime),
            valueX - mc.field_1772.method_1727(singleTime), y, 0xFFFFFFFF, false);
        y += 11;
        drawBar(graphics, labelX, y, barW, smeltPercent, 0xFF00CC44);
        y += 9;

        // === All ===
        long totalTicks = ticksLeft + (long)(stackCount - 1) * cookingTotalTime;
        // The time left on the current item plus full times for the rest of the stack. For
        // example, 10 items at 200 ticks with progress 50 gives 150 + 9*200 = 1950 ticks, which
        // becomes 98 seconds, shown as "1m 38s".
        String allTime = formatTime((int) Math.ceil(totalTicks / 20.0));
        long totalStackTicks = furnaceeta$sessionTotalTicks;
        // For a session of 10 such items, 2000 - 1950 = 50 ticks are done, so the bar shows 2%;
        // Math.min caps the value at 100.
        long ticksDone = totalStackTicks - totalTicks;
        int stackPercent = totalStackTicks > 0
            ? (int) Math.min(100L, ticksDone * 100L / totalStackTicks)
            : 0;
        // Shows the session's largest count, not the count now in the slot.
        String allLabel = "\u00A77All \u00A78(x" + furnaceeta$sessionTotal + "):";
        graphics.method_51439(mc.field_1772, class_2561.method_43470(allLabel), labelX, y, 0xFFFFFFFF, false);
        graphics.method_51439(mc.field_1772, class_2561.method_43470("\u00A7f" + allTime),
            valueX - mc.field_1772.method_1727(allTime), y, 0xFFFFFFFF, false);
        y += 11;
        drawBar(graphics, labelX, y, barW, stackPercent, 0xFF4499FF);
    }
}
