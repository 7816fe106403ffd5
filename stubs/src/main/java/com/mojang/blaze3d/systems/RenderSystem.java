// Plain stand-in for com.mojang.blaze3d.systems.RenderSystem of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** No drawing happens; the render state the mod sets is kept so it can be read back. */
public class RenderSystem {
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static Supplier<ShaderInstance> shader;
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static float lineWidth = 1.0F;
    private static String blendFunc = "none";

    /**
     * Only records the location, whereas the game's method resolves it through the texture manager
     * and stores that texture's id in the slot.
     */
    public static void setShaderTexture(int slot, ResourceLocation texture) {
        if (slot >= 0 && slot < shaderTextures.length) {
            shaderTextures[slot] = texture;
        }
    }

    /**
     * Returns the stored location, while the game's getter returns an int texture id.
     */
    public static ResourceLocation getShaderTexture(int slot) {
        return slot >= 0 && slot < shaderTextures.length ? shaderTextures[slot] : null;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static void defaultBlendFunc() {
        blendFunc = "default";
    }

    public static String getBlendFunc() {
        return blendFunc;
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    public static boolean getDepthMask() {
        return depthMask;
    }

    public static void lineWidth(float width) {
        lineWidth = width;
    }

    public static float getShaderLineWidth() {
        return lineWidth;
    }
}
