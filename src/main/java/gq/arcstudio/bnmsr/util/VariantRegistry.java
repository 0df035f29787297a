/*
 * Builds a lookup table of item registry names from packed string data at class load, then uses it
 * to move between item stacks, variant groups and items. findVariant reads a stack's registry key
 * and tag to choose a group key and index. findItem turns a group key plus an ItemType into a
 * registered Item. createStack builds a stack for that Item and fills its tag with a level and
 * per-type display values. All three methods need the static block to have run first, because
 * every key and name comes from the decoded table.
 */
package gq.arcstudio.bnmsr.util;

import java.util.HashMap;
import java.util.Map;

import gq.arcstudio.bnmsr.item.ItemType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 变体识别与物品映射注册表。
 * <p>
 * 用途：
 * <ul>
 *   <li>通过 ItemStack 反推 internalKey + 变体索引（{@link #findVariant}）</li>
 *   <li>通过 internalKey + ItemType 查找目标 Item（{@link #findItem}）</li>
 *   <li>根据上述结果生成对应的 ItemStack（{@link #createStack}），并写入 NBT</li>
 * </ul>
 */
public class VariantRegistry {
    /**
     * 匹配结果，包含 internalKey 和变体索引。
     */
    public static class VariantMatch {
        /**
         * Always one of the keys of variantsByItem, so it can be passed straight to findItem or
         * createStack.
         */
        public final String itemName;
        /**
         * Ranges 0 to 3 and equals the tag's variant number minus one, matching the plus one that
         * createStack writes.
         */
        public final int variantIndex;

        public VariantMatch(String name, int index) {
            this.itemName = name;
            this.variantIndex = index;
        }
    }

    /**
     * 预定义映射：internalKey → 各 {@link ItemType} 对应的物品注册名。
     * 数组索引顺序与 {@link ItemType#ordinal()} 一致。
     */
    public static final Map<String, String[]> variantsByItem = new HashMap<>();

    /**
     * 解码后的字符串表。
     */
    private static final String[] strings;

    static {
        // Holds 49 slots because the code reads indexes up to 48; a packed string that yields more
        // entries would overflow it.
        String[] table = new String[49];
        int count = decodeChunks("", 4, table, 0);
        // Starts writing at the count returned by the first call, so the second string's entries
        // follow the first string's entries.
        decodeChunks("", 18, table, count);
        strings = table;

        // Each array is indexed by ItemType ordinal, so an ItemType whose ordinal is 8 or more
        // would throw in findItem.
        variantsByItem.put(strings[0], new String[]{strings[39], strings[42], strings[7], strings[7], strings[7], strings[27], strings[32], strings[35]});
        variantsByItem.put(strings[34], new String[]{strings[45], strings[28], strings[18], strings[18], strings[18], strings[36], strings[4], strings[24]});
        variantsByItem.put(strings[3], new String[]{strings[20], strings[9], strings[16], strings[16], strings[16], strings[5], strings[4], strings[24]});
        variantsByItem.put(strings[25], new String[]{strings[10], strings[37], strings[8], strings[8], strings[8], strings[23], strings[4], strings[24]});
    }

    /**
     * 将打包字符串按“长度字符 + 内容”的分段依次解码写入表中。
     *
     * @return 写入后的表项数量
     */
    private static int decodeChunks(String packed, int firstLength, String[] out, int count) {
        // The first chunk's length is given by the caller; each later chunk is preceded by one
        // char whose code is its length. For example, "abcd" + (char) 2 + "xy" with firstLength 4
        // yields "abcd" then "xy".
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * 按位置循环异或还原单个字符串。
     */
    private static String decode(String chunk) {
        // XORs each char with a mask that repeats every 7 positions; applying it twice restores
        // the input. Interning lets equal entries share one instance.
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * 根据 ItemStack 识别属于哪一组变体。
     * <p>
     * 匹配优先级：注册名路径包含 → NBT 中的变体编号。
     *
     * @param stack 目标物品栈
     * @return 匹配结果，无法识别时返回默认结果
     */
    public static VariantMatch findVariant(ItemStack stack) {
        // A null key or a namespace outside the two accepted ones gives the fallback group
        // strings[12] at index 0.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key == null) return new VariantMatch(strings[12], 0);

        if (!key.m_135827_().equals(strings[1]) && !key.m_135827_().equals(strings[22]))
            return new VariantMatch(strings[12], 0);

        String path = key.m_135815_();

        String itemName = strings[0];
        int index = 0;

        // Path checks run in this order and the first match wins; the tag is read only when none
        // of them match.
        if (path.contains(strings[30])) {
            itemName = strings[34];
            index = 1;
        } else if (path.contains(strings[40])) {
            itemName = strings[3];
            index = 2;
        } else if (path.contains(strings[48])) {
            itemName = strings[25];
            index = 3;
        } else {
            // With no tag, the result stays at the default group and index 0.
            CompoundTag tag = stack.m_41783_();
            if (tag != null) {
                // Starts at 1 so a tag without either key falls to the default case; values other
                // than 2, 3 and 4 also map to index 0.
                int variantType = 1;
                if (tag.m_128441_(strings[38]))
                    variantType = tag.m_128451_(strings[41]);
                else if (tag.m_128441_(strings[13]))
                    variantType = tag.m_128451_(strings[26]);

                switch (variantType) {
                    case 2:
                        itemName = strings[34];
                        index = 1;
                        break;
                    case 3:
                        itemName = strings[3];
                        index = 2;
                        break;
                    case 4:
                        itemName = strings[25];
                        index = 3;
                        break;
                    default:
                        itemName = strings[0];
                        index = 0;
                        break;
                }
            }
        }

        return new VariantMatch(itemName, index);
    }

    /**
     * 根据 internalKey 和 {@link ItemType} 定位目标的 {@link Item} 实例。
     *
     * @param type  目标类型
     * @param key   internalKey，未找到则回退到默认组
     * @return 对应的 Item，若注册不存在返回 {@code null}
     */
    public static Item findItem(ItemType type, String key) {
        // An unknown or null key falls back to the strings[0] group instead of failing.
        String[] variants = variantsByItem.get(key);
        if (variants == null) variants = variantsByItem.get(strings[0]);

        String itemName = variants[type.ordinal()];

        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(strings[46], itemName));
    }

    /**
     * 根据 {@link ItemType}、internalKey 和变体等级创建对应的 {@link ItemStack}，
     * 并按类型写入相应的 NBT 字段。
     *
     * @param type       物品类别（对应 {@link ItemType} 枚举值）
     * @param key        internalKey，对应 {@link #variantsByItem} 中的键
     * @param variantLvl 变体等级，写入 NBT 时加 1
     * @return 初始化好的 ItemStack；若目标 Item 不存在则返回空物品栈
     */
    public static ItemStack createStack(ItemType type, String key, int variantLvl) {
        Item item = findItem(type, key);
        // When no Item is found, the shared empty stack is returned and no tag is written.
        if (item == null) return ItemStack.f_41583_;

        ItemStack stack = new ItemStack(item);

        String path = ForgeRegistries.ITEMS.getKey(item).m_135815_();
        CompoundTag tag = new CompoundTag();

        // Only these two registry paths get a level entry; for example, variantLvl 2 is stored as
        // 3, which findVariant maps back to index 2.
        if (path.equals(strings[4])) {
            tag.m_128405_(strings[41], variantLvl + 1);
        } else if (path.equals(strings[24])) {
            tag.m_128405_(strings[26], variantLvl + 1);
        }

        // These defaults apply to any ItemType other than the four handled below.
        String texturePrefix = strings[6];

        String indicatorColor = strings[17];

        if (type == ItemType.CLASSIC) {
            texturePrefix = strings[33];
            indicatorColor = strings[21];
        } else if (type == ItemType.EXTENDED) {
            texturePrefix = strings[43];
            indicatorColor = strings[15];
        } else if (type == ItemType.POLE) {
            texturePrefix = strings[47];
            indicatorColor = strings[2];
        } else if (type == ItemType.UMBRELLA) {
            texturePrefix = strings[29];
            indicatorColor = strings[31];
        }

        // The same prefix is written under two separate keys.
        tag.m_128359_(strings[11], texturePrefix);
        tag.m_128359_(strings[14], texturePrefix);
        tag.m_128359_(strings[19], indicatorColor);

        tag.m_128379_(strings[44], true);

        // Sets the tag on the stack only after every entry has been filled in.
        stack.m_41751_(tag);
        return stack;
    }

}
