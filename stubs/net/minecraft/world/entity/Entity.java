// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private final Level level;
    private double x;
    private double y;
    private double z;
    private CompoundTag data = new CompoundTag();

    public Entity(Level level) {
        this.level = level;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Level m_9236_() {
        return level;
    }

    // No other mod runs beside this stand-in, so no capability is ever attached to an entity
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Object side) {
        return new LazyOptional<>(null);
    }

    /**
     * Returns only what deserializeNBT stored, unlike Minecraft's, which also writes position,
     * motion and other entity state.
     */
    public CompoundTag serializeNBT() {
        return data.m_6426_();
    }

    public void deserializeNBT(CompoundTag tag) {
        data = tag.m_6426_();
    }
}
