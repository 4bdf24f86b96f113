// Stand-in for Minecraft's AbstractFurnaceBlockEntity (class_2609): input, fuel and output items, and its
// four values (lit time, lit duration, cooking progress, cooking total time).
package net.minecraft;

public class class_2609 extends class_2586 {
    public final class_1799[] items = { class_1799.field_8037, class_1799.field_8037, class_1799.field_8037 };
    public final class_3913 propertyDelegate = new class_3913(0, 0, 0, 0);

    public class_2609(class_2338 pos, class_2680 state) { super(pos, state); }

    public class_1799 method_5438(int slot) { return items[slot]; }
}
