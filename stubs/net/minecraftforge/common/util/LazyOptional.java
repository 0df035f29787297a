// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraftforge.common.util;

import java.util.function.Consumer;

public class LazyOptional<T> {
    private final T value;

    public LazyOptional(T value) {
        this.value = value;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }
}
