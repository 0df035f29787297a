// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraft.world.item;

public class Item {
}
