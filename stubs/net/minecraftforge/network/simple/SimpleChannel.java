// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class SimpleChannel {
    private final Map<Integer, Message<?>> byIndex = new TreeMap<>();
    private final Map<Class<?>, Integer> indexByType = new HashMap<>();

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        byIndex.put(index, new Message<>(messageType, encoder, decoder, messageConsumer));
        indexByType.put(messageType, index);
    }

    /**
     * Forge's SimpleChannel has no such method. It returns a fresh sorted copy of the table, so
     * callers cannot change the registrations through it.
     */
    public Map<Integer, Class<?>> registeredTypes() {
        Map<Integer, Class<?>> types = new TreeMap<>();
        byIndex.forEach((index, message) -> types.put(index, message.type));
        return types;
    }

    // Plays the server receiving a message from a player: its index and body go through real bytes,
    // then its handler runs with a context whose sender is that player
    public <MSG> void receive(MSG message, ServerPlayer sender) {
        int index = indexByType.get(message.getClass());
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(index);
        byIndex.get(index).encodeInto(message, new FriendlyByteBuf(bytes));
        // The handler runs at once on the caller's thread, whereas Forge calls message handlers on
        // its network thread.
        byIndex.get((int) bytes.readUnsignedByte()).handle(new FriendlyByteBuf(bytes), new NetworkEvent.Context(sender));
    }

    private record Message<MSG>(Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer) {
        void encodeInto(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            consumer.accept(decoder.apply(buffer), () -> context);
        }
    }
}
