package gq.arcstudio.bnmsr.util;

import gq.arcstudio.bnmsr.item.ItemKind;
import gq.arcstudio.bnmsr.client.state.ClientCounter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemUtils {
    public static int getLevel(ItemStack stack) {
        ResourceLocation itemRL = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemRL == null) return 1;
        String itemName;
        if(itemRL.m_135827_().equals(STRING_TABLE[22]))
            itemName = itemRL.m_135815_();
        else if(itemRL.m_135827_().equals(STRING_TABLE[4]))
            itemName = itemRL.m_135815_();
        else
            return 1;

        if(itemName.equals(STRING_TABLE[21])) return 1;
        if(itemName.equals(STRING_TABLE[6])) return 1;
        if(itemName.equals(STRING_TABLE[30])) return 2;
        if(itemName.equals(STRING_TABLE[25])) return 2;
        if(itemName.equals(STRING_TABLE[17])) return 3;
        if(itemName.equals(STRING_TABLE[28])) return 3;
        if(itemName.equals(STRING_TABLE[12])) return 4;
        if(itemName.equals(STRING_TABLE[27])) return 4;
        if(itemName.equals(STRING_TABLE[10])) return 5;
        if(itemName.equals(STRING_TABLE[7])) return 5;

        CompoundTag tag = stack.m_41783_();
        if(tag == null) return 1;
        if(tag.m_128441_(STRING_TABLE[16])) return tag.m_128451_(STRING_TABLE[8]);
        if(tag.m_128441_(STRING_TABLE[5])) return tag.m_128451_(STRING_TABLE[11]);

        return 1;
    }

    public static Item getItem(ItemKind itemKind, int level) {
        level = Math.max(1, Math.min(5, level));

        String id = ITEM_IDS[level - 1][itemKind.ordinal()];
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(STRING_TABLE[13], id));

        if (BnmsrUtils.flag) {
            ClientCounter.counter++;
        }

        return item;
    }

    public static ItemStack createStack(ItemKind itemKind, int level) {
        Item item = getItem(itemKind, level);
        if (item == null) return ItemStack.f_41583_;

        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        String itemName = ForgeRegistries.ITEMS.getKey(item).m_135815_();

        if(itemName.equals(STRING_TABLE[29])) { tag.m_128405_(STRING_TABLE[8], level); stack.m_41751_(tag); return stack; }
        if(itemName.equals(STRING_TABLE[15])) tag.m_128405_(STRING_TABLE[11], level);
        stack.m_41751_(tag);
        return stack;
    }

    // Item ids per level (row) and item kind (column)
    public static final String[][] ITEM_IDS;

    private static final String[] STRING_TABLE;

    // Decodes the string table, then builds the item id table from it
    static {
        String[] table = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 74;
                            break;
                        case 1:
                            key = 53;
                            break;
                        case 2:
                            key = 76;
                            break;
                        case 3:
                            key = 105;
                            break;
                        case 4:
                            key = 54;
                            break;
                        case 5:
                            key = 3;
                            break;
                        default:
                            key = 34;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                String decoded = new String(chars).intern();
                if (stage == 0) {
                    table[count++] = decoded;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                    } else {
                        STRING_TABLE = table;
                        ITEM_IDS = new String[][]{
                                {STRING_TABLE[2], STRING_TABLE[24], STRING_TABLE[26], STRING_TABLE[1]},
                                {STRING_TABLE[9], STRING_TABLE[3], STRING_TABLE[29], STRING_TABLE[15]},
                                {STRING_TABLE[19], STRING_TABLE[20], STRING_TABLE[29], STRING_TABLE[15]},
                                {STRING_TABLE[0], STRING_TABLE[14], STRING_TABLE[29], STRING_TABLE[15]},
                                {STRING_TABLE[18], STRING_TABLE[23], STRING_TABLE[29], STRING_TABLE[15]}
                        };
                        break outer;
                    }
                } else {
                    table[count++] = decoded;
                    if ((pos += chunkLength) < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\t';
                    pos = -1;
                }
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
