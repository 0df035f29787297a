/*
 * Maps item stacks to a small set of named variants and back, for use with DeviceType. A static
 * string table, built from encoded blocks at class load, supplies every name, key and namespace
 * the methods compare against. resolveVariant reads a stack's registry key and tag to pick a
 * variant name and number. getItem and createStack go the other way: they use the variants map to
 * find the item for a device type and variant, then write the number into the new stack's tag.
 */
package gq.arcstudio.bnmsr.util;

import java.util.HashMap;
import java.util.Map;

import gq.arcstudio.bnmsr.device.DeviceType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemHelper {
    /**
     * Keyed by variant name, each value holds four item names indexed by DeviceType ordinal in
     * getItem; it is filled only by the static block near the end of the class.
     */
    public static final Map<String, String[]> variants = new HashMap<>();
    private static final String[] strings;

    static {
        // Sized for 32 entries; the highest index read elsewhere in the class is 31.
        String[] decoded = new String[32];
        int count = 0;
        // Two encoded blocks of length-prefixed entries; the first entry length of each block is implied
        String[] blocks = {"", ""};
        // Each block stores entries as a length char followed by that many chars, except the first
        // entry, whose length comes from this array.
        int[] firstLengths = {'\t', '\b'};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = firstLengths[block];
            int pos = 0;
            while (true) {
                decoded[count++] = decode(data.substring(pos, pos + length));
                pos += length;
                if (pos >= data.length()) break;
                // The char after an entry gives the next entry's length, and the loop ends once
                // pos reaches the end of the block.
                length = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each char is XORed with one of seven masks chosen by its index modulo 7, so index 8
            // uses the case 1 mask, 122; interning lets equal decoded strings share one instance.
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static Variant resolveVariant(ItemStack stack) {
        final ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());

        if (key == null) return new Variant(
            strings[30], 0
        );

        String domain = key.m_135827_();

        // Only keys whose m_135827_ matches one of two table entries go on, and from here `domain`
        // holds the key's m_135815_; any other key gets the same fallback as a missing key.
        if (domain.equals(strings[24])) domain = key.m_135815_();
        else if (domain.equals(strings[18])) domain = key.m_135815_();
        else return new Variant(strings[30], 0);

        String name = strings[22];
        int meta = 0;

        // The substring tests run in order, so a path containing several markers takes the first
        // match; either marker in the fourth test gives number 4.
        if (domain.contains(strings[15])) {
            name = strings[6];
            meta = 1;

        } else if (domain.contains(strings[14])) {
            name = strings[0];
            meta = 2;

        } else if (domain.contains(strings[1])) {
            name = strings[21];
            meta = 3;

        } else if (domain.contains(strings[31]) || domain.contains(strings[11])) {
            name = strings[13];
            meta = 4;

        } else {
            // With no marker in the path, the variant comes from the tag: the integer under
            // strings[20], else under strings[4], else 0.
            CompoundTag tag = stack.m_41783_();
            if (tag == null) return new Variant(
                strings[22], 0
            );

            int damage = tag.m_128441_(strings[20]) ? tag.m_128451_(strings[20])
                : tag.m_128441_(strings[4]) ? tag.m_128451_(strings[4]) : 0;
            // The number keeps the raw tag value, so 7 gives the default name with number 7, while
            // 1 to 4 give the same names the path tests give.
            meta = damage;
            switch (damage) {
                case 1:
                    name = strings[6];
                    break;
                case 2:
                    name = strings[0];
                    break;
                case 3:
                    name = strings[21];
                    break;
                case 4:
                    name = strings[13];
                    break;
                default:
                    name = strings[22];
                    break;
            }
        }

        return new Variant(name, meta);
    }

    /**
     * Resolve, get an item based on the variant and device type
     *
     * @param deviceType The device type
     * @param variant    The item variant name
     * @return The item
     */
    public static Item getItem(DeviceType deviceType, String variant) {
        String[] itemNames = variants.get(variant);
        if (itemNames == null)
            itemNames = variants.get(strings[22]);

        // An unknown variant falls back to the default entry; every array has four names, so a
        // DeviceType ordinal of 4 or more would throw.
        String name = itemNames[deviceType.ordinal()];
        ResourceLocation loc = new ResourceLocation(strings[16], name);
        return ForgeRegistries.ITEMS.getValue(loc);
    }

    /**
     * Create ItemStack
     *
     * @param deviceType  The device type
     * @param variantName The item variant name
     * @param meta        The variant meta data, stored in the stack's tag if positive
     * @return The ItemStack
     */
    public static ItemStack createStack(DeviceType deviceType, String variantName, int meta) {
        Item item = getItem(deviceType, variantName);
        if (item == null) return ItemStack.f_41583_;

        ItemStack stack = new ItemStack(item);
        String path = ForgeRegistries.ITEMS.getKey(item).m_135815_();

        CompoundTag tag = new CompoundTag();
        // Only two item paths record the number, each under its own tag key and only when it is
        // positive; otherwise the stack still gets an empty tag.
        if (path.equals(strings[29])) {
            if (meta > 0) tag.m_128405_(strings[5], meta);
        } else if (path.equals(strings[10])) {
            if (meta > 0) tag.m_128405_(strings[9], meta);
        }

        stack.m_41751_(tag);
        return stack;
    }

    static {
        // Static initializers run in source order, so the table is decoded before these entries
        // read it; the last two names are the same for every variant.
        variants.put(strings[22], new String[]{strings[2], strings[8], strings[28], strings[23]});
        variants.put(strings[6], new String[]{strings[26], strings[19], strings[28], strings[23]});
        variants.put(strings[0], new String[]{strings[17], strings[3], strings[28], strings[23]});
        variants.put(strings[21], new String[]{strings[25], strings[27], strings[28], strings[23]});
        variants.put(strings[13], new String[]{strings[7], strings[12], strings[28], strings[23]});
    }

    /**
     * The variant class
     */
    public static class Variant {
        /**
         * The variant name
         */
        public final String itemName;
        /**
         * The variant meta data
         */
        public final int damage;

        /**
         * The variant constructor
         *
         * @param name The variant name
         * @param meta The variant meta data
         */
        public Variant(String name, int meta) {
            this.itemName = name;
            // Holds whatever resolveVariant computed, which can fall outside 1 to 4 when the value
            // is taken from a tag.
            this.damage = meta;
        }
    }
}
