// Stand-in for Minecraft's PropertyDelegate (class_3913): a row of int values.
package net.minecraft;

public class class_3913 {
    public final int[] values;

    public class_3913(int... values) { this.values = values; }

    public int method_17390(int index) { return values[index]; }

    public int method_17389() { return values.length; }
}
