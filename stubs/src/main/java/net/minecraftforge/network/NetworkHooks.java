// Plain stand-in for net.minecraftforge.network.NetworkHooks of Forge: only what the mod calls.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static final Deque<OpenScreen> PENDING = new ArrayDeque<>();
    private static int containerCounter;

    private NetworkHooks() {
    }

    /**
     * Opens a menu for the player: the server-side menu is made at once from the provider, and the
     * request to open it on the client (window id, title and the extra data the writer put in) is
     * queued for the host, which makes the client menu from the menu type and shows its screen.
     */
    public static synchronized void openScreen(ServerPlayer player, MenuProvider containerSupplier,
            Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        byte[] bytes = new byte[extraData.readableBytes()];
        extraData.readBytes(bytes);

        // Ids cycle 1..100 as in the game, but one shared counter serves all players, not one
        // each.
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        PENDING.add(new OpenScreen(player, windowId, menu, containerSupplier.m_5446_(), bytes));
    }

    /** The next menu opened on the server and not yet shown on the client, or null. */
    public static synchronized OpenScreen pollOpenScreen() {
        return PENDING.poll();
    }

    /** A menu opened on the server for a player, with what its client side needs. */
    public record OpenScreen(ServerPlayer player, int windowId, AbstractContainerMenu menu, Component title, byte[] extraData) {
    }
}
