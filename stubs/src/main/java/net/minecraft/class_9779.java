// Stand-in for Minecraft's RenderTickCounter (class_9779): the frame step in ticks.
package net.minecraft;

public class class_9779 {
    private final float frameStep;

    public class_9779(float frameStep) { this.frameStep = frameStep; }

    public float method_60638() { return frameStep; }
}
