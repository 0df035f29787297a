package gq.arcstudio.bnmsr.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import gq.arcstudio.bnmsr.item.ItemType;
import gq.arcstudio.bnmsr.util.VariantRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemUsePacket {
    private final ItemType type;
    private static final ScheduledExecutorService scheduler;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0005';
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
                    switch (j % 7) {
                        case 0:
                            key = 16;
                            break;
                        case 1:
                            key = 51;
                            break;
                        case 2:
                            key = 64;
                            break;
                        case 3:
                            key = 74;
                            break;
                        case 4:
                            key = 98;
                            break;
                        case 5:
                            key = 29;
                            break;
                        default:
                            key = 82;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                String value = new String(chars).intern();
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
                        chunkLength = '\t';
                        index = -1;
                        break;
                }
                index++;
                chunk = source.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public ItemUsePacket(ItemType type) {
        this.type = type;
    }

    public static void encode(ItemUsePacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.type);
    }

    public static ItemUsePacket decode(FriendlyByteBuf buf) {
        return new ItemUsePacket(buf.m_130066_(ItemType.class));
    }

    public static void handle(ItemUsePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            ItemStack stack = sender.m_21120_(InteractionHand.MAIN_HAND);
            if (stack.m_41619_()) return;
            VariantRegistry.VariantMatch match = VariantRegistry.findVariant(stack);
            if (msg.type == ItemType.CLASSIC) {
                applyItem(sender, ItemType.CLASSIC, match, stack);
            } else {
                // Switch to the classic item first, then to the requested one shortly after.
                applyItem(sender, ItemType.CLASSIC, match, stack);
                scheduler.schedule(() -> {
                    sender.m_20194_().execute(() -> {
                        if (sender.m_9232_()) return;
                        ItemStack currentStack = sender.m_21120_(InteractionHand.MAIN_HAND);
                        if (currentStack.m_41619_()) return;
                        applyItem(sender, msg.type, match, currentStack);
                    });
                }, 150L, TimeUnit.MILLISECONDS);
            }
        });
        context.setPacketHandled(true);
    }

    private static void applyItem(ServerPlayer player, ItemType type, VariantRegistry.VariantMatch match, ItemStack stack) {
        Item item = VariantRegistry.findItem(type, match.itemName);
        if (null == item) return;
        ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(item);
        if (null == itemKey) return;
        String path = itemKey.m_135815_();
        String variantName;
        String displayName;

        if (type == ItemType.CLASSIC) {
            variantName = STRINGS[21];
            displayName = STRINGS[5];
        } else if (type == ItemType.EXTENDED) {
            variantName = STRINGS[1];
            displayName = STRINGS[17];
        } else if (type == ItemType.POLE) {
            variantName = STRINGS[24];
            displayName = STRINGS[26];
        } else if (type == ItemType.UMBRELLA) {
            variantName = STRINGS[12];
            displayName = STRINGS[13];
        } else {
            variantName = STRINGS[3];
            displayName = STRINGS[0];
        }

        String finalDisplayName = displayName;
        try {
            // Capability is looked up reflectively; falls back to the player's NBT when unavailable.
            player.getCapability((Capability) Class.forName(STRINGS[23]).getField(STRINGS[15]).get(null), null)
                    .ifPresent(capability -> {
                        try {
                            capability.getClass().getField(STRINGS[19]).set(capability, finalDisplayName);
                            Class.forName(STRINGS[6]).getMethod(STRINGS[11], Entity.class).invoke(null, player);
                        } catch (Exception ignored) {
                        }
                    });
        } catch (Exception ignored) {
            CompoundTag playerNbt = player.serializeNBT();
            CompoundTag playerData = playerNbt.m_128469_(STRINGS[8]);
            if (playerData.m_128441_(STRINGS[9])) {
                playerData.m_128469_(STRINGS[18]).m_128359_(STRINGS[7], finalDisplayName);
                player.deserializeNBT(playerNbt);
            }
        }

        ItemStack newStack = new ItemStack(item);
        CompoundTag nbt = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();

        if (path.equals(STRINGS[16])) {
            nbt.m_128405_(STRINGS[2], match.variantIndex + 1);
        } else if (path.equals(STRINGS[22])) {
            nbt.m_128405_(STRINGS[14], match.variantIndex + 1);
        }

        nbt.m_128359_(STRINGS[25], variantName);
        nbt.m_128359_(STRINGS[10], variantName);
        nbt.m_128359_(STRINGS[19], displayName);
        nbt.m_128379_(STRINGS[20], true);

        if (type == ItemType.PHONE || type == ItemType.BOX) {
            nbt.m_128359_(STRINGS[4], player.m_6302_());
            nbt.m_128379_("", true);
        }

        newStack.m_41751_(nbt);

        player.m_21008_(InteractionHand.MAIN_HAND, newStack);
        player.deserializeNBT(player.serializeNBT());
    }
}
