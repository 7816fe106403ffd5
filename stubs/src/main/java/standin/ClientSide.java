// Plain stand-in for the game's integrated client and its connection to the server: not part of the game's API.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The client half of the integrated game and the connection between the halves. Each server
 * entity has a copy in the client level (same id and UUID) that follows it: position, rotation,
 * motion, riding and the changed synched data cross over (the data as bytes) after each server
 * tick. What the client controls goes the other way after each client tick, as the game's move
 * packets carry it: the local player's look and input, and the vehicle it steers. The server's
 * block changes and the players' inventories reach the client too. Channel packets are delivered to
 * the other side, with the sender set on the server side; menus opened on the server open their
 * screen here.
 */
final class ClientSide {
    private static final int DELIVERY_ROUNDS = 64;

    private final ServerLevel level;
    private final Minecraft minecraft;
    private final ClientLevel clientLevel;

    /** The server entities followed, and their client copies, by entity id. */
    private final Map<Integer, Entity> tracked = new LinkedHashMap<>();
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();
    private final Map<String, Integer> toClient = new LinkedHashMap<>();
    private final Map<String, Integer> toServer = new LinkedHashMap<>();
    /** Block states set on the server and not yet sent to the client level. */
    private final Map<BlockPos, BlockState> blockChanges = new LinkedHashMap<>();

    private ServerPlayer localServerPlayer;
    private LocalPlayer localPlayer;
    /** The local player's look and sneaking as last agreed by both sides. */
    private float agreedYRot;
    private float agreedXRot;
    private boolean agreedShift;

    private AbstractContainerMenu serverMenu;
    /** How many of the server level's entity events have reached the client. */
    private int entityEventsDelivered;
    private AbstractContainerMenu clientMenu;
    /** The field of view the last frame was drawn with (70 before any frame and its events). */
    private double lastFov = 70.0D;

    ClientSide(ServerLevel level, Minecraft minecraft, ClientLevel clientLevel) {
        this.level = level;
        this.minecraft = minecraft;
        this.clientLevel = clientLevel;
        level.setBlockListener(blockChanges::put);
    }

    LocalPlayer localPlayer() {
        return localPlayer;
    }

    ServerPlayer localServerPlayer() {
        return localServerPlayer;
    }

    Map<String, Integer> deliveredToClient() {
        return Collections.unmodifiableMap(toClient);
    }

    Map<String, Integer> deliveredToServer() {
        return Collections.unmodifiableMap(toServer);
    }

    // ------------------------------------------------------------------ players and copies

    void addPlayer(ServerPlayer player, AbstractClientPlayer copy) {
        copy.m_20234_(player.m_19879_());
        copy.m_20084_(player.m_20148_());
        copy.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        transferData(player.m_20088_().allValues(), copy);
        clientLevel.m_7967_(copy);
        tracked.put(player.m_19879_(), player);
        copies.put(player.m_19879_(), copy);
        if (copy instanceof LocalPlayer local && localPlayer == null) {
            localPlayer = local;
            localServerPlayer = player;
            minecraft.f_91074_ = local;
            agreedYRot = player.m_146908_();
            agreedXRot = player.m_146909_();
            agreedShift = player.m_6144_();
        }
        syncInventories();
    }

    /** The client copy of a server entity; a client entity is its own copy. */
    Entity copyOf(Entity entity) {
        if (entity == null) {
            return null;
        }
        if (entity.m_9236_() == clientLevel) {
            return entity;
        }
        Entity copy = copies.get(entity.m_19879_());
        return copy != null && tracked.get(entity.m_19879_()) == entity ? copy : null;
    }

    /** The server entity a client copy follows, or null. */
    Entity serverOf(Entity copy) {
        Entity original = tracked.get(copy.m_19879_());
        return copies.get(copy.m_19879_()) == copy ? original : null;
    }

