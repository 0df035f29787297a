package gq.arcstudio.bnmsr.network;

import gq.arcstudio.bnmsr.enums.ProceedMode;
import gq.arcstudio.bnmsr.util.BnmsrUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.network.NetworkEvent;

public class ProceedPacket {

    private static final String[] keys;

    // Decodes the string table from its packed form
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000f';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 114;
                            break;
                        case 4:
                            mask = 67;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 25;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ mask);
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        keys = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u001b';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }


    private final ProceedMode mode;
    public ProceedPacket(ProceedMode mode) { this.mode = mode; }

    public static void encode(ProceedPacket packet, FriendlyByteBuf byteBuf) {
        byteBuf.m_130068_(packet.mode);
    }

    public static ProceedPacket decode(FriendlyByteBuf byteBuf) {
        return new ProceedPacket(byteBuf.m_130066_(ProceedMode.class));
    }

    public static void handle(ProceedPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            if (packet.mode != ProceedMode.PROCEED) {
                // Store the mode on the player's capability, resolved reflectively
                try {
                    Class<?> clazz = Class.forName(keys[5]);
                    Field instance = clazz.getField(keys[4]);
                    Capability<?> capability = (Capability<?>) instance.get(null);
                    player.getCapability(capability, null).ifPresent(handler -> {
                        try {
                            handler.getClass().getField(keys[0]).set(handler, packet.mode.getValue());
                            Method method = handler.getClass().getMethod(keys[3], Entity.class);
                            method.invoke(handler, player);
                        } catch (Exception ignored) {}
                    });
                } catch (Exception ignored) {}
            }
            // Look up the target method by name and call it at the player's position
            try {
                Class<?> clazz = Class.forName(keys[2]);
                Method targetMethod = null;
                for (Method method : clazz.getMethods()) {
                    if (method.getName().equals(keys[1])) {
                        targetMethod = method;
                        break;
                    }
                }
                if (targetMethod == null) return;
                BnmsrUtils.bypassTransformationStall = true;
                targetMethod.invoke(null, player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
                BnmsrUtils.bypassTransformationStall = false;
            } catch (Exception e) {
                BnmsrUtils.bypassTransformationStall = false;
            }
        });
        context.setPacketHandled(true);
    }

}
