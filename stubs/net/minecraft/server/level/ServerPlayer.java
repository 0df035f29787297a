// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.EnumMap;
import java.util.Map;

public class ServerPlayer extends Entity {
    private final MinecraftServer server;
    private final String name;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, Level level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public String m_6302_() {
        return name;
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    /**
     * Always false here, since nothing sets disconnected, unlike Minecraft, where it turns true
     * once the player leaves.
     */
    public boolean m_9232_() {
        return disconnected;
    }
}