    /** Follows the server level: copies appear for new entities, follow the rest, and leave with them. */
    void syncEntities() {
        for (Map.Entry<Integer, Entity> entry : new ArrayList<>(tracked.entrySet())) {
            Entity original = entry.getValue();
            if (original.m_213877_() || level.m_6815_(entry.getKey()) != original) {
                removeTracked(entry.getKey(), original);
            }
        }
        for (Entity original : level.entities()) {
            int id = original.m_19879_();
            if (!tracked.containsKey(id)) {
                if (original instanceof Player) {
                    continue; // players join through the host's login
                }
                tracked.put(id, original);
                Entity copy = original.m_6095_().m_20615_(clientLevel);
                if (copy == null) {
                    continue;
                }
                copy.m_20234_(id);
                copy.m_20084_(original.m_20148_());
                copy.m_7678_(original.m_20185_(), original.m_20186_(), original.m_20189_(), original.m_146908_(), original.m_146909_());
                copy.m_20256_(original.m_20184_());
                copyLook(original, copy);
                transferData(original.m_20088_().allValues(), copy);
                original.m_20088_().m_135378_();
                followName(original, copy);
                // A projectile's spawn packet carries its owner's id, as the game's does.
                if (original instanceof net.minecraft.world.entity.projectile.Projectile shot
                        && copy instanceof net.minecraft.world.entity.projectile.Projectile copyShot && shot.m_19749_() != null) {
                    copyShot.m_5602_(copies.get(shot.m_19749_().m_19879_()));
                }
                if (clientLevel.m_7967_(copy)) {
                    copies.put(id, copy);
                }
            } else {
                Entity copy = copies.get(id);
                if (copy != null) {
                    // Every copy follows its original after every server tick, with exact values.
                    // The game sends each entity's updates at its type's own interval, with
                    // positions and rotations rounded.
                    follow(original, copy);
                }
            }
        }
        for (Map.Entry<Integer, Entity> entry : tracked.entrySet()) {
            Entity copy = copies.get(entry.getKey());
            if (copy != null) {
                followRiding(entry.getValue(), copy);
            }
        }
    }

