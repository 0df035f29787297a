/*
 * Mod entry point: building an instance registers every network packet on the one shared channel.
 */
package gq.arcstudio.bnmsr;

import gq.arcstudio.bnmsr.network.PacketHandler;

import net.minecraftforge.fml.common.Mod;

@Mod(BnmsrMod.MODID)
public class BnmsrMod {
    public static final String MODID = "bnmsr";

    public BnmsrMod() {
        PacketHandler.register();
    }
}
