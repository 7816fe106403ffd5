/*
 * Checks the mod's client side as a player sees it through the shared GameHost. It tests what the
 * HUD draws and which vanilla overlays the mod cancels while riding compared with walking. It
 * tests how clicks and typed text on the config screen reach ModClientConfig and then the riding
 * camera and sprint key. It also checks that each mod key mapping is registered with its default
 * and sends its message to the server while mounted. The helpers rideable, mount and leave come
 * from the static import of RidingFlightTest. The config test undoes the settings it changes in a
 * finally block, so they are reset even when an assertion fails.
 */
package net.lannefen.bookofdragons.client;

import net.lannefen.bookofdragons.client.debug.DragonNametagDebug;
import net.lannefen.bookofdragons.client.gui.config.DragonConfigScreen;
import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.config.ModClientConfig;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

import java.util.List;
import java.util.Map;

import static net.lannefen.bookofdragons.riding.RidingFlightTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rider HUD, the config screen and the mod's key mappings, through the host. */
class RiderClientTest {
    /**
     * The sheet that the heart and hunger icons are blitted from; tests compare its m_135815_
     * string with the same call on each blit's texture.
     */
    static final ResourceLocation HUD_ICONS = new ResourceLocation("bookofdragons", "textures/gui/dragon_hud.png");

    static long blits(GuiGraphics graphics, String texture) {
        // Counts only the blits whose texture gives exactly this string from m_135815_, so passing
        // HUD_ICONS.m_135815_() counts the icon sheet and a plain path counts one ability texture.
        return graphics.getBlits().stream().filter(b -> b.texture().m_135815_().equals(texture)).count();
    }

