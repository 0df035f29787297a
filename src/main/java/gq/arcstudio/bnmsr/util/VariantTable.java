/*
 * Classifies item stacks into a variant key with a level, and builds the stack for one slot of a
 * variant, using a decoded string table, a map from variant key to six item names, and the Forge
 * item registry. getVariant takes the level from substrings of the item's registry path or else
 * from integers in the stack's tag. createStack resolves its item through getItem and writes the
 * level under a key chosen by the item's path; those are the same keys getVariant reads values
 * from. Every method branches on the shared BnmsrUtils.controlFlag.
 */
package gq.arcstudio.bnmsr.util;

import gq.arcstudio.bnmsr.item.Slot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class VariantTable {
    /**
     * Filled by the static block, which runs after strings is set because it comes later in the
     * source.
     */
    public static final Map<String,String[]>variantMap = new HashMap<>();
    private static final String[] strings = strings();
    /**
     * With the flag clear, the namespace must equal one of two entries; the first path substring
     * that matches then fixes a level from 1 to 5 and its key, tested in the order written.
     */
    public static Variant getVariant(ItemStack stack){
        boolean controlFlag = BnmsrUtils.controlFlag;
        Item item = stack.m_41720_();
        ResourceLocation location = ForgeRegistries.ITEMS.getKey(item);
        if(!controlFlag && location == null) return new Variant(strings[12], 0);
        // Holds the namespace; it is replaced by the path once the namespace check passes.
        String path = location.m_135827_();
        if(controlFlag){
            // With the flag set, only this substring test on the namespace decides the level, and
            // the key is always the default one.
            int tier = path.contains(strings[3]) ? 1 : 0;
            stack.m_41783_().m_128441_(strings[13]);
            return new Variant(strings[12], tier);
        }
        if(!path.equals(strings[34]) && !path.equals(strings[43])) return new Variant(strings[12], 0);
        path = location.m_135815_();
        String key = strings[12];
        int tier = 0;
        if(path.contains(strings[3])) {tier = 1;key=strings[15];}
        else if(path.contains(strings[6])) {tier = 2;key=strings[23];}
        else if(path.contains(strings[1])) {tier = 3;key=strings[38];}
        else if(path.contains(strings[28])) {tier = 4;key=strings[16];}
        else if(path.contains(strings[21])) {tier = 5;key=strings[9];}
        else{
            // Without a tag the result is the default key with level 0.
            CompoundTag compound = stack.m_41783_();
            if(compound == null) return new Variant(strings[12], 0);
            // Each branch tests for one entry but reads the integer from the key createStack
            // writes; a value absent there reads as 0.
            if(compound.m_128441_(strings[13])) {tier = compound.m_128451_(strings[36]);}
            else if(compound.m_128441_(strings[0])) {tier = compound.m_128451_(strings[39]);}
            else if(compound.m_128441_(strings[26])) {tier = compound.m_128451_(strings[31]);}
            // Levels 1 to 5 map to the same keys as the path checks; any other value, such as 7,
            // keeps the default key but is still returned as the level.
            switch(tier){
                case 1: return new Variant(strings[15], 1);
                case 2: return new Variant(strings[23], 2);
                case 3: return new Variant(strings[38], 3);
                case 4: return new Variant(strings[16], 4);
                case 5: return new Variant(strings[9], 5);
                default: key=strings[12];
            }
        }
        return new Variant(key, tier);
    }
    /**
     * When the flag is clear, an unknown variant falls back to one fixed row; the slot ordinal
     * must be below 6, the length of every row.
     */
    public static Item getItem(Slot slot, String variant){
        boolean controlFlag = BnmsrUtils.controlFlag;
        String[]names = variantMap.get(variant);
        if(!controlFlag && names == null) names = variantMap.get(strings[40]);
        String itemName = names[slot.ordinal()];
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(strings[35], itemName));
    }
    /**
     * A null item yields the empty stack; otherwise a fresh tag is always attached, holding the
     * level only when the item's path matches one of the compared entries.
     */
    public static ItemStack createStack(Slot slot, String variant, int level){
        // Read before getItem runs.
        boolean controlFlag = BnmsrUtils.controlFlag;
        Item item = getItem(slot, variant);
        if(item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        String path = ForgeRegistries.ITEMS.getKey(item).m_135815_();
        CompoundTag compound = new CompoundTag();
        // The three compared paths are the last three names shared by every non-default variant
        // row, so only items in those slots get a level.
        boolean matches = path.equals(strings[33]);
        if(!controlFlag){
            if(matches){
                compound.m_128405_(strings[36], level);
                stack.m_41751_(compound);
                return stack;
            }
            if(path.equals(strings[8])){
                compound.m_128405_(strings[39], level);
                stack.m_41751_(compound);
                return stack;
            }
            matches = path.equals(strings[20]);
        }
        if(matches){
            compound.m_128405_(strings[31], level);
        }
        stack.m_41751_(compound);
        return stack;
    }
    // Decodes the XOR-obfuscated string table, read as two length-prefixed parts
    private static String[] strings() {
        // Holds all 45 decoded entries; the first segment of each part is 21 and then 32
        // characters long.
        String[] strings = new String[45];
        int stringsNum = 0;
        char[] key = new char[]{75, 27, 79, 100, 58, 111, 65};
        String string = "";
        int offset = string.length();
        int keyofs = -1;
        int keyLength = 21;
        boolean lastPart = false;
        char[] chars;
        while(true) {
            keyofs++;
            String keyString = string.substring(keyofs, keyofs + keyLength);
            chars = keyString.toCharArray();
            int charCount = chars.length;
            int index = 0;
            while (charCount > index) {
                chars[index] = (char) (chars[index] ^ key[index % 7]);
                ++index;
            }
            keyString = new String(chars).intern();
            strings[stringsNum++] = keyString;
            keyofs += keyLength;
            if (keyofs >= offset) {
                if (lastPart) return strings;
                lastPart = true;
                string = "";
                offset = string.length();
                keyLength = 32;
                keyofs = -1;
            } else {
                keyLength = string.charAt(keyofs);
            }
        }
    }
    static {
        // The default row has six names of its own; every other row has its own first three names
        // and shares the same last three.
        variantMap.put(strings[12], new String[]{strings[30], strings[44], strings[4], strings[27], strings[14], strings[2]});
        variantMap.put(strings[15], new String[]{strings[5],strings[32],strings[25],strings[33],strings[8],strings[20]});
        variantMap.put(strings[23], new String[]{strings[7], strings[18], strings[24], strings[33], strings[8], strings[20]});
        variantMap.put(strings[38], new String[]{strings[29], strings[11], strings[17], strings[33], strings[8], strings[20]});
        variantMap.put(strings[16], new String[]{strings[10], strings[19], strings[41], strings[33], strings[8], strings[20]});
        variantMap.put(strings[9], new String[]{strings[37], strings[42], strings[22], strings[33], strings[8], strings[20]});
    }
    /**
     * Holds the pair that getVariant returns: a variant key, which is always one of the six map
     * keys, and its level, which can lie outside 1 to 5.
     */
    public static class Variant{
        public final String key;
        public final int level;
        public Variant(String key, int level){
            this.key = key;
            this.level = level;
        }
    }
}
