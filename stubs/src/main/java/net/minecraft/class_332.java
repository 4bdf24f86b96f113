// Stand-in for Minecraft's DrawContext (class_332): keeps the fills and texts drawn on it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<int[]> fills = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();
    private final int width;

    public class_332(int width) { this.width = width; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { fills.add(new int[]{ x1, y1, x2, y2, color }); }

    public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        texts.add(text.toString());
    }

    public int method_51421() { return width; }
}
