// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    /**
     * Keeps a Boolean, so m_128451_ gives 0 for it here; Minecraft stores a byte, read back as 1
     * or 0.
     */
    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.m_6426_() : value));
        return copy;
    }
}
