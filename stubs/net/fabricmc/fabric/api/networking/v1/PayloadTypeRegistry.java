// Stand-in for the host (Fabric API): payload codecs per direction; sending copies a payload through them.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");
    private static final int MAX_SIZE = 1 << 20;

    private record Entry(StreamCodec<?, ?> codec, int maxSize) {}

    private final String direction;
    private final Map<Identifier, Entry> entries = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, MAX_SIZE);
    }

    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec, int maxSize) {
        // Registering the same id twice silently replaces the first codec here, whereas Fabric API
        // throws an IllegalArgumentException for a type that is already registered.
        entries.put(type.id(), new Entry(codec, maxSize));
    }

    /** Encodes the payload with its codec and decodes it again: what the other side receives. */
    @SuppressWarnings("unchecked")
    CustomPacketPayload transfer(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        Entry entry = entries.get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Payload " + id + " is not registered " + direction);
        }
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        try {
            codec.encode(buf, payload);
            if (buf.readableBytes() > entry.maxSize()) {
                throw new IllegalArgumentException("Payload " + id + " is " + buf.readableBytes()
                        + " bytes, more than " + entry.maxSize());
            }
            CustomPacketPayload copy = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
            }
            return copy;
        } finally {
            buf.release();
        }
    }
}
