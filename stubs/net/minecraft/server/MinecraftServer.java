// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraft.server;

public class MinecraftServer {
    // The stand-in has no tick loop of its own: the caller's thread is the server thread
    public void execute(Runnable task) {
        task.run();
    }
}
