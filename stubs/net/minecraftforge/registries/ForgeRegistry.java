// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new HashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(ResourceLocation key, V value) {
        // Accepts any call, while Forge's frozen registry refuses late registrations.
        values.put(key, value);
        keys.put(value, key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public V getValue(ResourceLocation key) {
        return values.get(key);
    }
}
