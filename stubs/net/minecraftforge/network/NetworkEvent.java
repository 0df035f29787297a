// Stand-in for the Minecraft/Forge host, which no registry serves: only what this mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        // Hands the work to the sender's server, as the host hands it to its main thread
        public void enqueueWork(Runnable work) {
            // Returns nothing here, while Forge's enqueueWork returns a CompletableFuture for the
            // task.
            sender.m_20194_().execute(work);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
