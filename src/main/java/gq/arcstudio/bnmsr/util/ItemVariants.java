/*
 * Maps item stacks to a named variant and a numeric index, and builds stacks back from a box type,
 * a variant name and an index. A static initializer fills a 31-entry string table and, from it, a
 * map of five variant names to three-entry item id arrays; every method reads that table, so
 * nothing works before the class has initialized. getVariant takes the variant from the item's
 * registry key or from an integer in its tag, while findItem and createStack resolve an id through
 * the map and write the index under the same tag keys getVariant reads.
 */
package gq.arcstudio.bnmsr.util;

import java.util.HashMap;
import java.util.Map;

import gq.arcstudio.bnmsr.types.BoxType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemVariants
{
    /**
     * Keys are the names getVariant's tag branch can return as suffix; each value holds one id per
     * BoxType ordinal, and slots 1 and 2 are the same two strings in every entry.
     */
    public static final Map<String, String[]> variantsByName;
    private static final String[] lookupTable;

    static
    {
        // Decodes the string table from two encoded parts, then fills the variant map.
        String[] table = new String[31];
        // Next free slot in table; more than 31 chunks across both parts would throw
        // ArrayIndexOutOfBoundsException.
        int tableIndex = 0;
        String encodedString = "";
        int encodedLength = "".length();
        // Length of the current chunk: the first chunk of each part is 9 chars, and each later
        // length is read from the char that follows the previous chunk.
        char terminatorPos = '\t';
        int stringPos = -1;
        boolean secondPart = false;

        while (true)
        {
            // Steps past the length char, or from -1 to 0 at the start of a part, onto the chunk's
            // first char.
            stringPos += 1;
            char[] stringBytes = encodedString.substring(stringPos, stringPos + terminatorPos).toCharArray();
            for (int byteIndex = 0; byteIndex < stringBytes.length; byteIndex++)
            {
                int xorKey;
                // The key repeats every 7 chars by position within the chunk, e.g. char 8 uses 8 %
                // 7 = 1, key 90; positions 4 and 6 share key 13.
                switch (byteIndex % 7)
                {
                    case 0:
                        xorKey = 35;
                        break;
                    case 1:
                        xorKey = 90;
                        break;
                    case 2:
                        xorKey = 95;
                        break;
                    case 3:
                        xorKey = 108;
                        break;
                    case 4:
                        xorKey = 13;
                        break;
                    case 5:
                        xorKey = 125;
                        break;
                    default:
                        xorKey = 13;
                        break;
                }
                stringBytes[byteIndex] = (char) (stringBytes[byteIndex] ^ xorKey);
            }
            table[tableIndex++] = new String(stringBytes).intern();
            stringPos += terminatorPos;
            // The cursor now sits on the char after the chunk; if it exists it gives the next
            // chunk's length, otherwise the current part is finished.
            if (stringPos < encodedLength)
            {
                terminatorPos = encodedString.charAt(stringPos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // After the first part, every cursor restarts on the second part; the secondPart flag
            // ends the loop once that part is used up too.
            encodedString = "";
            encodedLength = "".length();
            terminatorPos = '\t';
            stringPos = -1;
            secondPart = true;
        }

        lookupTable = table;
        variantsByName = new HashMap<>();
        variantsByName.put(lookupTable[22],
                new String[]{lookupTable[28], lookupTable[0], lookupTable[25]});
        variantsByName.put(lookupTable[11],
                new String[]{lookupTable[23], lookupTable[0], lookupTable[25]});
        variantsByName.put(lookupTable[3],
                new String[]{lookupTable[19], lookupTable[0], lookupTable[25]});
        variantsByName.put(lookupTable[9],
                new String[]{lookupTable[13], lookupTable[0], lookupTable[25]});
        variantsByName.put(lookupTable[20],
                new String[]{lookupTable[2], lookupTable[0], lookupTable[25]});
    }

    public static Variant getVariant(ItemStack stack)
    {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (key != null)
        {
            String namespace = key.m_135827_();
            // Only items under these two namespaces get a computed variant; any other item, or one
            // whose registry key is null, falls through to suffix lookupTable[6] with index 1.
            if (namespace.equals(lookupTable[15]) || namespace.equals(lookupTable[7]))
            {
                String itemName = key.m_135815_();
                String variantName = lookupTable[22];
                int variantId = 1;
                // Five item paths fix the variant directly; the names chosen here differ from
                // those the tag branch gives for the same index, and path lookupTable[8] yields
                // the same pair as the defaults.
                if (itemName.equals(lookupTable[16]))
                {
                    variantName = lookupTable[26];
                    variantId = 2;
                } else if (itemName.equals(lookupTable[18]))
                {
                    variantName = lookupTable[30];
                    variantId = 3;
                } else if (itemName.equals(lookupTable[1]))
                {
                    variantName = lookupTable[27];
                    variantId = 4;
                } else if (itemName.equals(lookupTable[17]))
                {
                    variantName = lookupTable[10];
                    variantId = 5;
                } else if (itemName.equals(lookupTable[8]))
                {
                    variantName = lookupTable[22];
                    variantId = 1;
                } else
                {
                    // Any other path reads the index from the tag; with no tag the defaults, name
                    // lookupTable[22] and index 1, are returned.
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null)
                    {
                        // The first marker key found wins; if neither is present the index stays
                        // 1.
                        if (tag.m_128441_(lookupTable[24]))
                        {
                            variantId = tag.m_128451_(lookupTable[4]);
                        } else if (tag.m_128441_(lookupTable[14]))
                        {
                            variantId = tag.m_128451_(lookupTable[21]);
                        }

                        // Turns the index into a key of variantsByName. The default branch keeps
                        // the read index, so a stored 7 gives suffix lookupTable[22] with index 7,
                        // while a stored 3 gives lookupTable[3] with index 3.
                        switch (variantId)
                        {
                            case 2:
                                variantName = lookupTable[11];
                                break;
                            case 3:
                                variantName = lookupTable[3];
                                break;
                            case 4:
                                variantName = lookupTable[9];
                                break;
                            case 5:
                                variantName = lookupTable[20];
                                break;
                            default:
                                variantName = lookupTable[22];
                        }
                    }
                }

                return new Variant(variantName, variantId);
            }
        }
        return new Variant(lookupTable[6], 1);
    }

    /**
     * Immutable pair returned by getVariant.
     */
    public static class Variant
    {
        public final String suffix;
        public final int index;

        public Variant(String suffix, int index)
        {
            this.suffix = suffix;
            this.index = index;
        }
    }

    public static Item findItem(BoxType box, String name)
    {
        // Unknown names fall back to the lookupTable[22] entry, so names is not null after this
        // step.
        String[] names = variantsByName.get(name);
        if (names == null)
        {
            names = variantsByName.get(lookupTable[22]);
        }
        // box.ordinal() must be 0, 1 or 2, the length of each array; for ordinals 1 and 2 every
        // name yields the same id.
        String id = names[box.ordinal()];
        return ForgeRegistries.ITEMS.getValue(
                new ResourceLocation(lookupTable[12], id));
    }

    public static ItemStack createStack(BoxType box, String name, int variant)
    {
        Item item = findItem(box, name);
        // A null lookup result yields ItemStack.f_41583_ instead of a stack.
        if (item == null) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(item);
        String id = ForgeRegistries.ITEMS.getKey(item).m_135815_();
        CompoundTag tag = new CompoundTag();
        // Only these two item paths get the index, under the keys getVariant reads back; any other
        // item still has an empty tag passed to m_41751_.
        if (id.equals(lookupTable[29]))
        {
            tag.m_128405_(lookupTable[4], variant);
        } else if (id.equals(lookupTable[5]))
        {
            tag.m_128405_(lookupTable[21], variant);
        }
        stack.m_41751_(tag);
        return stack;
    }

}
