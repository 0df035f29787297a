package gq.arcstudio.bnmsr.network;

import java.util.function.Supplier;

import gq.arcstudio.bnmsr.types.BoxType;
import gq.arcstudio.bnmsr.util.ItemVariants;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemBoxPacket {

    private static final String[] keys;

    // Decodes the string table from its packed form
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 40;
                            break;
                        case 3:
                            mask = 85;
                            break;
                        case 4:
                            mask = 26;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 109;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ mask);
                }
                String value = new String(chars).intern();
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
                        chunkLength = '\u000e';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }


    private final BoxType device;

    public ItemBoxPacket(BoxType device) {
        this.device = device;
    }

    public static void encode(ItemBoxPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.device);
    }

    public static ItemBoxPacket decode(FriendlyByteBuf buffer) {
        return new ItemBoxPacket(buffer.m_130066_(BoxType.class));
    }

    public static void handle(ItemBoxPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            ItemStack heldItem = player.m_21120_(InteractionHand.MAIN_HAND);
            if (heldItem.m_41619_()) return;
            ItemVariants.Variant variant = ItemVariants.getVariant(heldItem);
            Item targetItem = ItemVariants.findItem(packet.device, variant.suffix);
            if (targetItem != null) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(targetItem);
                if (key == null) return;
                String keyPath = key.m_135815_();
                ItemStack newItem = new ItemStack(targetItem);

                CompoundTag nbt = heldItem.m_41782_() ? heldItem.m_41783_().m_6426_() : new CompoundTag();

                if (keyPath.equals(keys[2])) {
                    nbt.m_128405_(keys[1], variant.index);
                }
                else if (keyPath.equals(keys[3])) {
                    nbt.m_128405_(keys[4], variant.index);
                }


                if (packet.device == BoxType.BOX) {
                    nbt.m_128359_(keys[0], player.m_6302_());
                    nbt.m_128379_("", true);
                }

                newItem.m_41751_(nbt);
                player.m_21008_(InteractionHand.MAIN_HAND, newItem);
            }
        });
        context.setPacketHandled(true);
    }
}
