// Stand-in for Minecraft's AbstractFurnaceScreen (class_489), the furnace, smoker and blast furnace screen.
package net.minecraft;

public class class_489<T extends class_1720> extends class_465<T> {
    public class_489(T handler, Object inventory, class_2561 title) { super(handler, inventory, title); }

    @Override
    public void method_25426() { super.method_25426(); }

    @Override
    public void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFFC6C6C6);
    }
}
