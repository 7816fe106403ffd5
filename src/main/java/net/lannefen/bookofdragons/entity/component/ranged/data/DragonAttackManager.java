/*
 * Loads attack definitions from the JSON files of the "dragon_attacks" data directory and decodes
 * each with AttackDefinition.CODEC. Results are kept in a map keyed by file id, which serves
 * lookups and can be pushed to one player or all clients as a SyncAttackDefinitionsPacket.
 * replaceDefinitions installs a map received that way. A single static instance is shared by
 * callers.
 */
package net.lannefen.bookofdragons.entity.component.ranged.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.SyncAttackDefinitionsPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class DragonAttackManager extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Set by every constructor call, so the most recently built manager wins. getInstance creates
     * one only if none exists yet.
     */
    private static DragonAttackManager instance;

    /**
     * Replaced as a whole by apply and replaceDefinitions, never edited in place. Before either
     * runs, it is empty and getAttack returns null.
     */
    private Map<ResourceLocation, AttackDefinition> attacks = new HashMap<>();

    public DragonAttackManager() {
        super(GSON, "dragon_attacks");
        instance = this;
    }

    public static DragonAttackManager getInstance() {
        if (instance == null) {
            instance = new DragonAttackManager();
        }
        return instance;
    }

    /**
     * Decodes into a fresh map, so a bad file drops only its own entry. Decode errors are logged
     * through resultOrPartial, and exceptions are caught per file so the loop continues.
     */
    protected void apply(Map<ResourceLocation, JsonElement> objectIn, @NotNull ResourceManager resourceManagerIn, @NotNull ProfilerFiller profilerIn) {
        Map<ResourceLocation, AttackDefinition> parsedAttacks = new HashMap<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : objectIn.entrySet()) {
            ResourceLocation fileId = entry.getKey();

            try {
                AttackDefinition.CODEC.parse(JsonOps.INSTANCE, entry.getValue())
                        .resultOrPartial(s -> LOGGER.error("Failed to parse attack definition {}: {}", fileId, s))
                        .ifPresent(definition -> parsedAttacks.put(fileId, definition));
            } catch (Exception ex) {
                LOGGER.error("Parsing error loading attack definition {}", fileId, ex);
            }
        }

        LOGGER.info("Loaded {} dragon attack definitions", parsedAttacks.size());
        // The swap happens after the loop, so lookups never see a half-built map.
        this.attacks = parsedAttacks;
    }

    public AttackDefinition getAttack(ResourceLocation id) {
        return this.attacks.get(id);
    }

    /**
     * Stores the given map itself rather than a copy, so later changes the caller makes to it show
     * up here.
     */
    public void replaceDefinitions(Map<ResourceLocation, AttackDefinition> newAttacks) {
        this.attacks = newAttacks;
        LOGGER.info("Synced {} dragon attack definitions from server", this.attacks.size());
    }

    /**
     * The read-only view wraps the map current at call time. After a later reload it still shows
     * the old set.
     */
    public Map<ResourceLocation, AttackDefinition> getAllAttacks() {
        return Collections.unmodifiableMap(this.attacks);
    }

    /**
     * The packet carries the whole current map, not a diff.
     */
    public void syncToClient(ServerPlayer player) {
        ControlNetwork.sendToPlayer(new SyncAttackDefinitionsPacket(this.attacks), player);
    }

    public void syncToAllClients() {
        ControlNetwork.sendToAllClients(new SyncAttackDefinitionsPacket(this.attacks));
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> objectIn, @NotNull ResourceManager manager, @NotNull ProfilerFiller filler) {
        apply(objectIn, manager, filler);
    }
}
