/*
 * Sets up the mod's one network channel and binds six packet classes to fixed indices. The channel
 * is built when the class first loads. register must then run once, which BnmsrMod's constructor
 * does, before any packet is sent or received. Both sides look up each class by its index, so this
 * numbering is part of the wire format and must match on client and server.
 */
package gq.arcstudio.bnmsr.network;

import gq.arcstudio.bnmsr.BnmsrMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {
    /**
     * The equals predicates below reject any peer that reports a different version string.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(BnmsrMod.MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static boolean skipChecks;

    public static void register() {
        CHANNEL.registerMessage(0, ItemBoxPacket.class, ItemBoxPacket::encode, ItemBoxPacket::decode, ItemBoxPacket::handle);
        CHANNEL.registerMessage(1, ItemDevicePacket.class, ItemDevicePacket::encode, ItemDevicePacket::decode, ItemDevicePacket::handle);
        CHANNEL.registerMessage(2, ItemSlotPacket.class, ItemSlotPacket::encode, ItemSlotPacket::decode, ItemSlotPacket::handle);
        CHANNEL.registerMessage(3, ItemSyncPacket.class, ItemSyncPacket::write, ItemSyncPacket::read, ItemSyncPacket::handle);
        CHANNEL.registerMessage(4, ItemUsePacket.class, ItemUsePacket::encode, ItemUsePacket::decode, ItemUsePacket::handle);
        CHANNEL.registerMessage(5, ProceedPacket.class, ProceedPacket::encode, ProceedPacket::decode, ProceedPacket::handle);
    }
}
