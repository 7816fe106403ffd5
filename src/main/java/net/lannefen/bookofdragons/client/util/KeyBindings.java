/*
 * Defines six KeyMapping constants for dragon controls, created once when the class is first
 * loaded. Each one pairs a translation-key name with the IN_GAME conflict context, a default input
 * and the shared category string, so all of them show up together in the controls list.
 */
package net.lannefen.bookofdragons.client.util;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    /**
     * Every mapping below passes this same category, which is what groups them under one heading.
     */
    public static final String KEY_CATEGORY_BOOKOFDRAGONS = "key.category.bookofdragons";

    // Inventory Key
    public static final String KEY_OPEN_DRAGON_INVENTORY = "key.bookofdragons.open_inventory";
    /**
     * Defaults to G; players can rebind it, so code should check the mapping rather than the G key
     * itself.
     */
    public static final KeyMapping OPEN_DRAGON_INVENTORY_KEY = new KeyMapping(
            KEY_OPEN_DRAGON_INVENTORY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Secondary Ability Key
    public static final String KEY_DRAGON_SECONDARY_ABILITY = "key.bookofdragons.secondary_ability";
    public static final KeyMapping DRAGON_SECONDARY_ABILITY_KEY = new KeyMapping(
            KEY_DRAGON_SECONDARY_ABILITY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Debug Toggle Key
    public static final String KEY_DRAGON_DEBUG_TOGGLE = "key.bookofdragons.debug_toggle";
    public static final KeyMapping DRAGON_DEBUG_TOGGLE_KEY = new KeyMapping(
            KEY_DRAGON_DEBUG_TOGGLE,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F4,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Dragon Sprint Key
    public static final String KEY_DRAGON_SPRINT = "key.bookofdragons.dragon_sprint";
    /**
     * Left Control is also the vanilla sprint default, but both mappings share the IN_GAME
     * context, so conflict handling decides how they coexist.
     */
    public static final KeyMapping DRAGON_SPRINT_KEY = new KeyMapping(
            KEY_DRAGON_SPRINT,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_LEFT_CONTROL,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Primary Ability (Mouse Button 0 - Left Click)
    public static final String KEY_DRAGON_PRIMARY_ABILITY = "key.bookofdragons.primary_ability";
    /**
     * With Type.MOUSE the number is a mouse button index rather than a GLFW key code, so 0 here
     * and 1 below refer to buttons.
     */
    public static final KeyMapping DRAGON_PRIMARY_ABILITY_KEY = new KeyMapping(
            KEY_DRAGON_PRIMARY_ABILITY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            0,
            KEY_CATEGORY_BOOKOFDRAGONS
    );

    // Free Camera (Mouse Button 1 - Right Click)
    public static final String KEY_DRAGON_FREE_CAMERA = "key.bookofdragons.free_camera";
    public static final KeyMapping DRAGON_FREE_CAMERA_KEY = new KeyMapping(
            KEY_DRAGON_FREE_CAMERA,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            1,
            KEY_CATEGORY_BOOKOFDRAGONS
    );
}
