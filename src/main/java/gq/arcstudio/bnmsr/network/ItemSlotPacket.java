/*
 * Carries one ItemVariant to the receiver, where handle builds a new stack from the catalog item
 * for that variant at the tier of the sender's main-hand stack, then passes it to m_21008_ for the
 * main hand. encode and decode must stay symmetric, since each only writes or reads the variant.
 * handle defers its work with enqueueWork and marks the packet handled straight away. The new
 * stack starts from the old stack's tag or an empty CompoundTag, and STRINGS supplies the keys and
 * paths it compares and writes.
 */
package gq.arcstudio.bnmsr.network;

import java.util.function.Supplier;

import gq.arcstudio.bnmsr.item.ItemVariant;
import gq.arcstudio.bnmsr.util.ItemCatalog;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemSlotPacket {
    /**
     * The only per-packet state, set once by the constructor or by decode.
     */
    private final ItemVariant type;
    /**
     * Indexes 0 to 6 are read by handle, so their order must match the order in which the
     * initializer fills them.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        // Holds one slot per chunk, filled in sequence through count.
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        // Gives the length of the first chunk; after each chunk, the char at the next index gives
        // the length of the following one.
        char chunkLength = '\u0018';
        int index = -1;
        outer:
        while (true) {
            index++;
            String chunk = source.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    // The XOR key repeats every seven characters, and applying the same key a
                    // second time restores the input.
                    switch (j % 7) {
                        case 0:
                            key = 57;
                            break;
                        case 1:
                            key = 86;
                            break;
                        case 2:
                            key = 99;
                            break;
                        case 3:
                            key = 42;
                            break;
                        case 4:
                            key = 16;
                            break;
                        case 5:
                            key = 100;
                            break;
                        default:
                            key = 69;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                String value = new String(chars).intern();
                // Stage -1 marks the first chunk of an outer pass; default either moves to the
                // next chunk or switches to the second source, which stage 0 reads until its end
                // breaks out of both loops.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(index);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0017';
                        index = -1;
                        break;
                }
                index++;
                chunk = source.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    public ItemSlotPacket(ItemVariant type) {
        this.type = type;
    }

    public static void encode(ItemSlotPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.type);
    }

    public static ItemSlotPacket decode(FriendlyByteBuf buf) {
        return new ItemSlotPacket(buf.m_130066_(ItemVariant.class));
    }

    public static void handle(ItemSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // With no sender there is no player to update, so the packet does nothing.
            if (sender == null) return;
            ItemStack stack = sender.m_21120_(InteractionHand.MAIN_HAND);
            if (stack.m_41619_()) return;
            int tier = ItemCatalog.getTier(stack);
            Item item = ItemCatalog.getItem(msg.type, tier);
            // If there is no item or no registry key, the held stack is left unchanged.
            if (null == item) return;
            ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(item);
            if (null == itemKey) return;
            String path = itemKey.m_135815_();
            ItemStack newStack = new ItemStack(item);
            CompoundTag nbt = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();
            // At most one path matches, and each writes the tier under its own key; for tier 3 and
            // a path equal to STRINGS[2], STRINGS[3] is set to 3.
            if (path.equals(STRINGS[2])) {
                nbt.m_128405_(STRINGS[3], tier);
            } else if (path.equals(STRINGS[5])) {
                nbt.m_128405_(STRINGS[1], tier);
            } else if (path.equals(STRINGS[4])) {
                nbt.m_128405_(STRINGS[0], tier);
            }
            // Only BOX also records the sender's m_6302_ value.
            if (msg.type == ItemVariant.BOX) {
                nbt.m_128359_(STRINGS[6], sender.m_6302_());
                nbt.m_128379_("", true);
            }
            // The tag is attached before the stack is handed to the player.
            newStack.m_41751_(nbt);
            sender.m_21008_(InteractionHand.MAIN_HAND, newStack);
        });
        context.setPacketHandled(true);
    }
}
