// Stand-in for Minecraft's AbstractFurnaceScreenHandler (class_1720): the furnace menu. Like the server-side
// menu it may hold the furnace itself as its inventory; a client-side menu holds only copies.
package net.minecraft;

public class class_1720 {
    private final Object inventory;
    private final class_1799[] items;
    private final class_3913 propertyDelegate;

    public class_1720(Object inventory, class_1799[] items, class_3913 propertyDelegate) {
        this.inventory = inventory;
        this.items = items;
        this.propertyDelegate = propertyDelegate;
    }

    public class_1735 method_7611(int index) { return new class_1735(items, index); }
}
