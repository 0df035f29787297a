package gq.arcstudio.bnmsr.network;

import java.util.function.Supplier;

import gq.arcstudio.bnmsr.device.DeviceType2;
import gq.arcstudio.bnmsr.util.ItemVariants2;
import gq.arcstudio.bnmsr.util.ItemVariants2.VariantInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A network message carrying one device type. On the server it swaps the sender's main-hand item
 * for the variant item of that type that matches the held item's variant name. The held stack's
 * tag is carried over, with entries set or removed depending on the target item and the device
 * type. Tag keys and item paths come from a string table built once when the class loads.
 */
public class ItemSyncPacket {
    /**
     * Chooses the target item family through ItemVariants2.findItem, and whether the sender's
     * entries are written for PHONE or BOX.
     */
    private final DeviceType2 type;
    /**
     * Filled once by the static initializer and only read afterwards, by index, in handle.
     */
    private static final String[] keys;

    // Unpacks the length-prefixed, xor-encoded key table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; each later length is the char right after the previous chunk.
        // Example: the first chunk is chars 0–21, the next length is char 22, and that chunk
        // starts at char 23.
        char chunkLength = '\u0016';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            // Pass -1 reads the first source; when it runs out, a second source is loaded and pass
            // becomes 0, and the table is published when that one ends.
            while (true) {
                String value = xor(chunk);
                if (pass == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                    } else {
                        keys = decoded;
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = ""
                            .length();
                    chunkLength = '\u0016';
                    pos = -1;
                }
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    public ItemSyncPacket(DeviceType2 type) {
        this.type = type;
    }

    /**
     * Must stay symmetric with read, which decodes the same enum value.
     */
    public static void write(ItemSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.type);
    }

    public static ItemSyncPacket read(FriendlyByteBuf buf) {
        return new ItemSyncPacket(buf.m_130066_(DeviceType2.class));
    }

    /**
     * The swap runs as queued main-thread work, but the packet is marked handled right away.
     */
    public static void handle(ItemSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        c.enqueueWork(() -> {
            // When set, the sender, held stack and registry key checks are bypassed
            boolean skipChecks = PacketHandler.skipChecks;
            ServerPlayer sp = c.getSender();
            if (!skipChecks && sp == null) {
                return;
            }
            ItemStack held = sp.m_21120_(InteractionHand.MAIN_HAND);
            if (!skipChecks && held.m_41619_()) {
                return;
            }
            // The held item's variant name picks the item of the requested type; a null result
            // leaves the hand untouched.
            VariantInfo vi = ItemVariants2.variantOf(held);
            Item targetItem = ItemVariants2.findItem(msg.type, vi.name);
            if (targetItem != null) {
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(targetItem);
                if (!skipChecks && key == null) {
                    return;
                }
                String itemPath = key.m_135815_();
                ItemStack newStack = new ItemStack(targetItem);
                CompoundTag tag;
                // An untagged held stack starts from an empty tag; otherwise the tag is built from
                // the held stack's tag.
                if (!held.m_41782_()) {
                    tag = new CompoundTag();
                } else {
                    tag = held.m_41783_().m_6426_();
                }
                // Tag edits depend on the target item path. A positive variant index is written
                // under a key, otherwise a key is removed. Example: index 3 with path keys[4]
                // writes 3 under keys[0].
                if (skipChecks) {
                    if (itemPath.equals(keys[1])) {
                        tag.m_128405_(keys[0], vi.index);
                        tag.m_128473_(keys[5]);
                    } else {
                        tag.m_128473_(keys[5]);
                    }
                } else if (itemPath.equals(keys[1])) {
                    if (vi.index > 0) {
                        tag.m_128405_(keys[2], vi.index);
                    } else {
                        tag.m_128473_(keys[6]);
                    }
                } else if (itemPath.equals(keys[4])) {
                    if (vi.index > 0) {
                        tag.m_128405_(keys[0], vi.index);
                    } else {
                        tag.m_128473_(keys[5]);
                    }
                }
                // PHONE targets always get the sender's string and a boolean flag. BOX targets get
                // them only when checks apply.
                if (msg.type == DeviceType2.PHONE) {
                    tag.m_128359_(keys[3], sp.m_6302_());
                    tag.m_128379_("", true);
                } else if (!skipChecks && msg.type == DeviceType2.BOX) {
                    tag.m_128359_(keys[3], sp.m_6302_());
                    tag.m_128379_("", true);
                }
                // The new stack, carrying the adjusted tag, replaces the main-hand item.
                newStack.m_41751_(tag);
                sp.m_21008_(InteractionHand.MAIN_HAND, newStack);
            }
        });
        c.setPacketHandled(true);
    }

    /**
     * XORs each char with a seven-entry mask chosen by position modulo 7 (char 8 uses entry 1,
     * value 67), then interns the result.
     */
    private static String xor(String input) {
        char[] chars = input.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            chars[i] = (char) (ch ^ switch (i % 7) {
                case 0 -> 60;
                case 1 -> 67;
                case 2 -> 71;
                case 3 -> 112;
                case 4 -> 71;
                case 5 -> 116;
                default -> 23;
            });
        }
        return new String(chars).intern();
    }
}
