// Stand-in for Minecraft's Slot (class_1735).
package net.minecraft;

public class class_1735 {
    private final class_1799[] items;
    private final int index;

    /**
     * Minecraft's Slot takes an inventory plus screen x and y positions, while this one takes a
     * bare item array.
     */
    public class_1735(class_1799[] items, int index) {
        this.items = items;
        this.index = index;
    }

    public class_1799 method_7677() { return items[index]; }
}