    private void removeTracked(int id, Entity original) {
        tracked.remove(id);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(original, level));
        level.removeEntity(original);
        Entity copy = copies.remove(id);
        if (copy != null) {
            Entity.RemovalReason reason = original.m_146911_();
            copy.m_142687_(reason != null ? reason : Entity.RemovalReason.DISCARDED);
            copy.m_142036_();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(copy, clientLevel));
            clientLevel.removeEntity(copy);
        }
        if (original == localServerPlayer) {
            localServerPlayer = null;
            localPlayer = null;
            minecraft.f_91074_ = null;
        }
    }

    /** Server to client for one entity, leaving out what this client controls itself. */
    private void follow(Entity original, Entity copy) {
        if (copy == localPlayer) {
            copyPosition(original, copy);
            if (original.m_146908_() != agreedYRot || original.m_146909_() != agreedXRot) {
                copy.m_146922_(original.m_146908_());
                copy.m_146926_(original.m_146909_());
                copyLook(original, copy);
                agreedYRot = original.m_146908_();
                agreedXRot = original.m_146909_();
            }
            if (original.m_6144_() != agreedShift) {
                copy.m_20260_(original.m_6144_());
                agreedShift = original.m_6144_();
            }
            localPlayer.setCreative(localServerPlayer.m_7500_());
        } else if (!controlledHere(copy)) {
            copyPosition(original, copy);
            copy.m_146922_(original.m_146908_());
            copy.m_146926_(original.m_146909_());
            copyLook(original, copy);
            copy.m_20260_(original.m_6144_());
        }
        List<SynchedEntityData.DataValue<?>> changed = original.m_20088_().m_135378_();
        if (changed != null) {
            transferData(changed, copy);
        }
        followName(original, copy);
    }

    /** The custom name crosses as the game's entity data carries it. */
    private static void followName(Entity original, Entity copy) {
        if (!java.util.Objects.equals(original.m_7770_(), copy.m_7770_())) {
            copy.m_6593_(original.m_7770_());
        }
    }

    private static void copyPosition(Entity from, Entity to) {
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_20256_(from.m_20184_());
        to.m_6853_(from.m_20096_());
    }

    private static void copyLook(Entity from, Entity to) {
        if (from instanceof LivingEntity livingFrom && to instanceof LivingEntity livingTo) {
            livingTo.f_20885_ = livingFrom.f_20885_;
            livingTo.f_20883_ = livingFrom.f_20883_;
        }
    }

    /** The copy's vehicle follows the original's. */
    private void followRiding(Entity original, Entity copy) {
        Entity vehicle = original.m_20202_();
        Entity wanted = vehicle == null ? null : copies.get(vehicle.m_19879_());
        if (copy.m_20202_() == wanted) {
            return;
        }
        if (wanted == null) {
            copy.m_8127_();
        } else {
            copy.m_7998_(wanted, true);
        }
    }

    /** True for the vehicle steered by this client's player. */
    private boolean controlledHere(Entity copy) {
        return localPlayer != null && copy != localPlayer && copy.m_20363_(localPlayer) && copy.m_6688_() == localPlayer;
    }

    /** Synched values cross as bytes (id, serializer id, value), as the entity data packet carries them. */
    private static void transferData(List<SynchedEntityData.DataValue<?>> values, Entity target) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        for (SynchedEntityData.DataValue<?> value : values) {
            value.m_252897_(buf);
        }
        buf.writeByte(255);
        List<SynchedEntityData.DataValue<?>> read = new ArrayList<>();
        int id;
        while ((id = buf.readUnsignedByte()) != 255) {
            read.add(SynchedEntityData.DataValue.m_252860_(buf, id));
        }
        target.m_20088_().m_135356_(read);
    }

    /** The client player's inventory follows the server's, as the container sync does. */
    void syncInventories() {
        for (Map.Entry<Integer, Entity> entry : tracked.entrySet()) {
            if (entry.getValue() instanceof ServerPlayer player && copies.get(entry.getKey()) instanceof Player copy) {
                Inventory from = player.m_150109_();
                Inventory to = copy.m_150109_();
                for (int slot = 0; slot < from.m_6643_(); slot++) {
                    if (!ItemStack.matches(from.m_8020_(slot), to.m_8020_(slot))) {
                        to.m_6836_(slot, from.m_8020_(slot).m_41777_());
                    }
                }
                to.f_35977_ = from.f_35977_;
            }
        }
    }

    /** Client to server: the local player's look, sneaking and input, and the vehicle it steers. */
    private void sendMoves() {
        if (localPlayer == null || localServerPlayer == null) {
            return;
        }
        if (localPlayer.m_146908_() != agreedYRot || localPlayer.m_146909_() != agreedXRot) {
            localServerPlayer.m_146922_(localPlayer.m_146908_());
            localServerPlayer.m_146926_(localPlayer.m_146909_());
            copyLook(localPlayer, localServerPlayer);
            agreedYRot = localPlayer.m_146908_();
            agreedXRot = localPlayer.m_146909_();
        }
        if (localPlayer.m_6144_() != agreedShift) {
            localServerPlayer.m_20260_(localPlayer.m_6144_());
            agreedShift = localPlayer.m_6144_();
        }
        localServerPlayer.f_20900_ = localPlayer.f_20900_;
        localServerPlayer.f_20901_ = localPlayer.f_20901_;
        localServerPlayer.f_20902_ = localPlayer.f_20902_;
        Entity vehicle = localPlayer.m_20201_();
        if (vehicle != localPlayer && controlledHere(vehicle)) {
            Entity original = serverOf(vehicle);
            if (original != null) {
                copyPosition(vehicle, original);
                original.m_146922_(vehicle.m_146908_());
                original.m_146926_(vehicle.m_146909_());
                copyLook(vehicle, original);
                for (Entity passenger : original.m_20197_()) {
                    original.m_7332_(passenger);
                }
            }
        }
    }

    /**
     * The riding jump made in this client tick reaches the server's vehicle, as the player command
     * does; it goes after the packets the vehicle's own tick sent before it.
     */
    private void sendRidingJump() {
        if (localPlayer == null || localServerPlayer == null) {
            return;
        }
        int ridingJump = localPlayer.takeRidingJump();
        if (ridingJump > 0 && localServerPlayer.m_20202_() instanceof net.minecraft.world.entity.PlayerRideableJumping jumpable
                && jumpable.m_7132_()) {
            jumpable.m_7199_(ridingJump);
        }
    }

    /** The server's block changes reach the client level, as the block update packets carry them. */
    void syncBlocks() {
        while (!blockChanges.isEmpty()) {
            List<Map.Entry<BlockPos, BlockState>> changes = new ArrayList<>(blockChanges.entrySet());
            blockChanges.clear();
            for (Map.Entry<BlockPos, BlockState> change : changes) {
                clientLevel.m_7731_(change.getKey(), change.getValue(), 2 | 16);
            }
        }
    }

    // ------------------------------------------------------------------ network

    /** Delivers every packet waiting on every channel, and shows the menus opened, until none is left. */
    void deliverPackets() {
        syncBlocks();
        deliverEntityEvents();
        // At most 64 rounds. Packets sent while others are handled go out in the next round, and
        // any still waiting after the last round stay queued until the next call. The game's
        // connection has no such limit.
        for (int round = 0; round < DELIVERY_ROUNDS; round++) {
            boolean any = false;
            for (SimpleChannel channel : NetworkRegistry.getChannels()) {
                SimpleChannel.Packet packet;
                while ((packet = channel.pollOutbound()) != null) {
                    any = true;
                    deliver(channel, packet);
                }
            }
            NetworkHooks.OpenScreen open;
            while ((open = NetworkHooks.pollOpenScreen()) != null) {
                any = true;
                showMenu(open);
            }
            if (!any) {
                return;
            }
        }
    }

    /** The entity events the server level broadcast reach the entities' client copies (handleEntityEvent). */
    private void deliverEntityEvents() {
        List<net.minecraft.world.level.Level.EntityEvent> events = level.entityEvents();
        entityEventsDelivered = Math.min(entityEventsDelivered, events.size());
        while (entityEventsDelivered < events.size()) {
            net.minecraft.world.level.Level.EntityEvent event = events.get(entityEventsDelivered++);
            Entity copy = copyOf(event.entity());
            if (copy != null && copy != event.entity()) {
                copy.m_7822_(event.event());
            }
        }
    }

    private void deliver(SimpleChannel channel, SimpleChannel.Packet packet) {
        Class<?> type = channel.messageTypeOf(packet.data());
        String name = type == null ? "unknown" : type.getSimpleName();
        if (packet.direction() == NetworkDirection.PLAY_TO_SERVER) {
            if (localServerPlayer == null) {
                return;
            }
            channel.receive(packet.data(), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, localServerPlayer));
            toServer.merge(name, 1, Integer::sum);
        } else if (reachesThisClient(packet.target())) {
            channel.receive(packet.data(), new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            toClient.merge(name, 1, Integer::sum);
        }
    }

    /** Whether a packet sent to that target reaches the one client here (its player's connection). */
    private boolean reachesThisClient(PacketDistributor.PacketTarget target) {
        if (localServerPlayer == null) {
            return false;
        }
        if (target == null || target.getDistributor() == PacketDistributor.ALL) {
            return true;
        }
        if (target.getDistributor() == PacketDistributor.PLAYER) {
            return target.getArgument() == localServerPlayer;
        }
        // TRACKING_ENTITY(_AND_SELF): this client's player tracks every entity of its level.
        return target.getArgument() instanceof Entity entity && entity.m_9236_() == localServerPlayer.m_9236_();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showMenu(NetworkHooks.OpenScreen open) {
        if (open.player() != localServerPlayer || localPlayer == null) {
            return;
        }
        serverMenu = open.menu();
        MenuType type = serverMenu.getType();
        clientMenu = type.create(open.windowId(), localPlayer.m_150109_(), new FriendlyByteBuf(Unpooled.wrappedBuffer(open.extraData())));
        if (!MenuScreens.open(type, clientMenu, minecraft, localPlayer.m_150109_(), open.title())) {
            clientMenu = null;
        }
        syncMenu();
    }

    /**
     * The server player's tick for its open menu: a menu no longer valid (stillValid) is closed on
     * both sides, as the close packet does; otherwise its slots are sent to the client's menu.
     */
    private void tickMenu() {
        if (serverMenu == null || localServerPlayer == null) {
            return;
        }
        if (!serverMenu.m_6875_(localServerPlayer)) {
            serverMenu.m_6877_(localServerPlayer);
            serverMenu = null;
            if (clientMenu != null) {
                clientMenu.m_6877_(localPlayer);
                clientMenu = null;
                minecraft.m_91152_(null);
            }
            return;
        }
        serverMenu.broadcastChanges();
        syncMenu();
    }

    /** The client's menu gets each slot of the server's menu that differs, as the slot packets carry them. */
    private void syncMenu() {
        if (serverMenu == null || clientMenu == null) {
            return;
        }
        int slots = Math.min(serverMenu.f_38839_.size(), clientMenu.f_38839_.size());
        for (int i = 0; i < slots; i++) {
            ItemStack stack = serverMenu.getSlot(i).m_7993_();
            if (!ItemStack.matches(stack, clientMenu.getSlot(i).m_7993_())) {
                clientMenu.getSlot(i).m_5852_(stack.m_41777_());
            }
        }
        if (!ItemStack.matches(serverMenu.getCarried(), clientMenu.getCarried())) {
            clientMenu.setCarried(serverMenu.getCarried().m_41777_());
        }
    }

    AbstractContainerMenu serverMenu() {
        return serverMenu;
    }

    void clickSlot(int slot, int button, ClickType type) {
        if (clientMenu != null) {
            clientMenu.clicked(slot, button, type, localPlayer);
        }
        if (serverMenu != null) {
            serverMenu.clicked(slot, button, type, localServerPlayer);
            serverMenu.broadcastChanges();
        }
        syncInventories();
        syncMenu();
        deliverPackets();
    }

    /** When the menu's screen is gone, the server's menu is closed, as the close packet does. */
    private void closeMenuIfGone() {
        if (serverMenu == null) {
            return;
        }
        Screen screen = minecraft.f_91080_;
        if (!(screen instanceof MenuAccess<?> access) || access.m_6262_() != clientMenu) {
            serverMenu.m_6877_(localServerPlayer);
            if (clientMenu != null) {
                clientMenu.m_6877_(localPlayer);
            }
            serverMenu = null;
            clientMenu = null;
        }
    }

    // ------------------------------------------------------------------ the client's tick and input

    /** After a server tick: packets to the client, then the copies follow the server. */
    void afterServerTick() {
        tickMenu();
        deliverPackets();
        syncEntities();
        syncInventories();
    }

    /** One client tick: tick events, the client level's entities, particles, the screen, and a frame. */
    void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, clientLevel));
        clientLevel.tickTime();
        // The client's clock keeps to the server's, as the game's time packets set it.
        clientLevel.setGameTime(level.m_46467_());
        clientLevel.setDayTime(level.m_46468_());
        GameHost.tickEntities(clientLevel);
        clientLevel.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, clientLevel));
        minecraft.particleEngine.m_107388_();
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The game draws frames apart from its ticks, at varying partial ticks. Here each client
        // tick ends with exactly one frame, at partial tick 1.
        renderFrame(1.0F);
        sendMoves();
        deliverPackets();
        sendRidingJump();
        deliverPackets();
        closeMenuIfGone();
    }

    /** One frame: render tick events around the camera set-up and the level's render stages. */
    void renderFrame(float partialTick) {
        minecraft.setPartialTick(partialTick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        if (localPlayer != null) {
            Camera camera = minecraft.f_91063_.m_109153_();
            CameraType view = minecraft.f_91066_.m_92176_();
            camera.m_90575_(clientLevel, localPlayer, view != CameraType.FIRST_PERSON, view == CameraType.THIRD_PERSON_FRONT, partialTick);
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.m_90590_(), camera.m_90589_(), 0.0F));
            // The base field of view is fixed at 70, the game's default, where the game takes it
            // from the player's option.
            ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, partialTick, 70.0D);
            MinecraftForge.EVENT_BUS.post(fov);
            lastFov = fov.getFOV();
            minecraft.entityRenderDispatcher.m_114408_(camera);
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick, camera));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }

    double lastFov() {
        return lastFov;
    }

    void openScreen(Screen screen) {
        minecraft.m_91152_(screen);
        closeMenuIfGone();
    }

    /** A key event: held state for the game's check, the open screen or the key mappings, then InputEvent.Key. */
    void pressKey(int keyCode, boolean down) {
        InputConstants.setKeyDown(minecraft.m_91268_().m_85439_(), keyCode, down);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (down) {
                screen.m_7933_(keyCode, 0, 0);
            }
        } else {
            KeyMapping.handleKey(InputConstants.Type.KEYSYM.m_84895_(keyCode), down);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, down ? 1 : 0));
        sendMoves();
        deliverPackets();
        closeMenuIfGone();
    }

    void pressMouse(int button, boolean down) {
        // With a screen open, the click reaches no screen here. The game hands it to the screen.
        if (minecraft.f_91080_ == null) {
            KeyMapping.handleKey(InputConstants.Type.MOUSE.m_84895_(button), down);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton(button, down ? 1 : 0));
        sendMoves();
        deliverPackets();
    }

    /** The in-game HUD: for each of the game's HUD parts, the Pre event and, unless canceled, the Post event. */
    GuiGraphics drawHud() {
        GuiGraphics graphics = new GuiGraphics(minecraft);
        float partialTick = minecraft.getPartialTick();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(graphics, partialTick, overlay.type()))) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, partialTick, overlay.type()));
            }
        }
        return graphics;
    }

    /** Renders the client copy of the entity at its place relative to the camera. */
    MultiBufferSource.BufferSource renderEntity(Entity entity) {
        Entity copy = copyOf(entity);
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        if (copy == null) {
            return buffers;
        }
        renderFrame(minecraft.getPartialTick());
        Camera camera = minecraft.f_91063_.m_109153_();
        double x = copy.m_20185_() - camera.m_90583_().f_82479_;
        double y = copy.m_20186_() - camera.m_90583_().f_82480_;
        double z = copy.m_20189_() - camera.m_90583_().f_82481_;
        minecraft.entityRenderDispatcher.m_114384_(copy, x, y, z, copy.m_146908_(), minecraft.getPartialTick(),
                new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }
}
