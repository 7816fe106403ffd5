/*
 * Draws a custom rider HUD while the local player rides a DragonBase. onRenderGuiOverlayPre
 * cancels four vanilla overlays. render draws health, hunger, two ability slots and a stamina bar
 * in their place. render keeps the last seen health in static fields, so a fall or rise between
 * frames starts a 10-tick damage flash or regen bounce, timed by world game time. That state
 * returns to -1 whenever no dragon is ridden, so the next mount starts without a false flash.
 */
package net.lannefen.bookofdragons.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;

public class DragonRiderHUD {
    

    

    /**
     * Sheet for containers and heart/food icons in 9x9 cells: columns 16 and 25 hold the two
     * container styles, and from 52 on are the filled icons, each with its half version one cell
     * (9 px) to the right.
     */
    private static final ResourceLocation GUI_ICONS = new ResourceLocation("bookofdragons", "textures/gui/dragon_hud.png");
    private static final ResourceLocation PRIMARY_ICON  = new ResourceLocation("bookofdragons", "textures/gui/dragon_primary_icon.png");
    private static final ResourceLocation SECONDARY_ICON = new ResourceLocation("bookofdragons", "textures/gui/dragon_secondary_icon.png");
    private static final ResourceLocation ABILITY_BACKING = new ResourceLocation("bookofdragons", "textures/gui/ability_backing.png");
    private static final int ICON_SIZE          = 9;
    private static final int ICONS_PER_ROW      = 10;
    /**
     * Each icon covers a 10-point slice, so a max health of 45 gives ceil(4.5) = 5 icons, and a
     * slice holding 5 or less draws the half icon.
     */
    private static final int HEALTH_PER_ICON    = 10;
    private static final int HUNGER_PER_ICON    = 10;
    private static final int Y_OFFSET           = 10; // Above hotbar
    

    /**
     * -1 means no earlier reading; render only compares when this is positive, so the first frame
     * after mounting neither flashes nor bounces.
     */
    private static float lastHealth = -1;
    /**
     * World game times at which health was last seen to fall and to rise; render treats the 10
     * ticks after each as the effect window.
     */
    private static long lastDamageTime = 0;
    private static long lastRegenTime = 0;

