// Plain stand-in for net.minecraft.client.renderer.texture.TextureManager of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The registered textures by location; dynamic ones get numbered names as in the game. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final Map<String, Integer> prefixRegister = new HashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public ResourceLocation m_118490_(String prefix, DynamicTexture texture) {
        int n = prefixRegister.merge(prefix, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + prefix + "_" + n);
        m_118495_(location, texture);
        return location;
    }

    public AbstractTexture m_118506_(ResourceLocation location) {
        // An unknown location gives null here; the game loads and registers a new texture.
        return byPath.get(location);
    }

    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) {
            texture.close();
        }
    }
}
