/*
 * MinecraftServer.execute here runs each task at once, so the packet's handler has finished before
 * receive returns, and the print can show the held item after handling.
 */
package gq.arcstudio.bnmsr;

import gq.arcstudio.bnmsr.network.ItemBoxPacket;
import gq.arcstudio.bnmsr.network.PacketHandler;
import gq.arcstudio.bnmsr.types.BoxType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

// Does the host's part: starts the mod, then has a player send one ItemBoxPacket to the server.
public class Example {
    public static void main(String[] args) {
        // This must come first: it registers the packets, and receive would find no index for
        // ItemBoxPacket without it.
        new BnmsrMod();
        Item item = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation(BnmsrMod.MODID, "example"), item);
        ServerPlayer player = new ServerPlayer(new MinecraftServer(), new Level(), "player");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));

        PacketHandler.CHANNEL.receive(new ItemBoxPacket(BoxType.BOX), player);

        ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
        // ResourceLocation.toString gives namespace:path, so the held item prints as bnmsr:example
        // if it is the item registered above. An item that is not in the registry prints null.
        System.out.println("The player now holds " + ForgeRegistries.ITEMS.getKey(held.m_41720_()));
    }
}
