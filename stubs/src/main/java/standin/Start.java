// Plain stand-in for the game's start (the short example the README's start command runs): not part of the game's API.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

/**
 * Does the game's part and no more: boots the mod on the stand-in, lets one player log in, ticks
 * the world for a short while and prints what happened. Everything it reports was put there by the
 * mod's own code.
 */
public final class Start {
    private static final int TICKS = 100;

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("Dev", 0.5, GameHost.GROUND_Y, 0.5);
        host.tick(TICKS);
        print(host, player);
    }

    private static void print(GameHost host, ServerPlayer player) throws Exception {
        String modId = host.modId();
        System.out.println("== " + modId + " on the stand-in ==");
        for (String line : host.bootLog()) {
            System.out.println("boot: " + line);
        }
        System.out.println("subscribers:");
        for (String subscriber : host.subscribers()) {
            System.out.println("  " + subscriber);
        }
        try (Stream<Path> files = Files.walk(FMLPaths.CONFIGDIR.get())) {
            System.out.println("config files: " + files.filter(Files::isRegularFile)
                    .map(p -> FMLPaths.CONFIGDIR.get().relativize(p).toString()).sorted().collect(Collectors.joining(", ")));
        }

        System.out.println("registries (entries of " + modId + " / all):");
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            List<String> names = registry.getKeys().stream().filter(id -> id.m_135827_().equals(modId))
                    .map(ResourceLocation::m_135815_).collect(Collectors.toList());
            if (registry.getKeys().isEmpty()) {
                continue;
            }
            System.out.println("  " + registry.getRegistryKey().m_135782_() + ": " + names.size() + " / " + registry.getKeys().size()
                    + (names.isEmpty() ? "" : "  e.g. " + String.join(", ", names.subList(0, Math.min(4, names.size())))));
        }
        host.creativeTabContents().forEach((tab, items) -> System.out.println("creative tab " + tab + ": " + items.size() + " items"));

        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            System.out.println("channel " + channel.getName() + ": " + channel.getMessageCount() + " messages");
        }
        System.out.println("advancement triggers: " + CriteriaTriggers.ids().stream().map(ResourceLocation::toString).sorted()
                .collect(Collectors.joining(", ")));

        System.out.println("data reload listeners (files read):");
        printReads(host, host.serverReloadListeners().stream().map(l -> l.getClass().getName()).toList());
        host.trades().forEach((profession, byLevel) -> System.out.println("trades of " + profession + ": "
                + byLevel.values().stream().mapToInt(List::size).sum()));

        System.out.println("client: key mappings " + host.keyMappings().size() + ", renderer providers " + EntityRenderers.getProviders().size()
                + ", item colours " + host.itemColors().size() + ", reload listeners (files read):");
        printReads(host, host.clientReloadListeners().stream().map(l -> l.getClass().getName()).toList());
        System.out.println("reached the client: " + host.deliveredToClient());
        System.out.println("reached the server: " + host.deliveredToServer());

        System.out.println("ticks run: " + host.ticks() + ", game time " + host.level().m_46467_());
        System.out.println("player " + player.m_7755_().getString() + " at " + fmt(player) + ", its client copy at " + fmt(host.clientCopy(player)));
        for (Entity entity : host.level().entities()) {
            System.out.println("  server entity " + entity.m_19879_() + " " + entity.m_6095_() + " at " + fmt(entity));
        }
        for (Entity entity : host.clientLevel().entities()) {
            System.out.println("  client entity " + entity.m_19879_() + " " + entity.getClass().getSimpleName() + " at " + fmt(entity));
        }
    }

    private static void printReads(GameHost host, List<String> listeners) {
        Map<String, Set<ResourceLocation>> reads = host.listenerReads();
        for (String listener : listeners) {
            Set<ResourceLocation> files = reads.getOrDefault(listener, Set.of());
            Map<String, Long> byFolder = files.stream().collect(Collectors.groupingBy(
                    id -> id.m_135815_().contains("/") ? id.m_135815_().substring(0, id.m_135815_().indexOf('/')) : id.m_135815_(),
                    java.util.TreeMap::new, Collectors.counting()));
            System.out.println("  " + listener.substring(listener.lastIndexOf('.') + 1) + ": " + files.size() + " files " + byFolder);
        }
    }

    private static String fmt(Entity entity) {
        return entity == null ? "-" : String.format("(%.2f, %.2f, %.2f)", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }
}
