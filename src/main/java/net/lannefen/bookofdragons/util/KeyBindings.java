/*
 * Declares the mod's six key mappings as static constants, created when the class initialises.
 * Each one pairs a translation key for its name with a default key or mouse button and the shared
 * category translation key. Each uses the IN_GAME conflict context, so it counts only while no
 * screen is open.
 */
package net.lannefen.bookofdragons.util;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    // Category
    public static final String KEY_CATEGORY_BOOKOFDRAGONS = "key.category.bookofdragons";

    // Open Inventory
    public static final String KEY_OPEN_DRAGON_INVENTORY = "key.bookofdragons.open_inventory";
    /**
     * G is only the default binding. Players can rebind it, so callers should query the mapping
     * rather than assume the physical key.
     */
    public static final KeyMapping OPEN_DRAGON_INVENTORY_KEY = new KeyMapping(
            KEY_OPEN_DRAGON_INVENTORY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G, // Default key: G
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Dragon Secondary Ability
    public static final String KEY_DRAGON_SECONDARY_ABILITY = "key.bookofdragons.secondary_ability";
    public static final KeyMapping DRAGON_SECONDARY_ABILITY_KEY = new KeyMapping(
            KEY_DRAGON_SECONDARY_ABILITY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C, // Default key: C
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Dragon Debug Toggle
    public static final String KEY_DRAGON_DEBUG_TOGGLE = "key.bookofdragons.debug_toggle";
    public static final KeyMapping DRAGON_DEBUG_TOGGLE_KEY = new KeyMapping(
            KEY_DRAGON_DEBUG_TOGGLE,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F4, // Default key: F4 (doesn't conflict with debug screen F3)
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Dragon Sprint (hold to sprint)
    public static final String KEY_DRAGON_SPRINT = "key.bookofdragons.dragon_sprint";
    /**
     * Left Control is also vanilla's default sprint key, so both bindings share one key by
     * default.
     */
    public static final KeyMapping DRAGON_SPRINT_KEY = new KeyMapping(
            KEY_DRAGON_SPRINT,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_CONTROL,
            KEY_CATEGORY_BOOKOFDRAGONS
    );


    // Dragon Primary Ability AKA ATTACK KEY
    public static final String KEY_DRAGON_PRIMARY_ABILITY = "key.bookofdragons.primary_ability";
    /**
     * The MOUSE input type makes the code a GLFW mouse button. The left button is also vanilla's
     * default attack binding.
     */
    public static final KeyMapping DRAGON_PRIMARY_ABILITY_KEY = new KeyMapping(
            KEY_DRAGON_PRIMARY_ABILITY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_LEFT,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Free camera orbit while riding/mounted on a dragon (hold to rotate camera around the dragon).
    public static final String KEY_DRAGON_FREE_CAMERA = "key.bookofdragons.free_camera";
    /**
     * This is also a mouse binding. The right button is vanilla's default use-item key as well.
     */
    public static final KeyMapping DRAGON_FREE_CAMERA_KEY = new KeyMapping(
            KEY_DRAGON_FREE_CAMERA,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_RIGHT,
            KEY_CATEGORY_BOOKOFDRAGONS
    );
}
