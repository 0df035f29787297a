/*
 * Maps item stacks to a tier number and builds stacks for a given variant and tier, using names
 * from a table decoded at class load and the Forge item registry. getTier takes the tier from the
 * item's registry key or, failing that, from an integer in the stack's tag. createStack resolves
 * its item through getItem and writes the tier into a tag whose key depends on that item's
 * registry path. All three methods read the shared BnmsrUtils.controlFlag, and getItem flips it
 * when ClientCounter.count is nonzero, so the order of calls decides which branch later calls
 * take.
 */
package gq.arcstudio.bnmsr.util;

import gq.arcstudio.bnmsr.item.ItemVariant;
import gq.arcstudio.bnmsr.client.state.ClientCounter;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemCatalog {
    
    /**
     * Must be declared before itemNames, which indexes into it during static initialisation; in
     * that table the four rows differ only in their first column.
     */
    private static final String[] strings = strings();
    /** Table With Tiers and Variants */
    public static final String[][]itemNames = new String[][]{new String[]{strings[16],strings[6],strings[4]},new String[]{strings[18],strings[6],strings[4]},new String[]{strings[17],strings[6],strings[4]},new String[]{strings[19],strings[6],strings[4]}};
    
    /**
     * Four fixed path entries map to tiers 1 to 4; otherwise the first present of three tag
     * integers is returned unclamped, so a stored 9 gives 9, and a missing tag or entry gives 1.
     */
    public static int getTier(ItemStack stack){
        boolean controlFlag = BnmsrUtils.controlFlag;
        ResourceLocation location = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if(!controlFlag && location == null) return 1;
        // Holds the namespace here; it is replaced by the path only when the flag is clear.
        String path = location.m_135827_();
        if(!controlFlag){
            // Only items from the expected namespaces carry a tier
            if(!path.equals(strings[0]) && !path.equals(strings[2])) return 1;
            path = location.m_135815_();
        }
        // With the flag set the namespace itself is compared, and the result is only 1 or 0.
        if(controlFlag) return path.equals(strings[15]) ? 1 : 0;
        if(path.equals(strings[15])) return 1;
        if(path.equals(strings[8])) return 2;
        if(path.equals(strings[21])) return 3;
        if(path.equals(strings[9])) return 4;
        CompoundTag compound = stack.m_41783_();
        if(compound == null) return 1;
        if(compound.m_128441_(strings[1])) return compound.m_128451_(strings[1]);
        if(compound.m_128441_(strings[20])) return compound.m_128451_(strings[20]);
        if(compound.m_128441_(strings[7])) return compound.m_128451_(strings[7]);
        return 1;
    }
    
    /**
     * The variant's ordinal selects the column, so it must be below 3, the width of every row.
     */
    public static Item getItem(ItemVariant variant, int tier){
        boolean controlFlag = BnmsrUtils.controlFlag;
        // For example, tier 0 and tier 1 both select row 0, and tier 7 selects row 3.
        String name = itemNames[Math.max(1,Math.min(4,tier))-1][variant.ordinal()]; // Max 和 Min防止Tier超值
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(strings[11],name));
        // Toggling after the lookup makes the next call that reads the flag take the other branch;
        // a caller that read the flag beforehand keeps the old value.
        if(ClientCounter.count != 0)BnmsrUtils.controlFlag = !controlFlag;
        return item;
    }
    
    /**
     * A null item yields the empty stack; otherwise a fresh tag is always attached, even when no
     * path matches and it stays empty.
     */
    public static ItemStack createStack(ItemVariant type, int tier){
        // Read before getItem runs, so this call keeps the value from before getItem's toggle.
        boolean controlFlag = BnmsrUtils.controlFlag;
        Item item = getItem(type, tier);
        if(item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        CompoundTag compound = new CompoundTag();
        String id = ForgeRegistries.ITEMS.getKey(item).m_135815_();
        boolean matches = id.equals(strings[12]);
        // With the flag clear, three paths are tried in order, each with its own tag key; with it
        // set, only the first path is compared and the tier goes under the last key.
        if(!controlFlag){
            if(matches){
                compound.m_128405_(strings[3], tier);
                stack.m_41751_(compound);
                return stack;
            }
            if(id.equals(strings[10])){
                compound.m_128405_(strings[5], tier);
                stack.m_41751_(compound);
                return stack;
            }
            matches = id.equals(strings[14]);
        }
        if(matches)
            compound.m_128405_(strings[13], tier);
        stack.m_41751_(compound);
        return stack;
    }
    
    // Decodes the XOR-obfuscated string table, read as two length-prefixed parts
    private static String[] strings() {
        // Each segment is XORed character by character with the seven-character key cycled by
        // position, then interned and stored in order. The first segment of each part has a fixed
        // length, 26 and then 28; every later length is the character right after the previous
        // segment. The array is returned once the second part is used up.
        char[] chars;
        String[] strings = new String[22];
        int stringsNum = 0;
        char[] key = new char[]{51, 68, 18, 9, 2, 52, 98};
        String string = "";
        int offset = string.length();
        int keyofs = -1;
        int keyLength = 26;
        boolean lastPart = false;
        while (true) {
            keyofs++;
            String keyString = string.substring(keyofs, keyofs + keyLength);
            chars = keyString.toCharArray();
            int charCount = chars.length;
            int index = 0;
            while (charCount > index) {
                chars[index] = (char)(chars[index] ^ key[index % 7]);
                ++index;
            }
            keyString = new String(chars).intern();
            strings[stringsNum++] = keyString;
            keyofs += keyLength;
            if (keyofs < offset) {
                keyLength = string.charAt(keyofs);
                continue;
            }
            if (lastPart) return strings;
            lastPart = true;
            string = "";
            offset = string.length();
            keyLength = 28;
            keyofs = -1;
        }
    }
}
