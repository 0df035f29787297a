// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
