// Stand-in for Minecraft's HandledScreen (class_465): a container screen at a fixed place.
package net.minecraft;

public abstract class class_465<T> extends class_437 {
    protected int field_2776 = 125;
    protected int field_2800 = 37;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    private final T handler;

    public class_465(T handler, Object inventory, class_2561 title) { this.handler = handler; }

    public T method_17577() { return handler; }

    public abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);
}
