/*
 * Checks that constructing the mod fills the channel's index table with the six packet classes at
 * indices 0 to 5.
 */
package gq.arcstudio.bnmsr.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gq.arcstudio.bnmsr.BnmsrMod;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PacketHandlerTest {
    @Test
    void constructingTheModRegistersTheSixPacketsInOrder() {
        new BnmsrMod();

        // Map.equals ignores order and compares index-to-class pairs, so a swapped pair, a missing
        // entry or an extra entry makes the test fail.
        assertEquals(Map.of(
                0, ItemBoxPacket.class,
                1, ItemDevicePacket.class,
                2, ItemSlotPacket.class,
                3, ItemSyncPacket.class,
                4, ItemUsePacket.class,
                5, ProceedPacket.class), PacketHandler.CHANNEL.registeredTypes());
    }
}
