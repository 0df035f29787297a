/*
 * Builds, at class load, a string table and a map from variant name to four item registry paths,
 * one per DeviceType2 ordinal. variantOf derives a variant name and index from an ItemStack, using
 * its registry path or else its NBT. findItem resolves a variant and device type through the map,
 * and createStack wraps that item in a stack, writing the index into NBT for two item paths.
 */
package gq.arcstudio.bnmsr.util;

import java.util.HashMap;
import java.util.Map;

import gq.arcstudio.bnmsr.device.DeviceType2;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemVariants2 {

    // 变种名 -> 按设备类型排列的物品注册名
    public final static Map<String, String[]> variants;
    // 解码后的字符串表
    private final static String[] names;

    static {
        String[] decoded = new String[35];
        // The first call returns the next free slot, so the second call appends after its entries
        // instead of overwriting them.
        int count = unpack("", 8, decoded, 0);
        unpack("", 20, decoded, count);
        names = decoded;

        variants = new HashMap<>();

        // Each array is indexed by DeviceType2 ordinal; entries 2 and 3 are the same in every
        // variant, so only ordinals 0 and 1 differ.
        variants.put(names[20], new String[]{names[17], names[15], names[16], names[8]});
        variants.put(names[31], new String[]{names[25], names[23], names[16], names[8]});
        variants.put(names[0], new String[]{names[24], names[1], names[16], names[8]});

        variants.put(names[14], new String[]{names[26], names[33], names[16], names[8]});
        variants.put(names[34], new String[]{names[2], names[27], names[16], names[8]});
    }

    /**
     * 依次读取打包字符串中的片段，每个后续片段前有一个表示其长度的字符。
     */
    private static int unpack(String packed, int chunkLength, String[] out, int count) {
        // Starting at -1 lets the first increment land on 0; on later passes the same increment
        // steps over the length character read at the bottom of the loop.
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= packed.length()) {
                return count;
            }
            // The character's numeric value becomes the next chunk's length, so later chunks can
            // differ in size from the first.
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each character is XORed with one of seven masks chosen by its position modulo 7, so
            // the sequence repeats every seven characters.
            switch (i % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * 获得一个物品堆的变种
     */
    public static VariantInfo variantOf(ItemStack s) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        String key;
        if (rl == null) {
            // 非法物品
            return new VariantInfo(names[28], 0);
        } else {
            if (rl.m_135827_().equals(names[30]) || rl.m_135827_().equals(names[32])) {
                // 直接是正常版本 或 companion扩展版本
                key = rl.m_135815_();
            } else {
                // 不认识的命名空间
                return new VariantInfo(names[28], 0);
            }
        }
        // 开始判断
        String variantName = names[20];
        int variantIndex = 0;
        // Substrings are checked in this order and the first match wins, giving index 1 to 4; a
        // path with none falls through to NBT.
        if (key.contains(names[9])) {
            variantName = names[11];
            variantIndex = 1;
        } else if (key.contains(names[10])) {
            variantName = names[18];
            variantIndex = 2;
        } else if (key.contains(names[19])) {
            variantName = names[6];
            variantIndex = 3;
        } else if (key.contains(names[7])) {
            variantName = names[21];
            variantIndex = 4;
        } else {
            // 注册名中没有变种时从NBT读取
            CompoundTag tag = s.m_41783_();
            if (tag != null) {
                // An integer outside 1 to 4 keeps its raw value as the index but takes the default
                // name, e.g. a stored 7 gives names[20] with index 7; a stack without a tag keeps
                // names[20] and 0.
                if (tag.m_128441_(names[4])) {
                    variantIndex = tag.m_128451_(names[13]);
                } else if (tag.m_128441_(names[3])) {
                    variantIndex = tag.m_128451_(names[5]);
                }
                switch (variantIndex) {
                    case 1 -> variantName = names[31];
                    case 2 -> variantName = names[0];
                    case 3 -> variantName = names[14];
                    case 4 -> variantName = names[34];
                    default -> variantName = names[20];
                }
            }
        }
        return new VariantInfo(variantName, variantIndex);
    }

    /**
     * 根据设备类型和变种名查找对应的物品。
     */
    public static Item findItem(DeviceType2 type, String variant) {
        String[] itemIds = variants.get(variant);
        // An unknown variant uses the default entry; type.ordinal() must be below 4, the length of
        // every array.
        if (itemIds == null) itemIds = variants.get(names[20]);
        String itemID = itemIds[type.ordinal()];
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(names[29], itemID));
    }

    /**
     * 物品变种生成器。
     * 该方法用于根据变种ID与设备类型来生成一个变种的物品。
     * @param type    设备类型
     * @param variant 变种名
     * @param index   材质ID
     */
    public static ItemStack createStack(DeviceType2 type, String variant, int index) {
        // 查
        Item item = findItem(type, variant);
        if (item == null) return ItemStack.f_41583_;
        ItemStack s = new ItemStack(item);
        String itemID = ForgeRegistries.ITEMS.getKey(item).m_135815_();
        CompoundTag tag = new CompoundTag();
        // Only these two paths carry the index: for names[22] with index 3 the tag holds names[5]
        // = 3, while names[12] with a non-positive index gets an empty tag, as does every other
        // item.
        if (itemID.equals(names[12])) {
            if (index <= 0) {
                s.m_41751_(tag);
                return s;
            }
            tag.m_128405_(names[13], index);
        } else if (itemID.equals(names[22])) {
            if (index > 0) tag.m_128405_(names[5], index);
        } else {
            s.m_41751_(tag);
            return s;
        }
        s.m_41751_(tag);
        return s;
    }

    /**
     * Pair returned by variantOf, kept in final fields; index is 0 for unrecognised items.
     */
    public static class VariantInfo {
        public final String name;
        public final int index;

        public VariantInfo(String name, int index) {
            this.name = name;
            this.index = index;
        }
    }
}