    /** Whether the mod's overlay handler cancels that vanilla HUD part this frame. */
    static boolean hidden(GameHost host, VanillaGuiOverlay overlay) {
        // Posts a fresh Pre event for the overlay type with partial tick 1.0; Forge's post returns
        // true when a listener cancelled it, and that is what this reports as hidden.
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(new GuiGraphics(host.minecraft()), 1.0F, overlay.type()));
    }

    @Test
    void riderHudReplacesTheVanillaBarsOnlyWhileRiding() {
        GameHost host = GameHost.boot();
        // The dragon is only spawned here; mounting waits until the walking HUD has been drawn, so
        // that frame is the baseline.
        DragonFlyingRideableBase dragon = rideable(host, -20.5, 20.5, 2, true);
        GuiGraphics walking = host.drawHud();
        // While walking, not one blit comes from the dragon sheet, and health, food and armor stay
        // with vanilla.
        assertEquals(0, blits(walking, HUD_ICONS.m_135815_()));
        for (VanillaGuiOverlay part : List.of(VanillaGuiOverlay.PLAYER_HEALTH, VanillaGuiOverlay.FOOD_LEVEL, VanillaGuiOverlay.ARMOR_LEVEL)) {
            assertFalse(hidden(host, part), part.name());
        }

        mount(host, dragon);
        // Stamina at 40 % of max should give a bar of 80 * 0.4 = 32 px, which is under half and so
        // yellow.
        dragon.getStaminaSystem().setCurrentStamina(dragon.getStaminaSystem().getMaxStamina() * 0.4F);
        // The HUD reads the client copy, so ticks pass before the frame is drawn.
        host.tick(2);
        GuiGraphics riding = host.drawHud();
        for (VanillaGuiOverlay part : List.of(VanillaGuiOverlay.PLAYER_HEALTH, VanillaGuiOverlay.MOUNT_HEALTH,
                VanillaGuiOverlay.ARMOR_LEVEL, VanillaGuiOverlay.FOOD_LEVEL)) {
            // Mount health is cancelled along with the player's own bars, while the hotbar below
            // is left to vanilla.
            assertTrue(hidden(host, part), part.name());
        }
        assertFalse(hidden(host, VanillaGuiOverlay.HOTBAR));
        // Hearts: a container and a heart per 10 health; hunger: 10 containers and the food icons.
        int hearts = (int) Math.ceil(dragon.m_21233_() / 10.0F);
        // Only a lower bound, because the container and food icons add blits beyond the counted
        // ones.
        assertTrue(blits(riding, HUD_ICONS.m_135815_()) >= hearts + 10, "hearts and hunger drawn");
        assertEquals(1, blits(riding, "textures/gui/dragon_primary_icon.png"));
        assertEquals(1, blits(riding, "textures/gui/dragon_secondary_icon.png"));
        assertEquals(2, blits(riding, "textures/gui/ability_backing.png"));
        // The stamina bar: 80 wide, filled to the share the client copy's synched data holds, yellow under one half.
        DragonBase copy = (DragonBase) host.clientCopy(dragon);
        // The same integer math as the bar: 80 * stamina / max, truncated, so 40 % gives 32; the
        // test accepts up to 39 in case stamina changes over the two ticks.
        int fill = (int) (80 * copy.m_20088_().m_135370_(DragonBase.getStaminaData()) / copy.m_20088_().m_135370_(DragonBase.getMaxStaminaData()));
        assertTrue(fill >= 32 && fill < 40, "stamina share " + fill);
        // The bar is a Fill in opaque 0xFFFFAA00 whose width, x2 minus x1, equals fill exactly.
        assertTrue(riding.getDrawn().stream().anyMatch(d -> d instanceof GuiGraphics.Fill f && f.color() == 0xFFFFAA00 && f.x2() - f.x1() == fill),
                "stamina bar");
        // Cooldown overlays: the plasma blast (a charged projectile by its attack definition) recharges 60 ticks
        // from the last shot, counted in the client's synched data; the secondary (cooldown 0) is ready.
        assertEquals(1, riding.getDrawn().stream().filter(d -> d instanceof GuiGraphics.Fill f && f.color() == 0xAAFFFFFF).count());
        // The secondary's synched cooldown is zero, which matches the single overlay being the
        // primary's.
        assertEquals(0, (int) copy.m_20088_().m_135370_(DragonBase.getSecondaryCooldownData()));
        System.out.println("[client] HUD riding: " + blits(riding, HUD_ICONS.m_135815_()) + " heart/hunger icons for " + dragon.m_21233_()
                + " max health, stamina fill " + fill + "/80, " + riding.getDrawn().size() + " things drawn; walking: " + walking.getDrawn().size());
        // Dismounts before the test ends.
        leave(host, dragon);
    }

    @Test
    void configScreenFromTheModsListChangesTheValuesTheControlsRead() {
        GameHost host = GameHost.boot();
        assertNull(host.screen());
        assertInstanceOf(DragonConfigScreen.class, host.openConfigScreen());
        // Buttons are clicked at cx, half of the screen's f_96543_, with fixed y values for each
        // control's row.
        int cx = host.screen().f_96543_ / 2;
        GuiGraphics drawn = host.draw(0, 0);
        // The camera-distance label among the drawn strings shows that the screen rendered its
        // controls.
        assertTrue(drawn.getStrings().contains("Camera Distance:"));

        // The starting sprint mode and distance are kept so that the finally block can put them
        // back.
        ModClientConfig.SprintMode sprint = ModClientConfig.INSTANCE.sprintMode.get();
        double distance = ModClientConfig.getThirdPersonDistance();
        try {
            host.click(cx, 65);                  // sprint mode: toggle -> hold
            assertEquals(ModClientConfig.SprintMode.HOLD, ModClientConfig.INSTANCE.sprintMode.get());
            host.click(cx, 161);                 // riding camera: third person -> first person
            assertEquals(ModClientConfig.CameraPerspective.FIRST_PERSON, ModClientConfig.getRidingCameraPerspective());
            type(host, cx + 50, 214, "12.5");    // camera distance
            assertEquals(12.5, ModClientConfig.getThirdPersonDistance(), 1e-9);
            host.typeText("0");                  // 12.50 is above the range: kept at 12.5
            assertEquals(12.5, ModClientConfig.getThirdPersonDistance(), 1e-9);
            type(host, cx + 50, 238, "10");      // first-person FOV offset
            // Done sits 20 px above the screen's f_96544_; clicking it closes the screen and
            // leaves none open.
            host.click(cx, host.screen().f_96544_ - 20);   // Done
            assertNull(host.screen());

            // Mounted: the camera code puts the view in first person and widens it by the offset;
            // the sprint key now holds sprint instead of toggling it.
            DragonFlyingRideableBase dragon = rideable(host, -20.5, -20.5, 2, true);
            mount(host, dragon);
            assertEquals(net.minecraft.client.CameraType.FIRST_PERSON, host.minecraft().f_91066_.m_92176_());
            // 80 is the 70 seen after dismounting plus the offset of 10 typed above.
            assertEquals(80.0, host.fov(), 1e-6);
            host.pressKey(KeyBindings.DRAGON_SPRINT_KEY, true);
            host.tick(1);
            // In HOLD mode sprint follows the key: it is on while the key is held and off one tick
            // after the key is released.
            assertTrue(dragon.m_20142_());
            host.pressKey(KeyBindings.DRAGON_SPRINT_KEY, false);
            host.tick(1);
            assertFalse(dragon.m_20142_(), "hold mode: let go, sprint ends");
            leave(host, dragon);
            assertEquals(70.0, host.fov(), 1e-6);
            System.out.println("[client] config screen: sprint mode " + sprint + " -> HOLD, riding camera -> first person, camera distance "
                    + distance + " -> 12.5, FOV offset 10 -> riding FOV 80");
        } finally {
            // The perspective and FOV offset are reset to third person and 0 rather than to values
            // read at the start.
            ModClientConfig.INSTANCE.sprintMode.set(sprint);
            ModClientConfig.INSTANCE.thirdPersonDistance.set(distance);
            ModClientConfig.INSTANCE.ridingCameraPerspective.set(ModClientConfig.CameraPerspective.THIRD_PERSON);
            ModClientConfig.INSTANCE.firstPersonFovOffset.set(0.0);
        }
    }

    /** Clicks the edit box at the position, clears it and types the text. */
    static void type(GameHost host, int x, int y, String text) {
        host.click(x, y);
        // Eight backspace presses and releases clear up to eight characters before the new text is
        // typed.
        for (int i = 0; i < 8; i++) {
            host.pressKey(GLFW.GLFW_KEY_BACKSPACE, true);
            host.pressKey(GLFW.GLFW_KEY_BACKSPACE, false);
        }
        host.typeText(text);
    }

    @Test
    void modKeysAreRegisteredWithTheirDefaultsAndSendWhileMounted() {
        GameHost host = GameHost.boot();
        // Keyboard defaults are GLFW key codes; the primary ability and free camera are checked
        // against 0 and 1, matching the mouse buttons pressed later to fire and free-look.
        Map<KeyMapping, Integer> defaults = Map.of(KeyBindings.OPEN_DRAGON_INVENTORY_KEY, GLFW.GLFW_KEY_G,
                KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, GLFW.GLFW_KEY_C, KeyBindings.DRAGON_SPRINT_KEY, GLFW.GLFW_KEY_LEFT_CONTROL,
                KeyBindings.DRAGON_PRIMARY_ABILITY_KEY, 0, KeyBindings.DRAGON_FREE_CAMERA_KEY, 1,
                KeyBindings.DRAGON_DEBUG_TOGGLE_KEY, GLFW.GLFW_KEY_F4);
        for (Map.Entry<KeyMapping, Integer> key : defaults.entrySet()) {
            // Each key must be registered with the host, sit in the mod's category and have its
            // default code.
            assertTrue(host.keyMappings().contains(key.getKey()), key.getKey().getName());
            assertEquals("key.category.bookofdragons", key.getKey().getCategory());
            assertEquals((int) key.getValue(), key.getKey().getKey().m_84873_());
        }

        DragonFlyingRideableBase dragon = rideable(host, 20.5, -20.5, 2, true);
        mount(host, dragon);
        // Snapshot taken after mounting, so only the presses below count toward the increases
        // checked later.
        Map<String, Integer> before = Map.copyOf(host.deliveredToServer());
        host.pressKey(KeyBindings.OPEN_DRAGON_INVENTORY_KEY, true);
        host.pressKey(KeyBindings.OPEN_DRAGON_INVENTORY_KEY, false);
        // Closes the screen the inventory key opened, so that the keys pressed next go to the
        // game.
        host.openScreen(null);
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, true);
        host.pressKey(KeyBindings.DRAGON_SECONDARY_ABILITY_KEY, false);
        host.pressKey(KeyBindings.DRAGON_SPRINT_KEY, true);
        host.pressKey(KeyBindings.DRAGON_SPRINT_KEY, false);
        host.pressKey(KeyBindings.DRAGON_DEBUG_TOGGLE_KEY, true);
        host.pressKey(KeyBindings.DRAGON_DEBUG_TOGGLE_KEY, false);
        // The debug toggle key was pressed, yet the nametag mode stays NONE.
        assertEquals(DragonNametagDebug.Mode.NONE, DragonNametagDebug.getMode(), "the production build keeps the nametag debug off");
        host.pressMouse(0, true);
        host.pressMouse(0, false);
        host.pressMouse(1, true);
        host.pressMouse(1, false);
        for (String message : List.of("OpenDragonGUIMessage", "ControlMessageSecondaryAbility", "ControlMessageDescend",
                "ControlMessageSprint", "ControlMessageFire", "ControlMessageFreeLook")) {
            // Only an increase over the snapshot is required for each message, not an exact count.
            assertTrue(host.deliveredToServer().getOrDefault(message, 0) > before.getOrDefault(message, 0), message);
        }
        System.out.println("[client] keys while mounted sent: " + host.deliveredToServer());
        leave(host, dragon);
        host.tick(40);
    }
}
