/*
 * Server-side handling of a client request that swaps the stack in the sender's main hand for a
 * device item. The client sends only a DeviceType: encode writes it and decode reads it back. On
 * the server thread, handle resolves a variant from the held stack and looks up an item for the
 * device and that variant. It builds a new stack that keeps the held stack's tag entries, then
 * adjusts a damage entry and, for two device types, adds player entries. The keys table, filled
 * once by the static initializer, supplies every tag key and registry path that handle compares
 * against.
 */
package gq.arcstudio.bnmsr.network;

import java.util.function.Supplier;

import gq.arcstudio.bnmsr.device.DeviceType;
import gq.arcstudio.bnmsr.util.ItemHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemDevicePacket {

    /**
     * Shared by every handle call; indices 0 to 6 serve as tag keys and as registry paths to
     * match.
     */
    private static final String[] keys;

    // Decodes the string table from its packed form
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The char at each new position gives the length of the following chunk, so chunks and
        // their lengths alternate through the data.
        char chunkLength = '\u001d';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                // Each char is XORed with a mask chosen by its index mod 7, so the seven masks
                // repeat every seven chars.
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 115;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 85;
                            break;
                        case 3:
                            mask = 64;
                            break;
                        case 4:
                            mask = 34;
                            break;
                        case 5:
                            mask = 81;
                            break;
                        default:
                            mask = 84;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ mask);
                }
                String value = new String(chars).intern();
                // Stage -1 covers the first data run, and stage 0 covers the second run that
                // starts when the first runs out; the end of the second run stores the table and
                // leaves both loops.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        keys = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private final DeviceType device;

    public ItemDevicePacket(DeviceType device) {
        this.device = device;
    }

    public static void encode(ItemDevicePacket packet, FriendlyByteBuf buffer) {
        // Writes the enum, and decode reads the same enum class back, so both sides must agree on
        // DeviceType.
        buffer.m_130068_(packet.device);
    }

    public static ItemDevicePacket decode(FriendlyByteBuf buffer) {
        return new ItemDevicePacket(buffer.m_130066_(DeviceType.class));
    }

    public static void handle(ItemDevicePacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The lambda runs later on the server's main thread, while setPacketHandled below runs at
        // once without waiting for it.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            ItemStack heldItem = player.m_21120_(InteractionHand.MAIN_HAND);
            // An empty hand has nothing to replace, so the request is dropped.
            if (heldItem.m_41619_()) return;
            ItemHelper.Variant variant = ItemHelper.resolveVariant(heldItem);
            Item bnmsrItem = ItemHelper.getItem(packet.device, variant.itemName);
            // If no item matches this device and variant, the held stack stays as it is.
            if (bnmsrItem != null) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(bnmsrItem);
                if (key == null) return;
                String keyPath = key.m_135815_();
                ItemStack newItem = new ItemStack(bnmsrItem);
                // The held stack's tag is the starting point when it has one, so its entries carry
                // over; otherwise the tag starts empty.
                CompoundTag nbt = heldItem.m_41782_() ? heldItem.m_41783_().m_6426_() : new CompoundTag();


                // Only these two registry paths get damage handling: a positive damage is written
                // as an int, while zero or less removes a separate key.
                if (keyPath.equals(keys[2])) {
                    if (variant.damage > 0) {
                        nbt.m_128405_(keys[0], variant.damage);
                    }
                    else {
                        nbt.m_128473_(keys[6]);
                    }
                }
                else if (keyPath.equals(keys[5])) {
                    if (variant.damage > 0) {
                        nbt.m_128405_(keys[3], variant.damage);
                    }
                    else {
                        nbt.m_128473_(keys[4]);
                    }
                }


                // PHONE and BOX write the same two entries, and any other device type gets
                // neither.
                if (packet.device == DeviceType.PHONE) {
                    nbt.m_128359_(keys[1], player.m_6302_());
                    nbt.m_128379_("", true);
                }
                else if (packet.device == DeviceType.BOX) {
                    nbt.m_128359_(keys[1], player.m_6302_());
                    nbt.m_128379_("", true);
                }

                // The tag is set before the stack goes into the hand, so it replaces the held
                // stack already complete.
                newItem.m_41751_(nbt);
                player.m_21008_(InteractionHand.MAIN_HAND, newItem);
            }
        });
        context.setPacketHandled(true);
    }
}
