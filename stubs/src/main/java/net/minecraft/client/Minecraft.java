// Plain stand-in for net.minecraft.client.Minecraft of Minecraft: only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

/** The client: its player, level, screen, options and managers, set up by the host and read by the mod. */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    public final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91062_, blockRenderer);
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private ResourceManager resourceManager;
    private boolean paused;
    private boolean windowActive = true;
    private float partialTick;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        // With no client yet, this stub builds one here; the game's getInstance only returns the
        // instance its constructor stored and never creates one.
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    /** Opens a screen (null closes the current one), as the game does: ScreenEvent.Opening first (canceling keeps it closed), then the old one is told it is removed. */
    public void m_91152_(Screen screen) {
        if (screen != null && net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Opening(screen))) {
            return;
        }
        if (this.f_91080_ != null && this.f_91080_ != screen) {
            this.f_91080_.m_7861_();
        }
        // Null simply leaves no screen open here; the game instead shows its title screen when no
        // level is loaded, and it releases or grabs the mouse, which this stub never does.
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public Window m_91268_() {
        return window;
    }

    public boolean m_91104_() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean m_91302_() {
        return windowActive;
    }

    public void setWindowActive(boolean windowActive) {
        this.windowActive = windowActive;
    }

    public float m_91297_() {
        return partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
