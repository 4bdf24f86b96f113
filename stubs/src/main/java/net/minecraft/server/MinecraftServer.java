// Stand-in for Minecraft's MinecraftServer: only method_3735 (loading the world), which does nothing here.
package net.minecraft.server;

public class MinecraftServer {
    public void method_3735() {}
}
