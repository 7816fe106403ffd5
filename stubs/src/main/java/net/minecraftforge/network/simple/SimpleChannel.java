// Plain stand-in for net.minecraftforge.network.simple.SimpleChannel of Forge: only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages. Each registered message has an encoder, a decoder and a handler.
 * A sent message is encoded to bytes (its index, then its payload) and queued as an outbound
 * packet; the host takes the packets with {@link #pollOutbound()} and delivers each to the other
 * side with {@link #receive}, which decodes the message and calls its handler.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();
    private final Deque<Packet> outbound = new ArrayDeque<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " is out of 0..255 on " + name);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Message index " + index + " is already used on " + name);
        }
        if (byType.containsKey(messageType)) {
            throw new IllegalArgumentException(messageType.getName() + " is already registered on " + name);
        }
        MessageHandler<MSG> handler = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, handler);
        byType.put(messageType, handler);
    }

    /** Sends a message from the client to the server. */
    public <MSG> void sendToServer(MSG message) {
        outbound.add(new Packet(NetworkDirection.PLAY_TO_SERVER, null, encode(message)));
    }

    /** Sends a message from the server to the clients the target names. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        outbound.add(new Packet(NetworkDirection.PLAY_TO_CLIENT, target, encode(message)));
    }

    /** The message as bytes: its index, then what its encoder writes. */
    @SuppressWarnings("unchecked")
    public <MSG> byte[] encode(MSG message) {
        MessageHandler<MSG> handler = (MessageHandler<MSG>) byType.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(handler.index);
        handler.encoder.accept(message, buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Decodes the bytes of a packet and hands the message to its handler with the context. */
    public void receive(byte[] data, NetworkEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        int index = buf.readUnsignedByte();
        MessageHandler<?> handler = byIndex.get(index);
        if (handler == null) {
            // An unknown index throws here, while Forge logs an error and drops the packet.
            throw new IllegalStateException("Received unknown message index " + index + " on " + name);
        }
        handler.handle(buf, context);
    }

    /** How many message types are registered on this channel. */
    public int getMessageCount() {
        return byIndex.size();
    }

    /** The message type a packet's bytes carry (by its index), or null if the index is unknown. */
    public Class<?> messageTypeOf(byte[] data) {
        MessageHandler<?> handler = data.length == 0 ? null : byIndex.get(data[0] & 0xFF);
        return handler == null ? null : handler.type;
    }

    /** The next packet sent on this channel and not yet delivered, or null. */
    public Packet pollOutbound() {
        return outbound.poll();
    }

    public ResourceLocation getName() {
        return name;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /** Whether a client with this protocol version may connect; asked by the host. */
    public boolean acceptsClientVersion(String version) {
        return clientAcceptedVersions.test(version);
    }

    /** Whether a server with this protocol version may be joined; asked by the host. */
    public boolean acceptsServerVersion(String version) {
        return serverAcceptedVersions.test(version);
    }

    /** A packet waiting for delivery: its direction, its target (for packets to clients) and bytes. */
    public record Packet(NetworkDirection direction, PacketDistributor.PacketTarget target, byte[] data) {
    }

    private static final class MessageHandler<MSG> {
        private final int index;
        private final Class<MSG> type;
        private final BiConsumer<MSG, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, MSG> decoder;
        private final BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer;

        MessageHandler(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer) {
            this.index = index;
            this.type = type;
            this.encoder = encoder;
            this.decoder = decoder;
            this.consumer = consumer;
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            MSG message = type.cast(decoder.apply(buf));
            consumer.accept(message, () -> context);
        }
    }
}