    /**
     * For each frame where the local player rides a DragonBase, cancels the mount-health,
     * player-health, armor and food overlays so only the bars from render fill that area; other
     * overlays are left alone.
     */
    public static void onRenderGuiOverlayPre(RenderGuiOverlayEvent.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // With f_91074_ null or its m_20202_() not a DragonBase, returns early and every overlay
        // stays enabled.
        if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof DragonBase)) {
            return;
        }

        NamedGuiOverlay type = event.getOverlay();
        
        // Suppress standard HUD elements while in dragon
        if (type == VanillaGuiOverlay.MOUNT_HEALTH.type() || 
            type == VanillaGuiOverlay.PLAYER_HEALTH.type() || 
            type == VanillaGuiOverlay.ARMOR_LEVEL.type() || 
            type == VanillaGuiOverlay.FOOD_LEVEL.type()) {
            event.setCanceled(true);
        }
    }

    /**
     * Draws only when f_91074_ is non-null, f_91066_.f_92062_ is false and m_20202_() is a
     * DragonBase; any other frame clears lastHealth back to the sentinel.
     */
    public static void render(GuiGraphics guiGraphics, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (player != null && !mc.f_91066_.f_92062_ && player.m_20202_() instanceof DragonBase dragon) {
            int screenWidth = mc.m_91268_().m_85445_();
            int screenHeight = mc.m_91268_().m_85446_();
            
            // Track feedback
            float currentHealth = dragon.m_21223_();
            // Timing uses the dragon's world game time, so the windows below count game ticks, not
            // frames.
            long gameTime = dragon.m_9236_().m_46467_();
            
            // Both checks need lastHealth above 0, so the sentinel suppresses effects; e.g. health
            // going 40 to 35 records a damage time, and 35 to 36 records a regen time.
            if (lastHealth > 0 && currentHealth < lastHealth) {
                lastDamageTime = gameTime;
            }
            if (lastHealth > 0 && currentHealth > lastHealth) {
                lastRegenTime = gameTime;
            }
            // Stored every frame, so each comparison is against the previous frame only.
            lastHealth = currentHealth;

            // True for 10 ticks after the change: damage seen at tick 500 flashes through tick
            // 509.
            boolean damageFlash = (gameTime - lastDamageTime) < 10;
            boolean regenBounce = (gameTime - lastRegenTime) < 10;
            // Low means at or below 20% of m_21233_(): with 60 there, 12 or less.
            boolean lowHealth = currentHealth <= dragon.m_21233_() * 0.2f;

            // Blending stays on while all five parts draw, so the translucent 0xAA and 0x66 fills
            // mix with what is behind them.
            RenderSystem.enableBlend();
            
            renderHealthBar(guiGraphics, dragon, screenWidth, screenHeight, damageFlash, regenBounce, lowHealth, gameTime);
            renderHungerBar(guiGraphics, dragon, screenWidth, screenHeight, gameTime);
            renderPrimaryAttack(guiGraphics, dragon, screenWidth, screenHeight);
            renderSecondaryAbility(guiGraphics, dragon, screenWidth, screenHeight);
            renderStaminaBar(guiGraphics, dragon, screenWidth, screenHeight);

            RenderSystem.disableBlend();
        } else {
            // Resetting here means dismounting and remounting a hurt dragon does not read as fresh
            // damage.
            lastHealth = -1;
        }
    }

    /**
     * Lays out health icons left of centre, 10 per row, stacking further rows 10 px higher; each
     * icon draws a container, then a full or half heart if health remains in its slice, from a
     * column chosen by effect and flash.
     */
    private static void renderHealthBar(GuiGraphics guiGraphics, DragonBase dragon, int screenWidth, int screenHeight, boolean damageFlash, boolean regenBounce, boolean lowHealth, long gameTime) {
        float health = dragon.m_21223_();
        float maxHealth = dragon.m_21233_();
        int totalIcons = (int) Math.ceil(maxHealth / HEALTH_PER_ICON);
        int startX = screenWidth / 2 - 91;
        // baseY sits 39 + Y_OFFSET + ICON_SIZE px above the bottom: a 480-px-high screen gives
        // 422.
        int baseY = screenHeight - 39 - Y_OFFSET - ICON_SIZE;
        
        int healthY = 0; // Row in texture
        
        // Container style switches while the damage flash is active
        int containerIndex = damageFlash ? 1 : 0;
        // containerU is 16 normally and 25 during a flash.
        int containerU = 16 + containerIndex * ICON_SIZE;

        // Priority of effects
        int heartTypeIndex = 0; // 0: normal, 1: poison, 2: wither, 3: absorption, 4: frozen
        // First match wins: f_19614_ gives 1, otherwise f_19615_ gives 2, otherwise m_146890_()
        // gives 4.
        if (dragon.m_21023_(MobEffects.f_19614_)) heartTypeIndex = 1;
        else if (dragon.m_21023_(MobEffects.f_19615_)) heartTypeIndex = 2;
        else if (dragon.m_146890_()) heartTypeIndex = 4; 

        for (int i = 0; i < totalIcons; i++) {
            int row = i / ICONS_PER_ROW;
            int col = i % ICONS_PER_ROW;
            // Icons step 8 px, so 9-px icons overlap by one; icon 12 lands in row 1, column 2, at
            // startX + 16 and 10 px higher.
            int x = startX + col * 8;
            int y = baseY - row * 10;

            // Shiver/low health effect
            if (lowHealth) {
                // Adding i to the phase makes the hearts wave instead of moving together; the cast
                // truncates, so the shift never exceeds 2 px.
                y += (int)(Math.sin(gameTime * 0.5 + i) * 2.0);
            }

            // Regen animation (bounce)
            if (regenBounce && i == (int)(health / HEALTH_PER_ICON)) {
                // Lifts only icon health / 10, the slice holding the edge of the fill; with 35
                // health that is icon 3.
                y -= 2;
            }

            // Draw container
            guiGraphics.m_280218_(GUI_ICONS, x, y, containerU, healthY, ICON_SIZE, ICON_SIZE);

            // Draw heart
            int baseHeartU;
            // Base columns are 52 normal, 88 poison, 124 wither and 178 frozen.
            switch (heartTypeIndex) {
                case 1: // Poison
                    baseHeartU = 52 + 36;
                    break;
                case 2: // Wither
                    baseHeartU = 52 + 72;
                    break;
                case 3: // Absorption
                    baseHeartU = 52 + 108;
                    break;
                case 4: // Frozen
                    baseHeartU = 52 + 126;
                    break;
                default: // Normal
                    baseHeartU = 52;
                    break;
            }

            // Flash versions sit 18 px right of the base column and apply only to normal, poison
            // and wither, so frozen keeps its column.
            if (damageFlash && heartTypeIndex <= 2) {
                baseHeartU += 18; // Offset to flash versions
            }

            // Fill logic
            float healthInIcon = health - (i * HEALTH_PER_ICON);
            // healthInIcon is what remains for this slice: with 35 health, icon 3 has 5 and draws
            // a half heart, and icon 4 has -5 and shows only its container.
            if (healthInIcon > 0) {
                int heartU = baseHeartU;
                if (healthInIcon <= 5) {
                    heartU += ICON_SIZE; // Half heart version
                }
                guiGraphics.m_280218_(GUI_ICONS, x, y, heartU, healthY, ICON_SIZE, ICON_SIZE);
            }
        }
    }

    /**
     * Mirrors the health bar right of centre: food icons for a fixed 0–100 scale, read from the
     * dragon's hunger data and filling from right to left.
     */
    private static void renderHungerBar(GuiGraphics guiGraphics, DragonBase dragon, int screenWidth, int screenHeight, long gameTime) {
        int hunger = dragon.m_20088_().m_135370_(DragonBase.getHungerLevelData());
        int maxHunger = 100;
        // maxHunger is fixed at 100, so this is 10 icons in one row.
        int totalIcons = maxHunger / HUNGER_PER_ICON;
        int startX = screenWidth / 2 + 91;
        int baseY = screenHeight - 39 - Y_OFFSET - ICON_SIZE;
        
        boolean hungerEffect = dragon.m_21023_(MobEffects.f_19612_);
        // With hunger at 0 or below, this is true for the first 10 of every 20 f_19797_ ticks, so
        // the wobble blinks on and off.
        boolean lowHunger = hunger <= 0 && (dragon.f_19797_ % 20 < 10);
        
        int hungerY = 27; // Row in texture

        for (int i = 0; i < totalIcons; i++) {
            int row = i / ICONS_PER_ROW;
            int col = i % ICONS_PER_ROW;
            // (col + 1) * 8 makes icon 0 end at startX and the row grow leftward: col 0 at startX
            // - 8, col 9 at startX - 80.
            int x = startX - (col + 1) * 8;
            int y = baseY - row * 10;

            if (hungerEffect) {
                // Under f_19612_, each icon has a 1-in-10 chance per frame of a random -1, 0 or +1
                // shift, taken from the dragon's m_217043_().
                if (dragon.m_217043_().m_188503_(10) == 0) {
                    y += dragon.m_217043_().m_188503_(3) - 1;
                }
            } else if (lowHunger) {
                y += (int)(Math.sin(gameTime * 0.3 + i * 0.5) * 1.0);
            }

            // Draw container
            int containerU = hungerEffect ? 25 : 16;
            guiGraphics.m_280218_(GUI_ICONS, x, y, containerU, hungerY, ICON_SIZE, ICON_SIZE);

            // Draw food
            int baseFoodU = hungerEffect ? 52 + 36 : 52;
            // Same slice rule as health: hunger 45 leaves icon 4 with 5, drawn as a half icon.
            int hungerInIcon = hunger - (i * HUNGER_PER_ICON);
            if (hungerInIcon > 0) {
                int foodU = baseFoodU;
                if (hungerInIcon <= 5) {
                    foodU += ICON_SIZE;
                }
                guiGraphics.m_280218_(GUI_ICONS, x, y, foodU, hungerY, ICON_SIZE, ICON_SIZE);
            }
        }
    }

    /**
     * Fills the slot left of the health bar from the dragon's OmniAttackHandler. STREAM attacks
     * show full-recharge ticks against a 100-tick scale and are highlighted while breathing or
     * winding up. Other modes count down from 60 ticks after the last shot and are highlighted
     * while charging or firing.
     */
    private static void renderPrimaryAttack(GuiGraphics guiGraphics, DragonBase dragon, int screenWidth, int screenHeight) {
        // Without a handler or config these give an empty, unhighlighted slot; a max of 1 keeps
        // the slot's division away from zero.
        int cooldownTicks = 0;
        int maxCooldownTicks = 1;
        boolean isActive = false;
        
        net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler attackHandler = dragon.componentRegistry.get(net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler.class);
        if (attackHandler != null) {
            net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition def = attackHandler.getConfig();
            if (def != null) {
                if (def.behavior().mode() == net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition.BehavioralConfig.DeliveryMode.STREAM) {
                    cooldownTicks = attackHandler.getFullRechargeCooldownTicks();
                    maxCooldownTicks = 100; // 5 seconds full recharge visualization baseline
                    isActive = attackHandler.isBreathing() || attackHandler.isWindingUp();
                } else {
                    int fireCooldown = 60; // Standard projectile cooldown
                    // E.g. 45 ticks since the last shot leaves 15 of 60; max(0, ...) holds longer
                    // gaps at 0.
                    cooldownTicks = Math.max(0, fireCooldown - attackHandler.getTicksSinceLastFire());
                    maxCooldownTicks = fireCooldown;
                    isActive = attackHandler.isCharging() || attackHandler.isFiring();
                }
            }
        }
        
        // Two 29-px steps left of centre - 91, i.e. centre - 149.
        int x = (screenWidth / 2 - 91) - 29 - 29; 
        int y = screenHeight - 23;

        renderAbilitySlot(guiGraphics, x, y, cooldownTicks, maxCooldownTicks, isActive, PRIMARY_ICON);
    }

    private static void renderSecondaryAbility(GuiGraphics guiGraphics, DragonBase dragon, int screenWidth, int screenHeight) {
        int cooldownTicks = dragon.m_20088_().m_135370_(DragonBase.getSecondaryCooldownData());
        // Clamped to at least 1 so a zero max cannot be used as a divisor.
        int maxCooldownTicks = Math.max(1, dragon.m_20088_().m_135370_(DragonBase.getSecondaryCooldownMaxData()));
        int x = (screenWidth / 2 + 91) + 7; 
        int y = screenHeight - 23;

        renderAbilitySlot(guiGraphics, x, y, cooldownTicks, maxCooldownTicks, false, SECONDARY_ICON);
    }

    /**
     * Draws a 22-px slot: a backing, a 16-px icon inset by 3, an optional 1-px white ring just
     * outside, and a translucent fill that drops from the top as the cooldown runs down.
     */
    private static void renderAbilitySlot(GuiGraphics guiGraphics, int x, int y, int cooldownTicks, int maxCooldownTicks, boolean isSelected, ResourceLocation icon) {
        int size = 22;
        
        // Backing
        guiGraphics.m_280163_(ABILITY_BACKING, x, y, 0, 0, size, size, size, size);

        // Icon
        if (icon != null) {
            guiGraphics.m_280163_(icon, x + 3, y + 3, 0, 0, 16, 16, 16, 16);
        }

        // Selection ring
        if (isSelected) {
            guiGraphics.m_280509_(x - 1, y - 1, x + size + 1, y, 0xFFFFFFFF); // Top
            guiGraphics.m_280509_(x - 1, y + size, x + size + 1, y + size + 1, 0xFFFFFFFF); // Bottom
            guiGraphics.m_280509_(x - 1, y, x, y + size, 0xFFFFFFFF); // Left
            guiGraphics.m_280509_(x + size, y, x + size + 1, y + size, 0xFFFFFFFF); // Right
        }

        // Cooldown overlay
        if (cooldownTicks > 0 && maxCooldownTicks > 0) {
            float progress = (float) cooldownTicks / maxCooldownTicks;
            // The fill covers the inner 18 px scaled by the remaining fraction: 30 of 60 ticks
            // gives 9 px, from y + 11 to y + 20.
            int overlayHeight = (int) ((size - 4) * progress);
            int overlayY = y + size - 2 - overlayHeight;
            guiGraphics.m_280509_(x + 2, overlayY, x + size - 2, y + size - 2, 0xAAFFFFFF);
        }
    }

    /**
     * Fills an 80x5 bar centred on screen by stamina over max stamina, green above 50%, yellow
     * above 20% and pulsing red at or below, then draws quarter tick marks over it.
     */
    private static void renderStaminaBar(GuiGraphics guiGraphics, DragonBase dragon, int screenWidth, int screenHeight) {
        // Max stamina is floored at 1 before dividing, so a zero max cannot cause a division by
        // zero.
        float staminaPct = dragon.m_20088_().m_135370_(DragonBase.getStaminaData()) / Math.max(1f, dragon.m_20088_().m_135370_(DragonBase.getMaxStaminaData()));
        int barWidth = 80;
        int barHeight = 5;
        int x = screenWidth / 2 - barWidth / 2;
        int y = screenHeight - 39 - Y_OFFSET + 4;

        // Border
        guiGraphics.m_280509_(x - 1, y - 1, x + barWidth + 1, y + barHeight + 1, 0xAA000000);

        int color;
        if (staminaPct <= 0.2f) {
            // Pulse red when low
            float pulse = (float) (Math.sin(dragon.f_19797_ * 0.3) * 0.3 + 0.7);
            int r = (int) (255 * pulse);
            color = 0xFF000000 | (r << 16) | 0x00002200;
        } else if (staminaPct <= 0.5f) {
            color = 0xFFFFAA00; // Yellow
        } else {
            color = 0xFF00DD44; // Green
        }

        // Truncated: 49% stamina gives 39 px, and below 1/80 nothing is filled.
        int fillWidth = (int) (barWidth * staminaPct);
        if (fillWidth > 0) {
            guiGraphics.m_280509_(x, y, x + fillWidth, y + barHeight, color);
        }

        // Tick marks (25%, 50%, 75%)
        for (int i = 1; i <= 3; i++) {
            // Marks land at x + 20, x + 40 and x + 60.
            int tickX = x + (int) (barWidth * (i * 0.25f));
            guiGraphics.m_280509_(tickX, y, tickX + 1, y + barHeight, 0x66FFFFFF);
        }
    }
}
