package net.lannefen.bookofdragons.util;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonRiderConfig;
import net.lannefen.bookofdragons.entity.data.RiderPoseConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * DEBUG MODE - rider pose editor.
 * toggle() always leaves the editor disabled and isEnabled() always reports false,
 * so the editor stays inert.
 */
public class RiderPoseDebugEditor {
// ============================================
// DEBUG FLAG - ALL DEBUG INPUT AND RENDERING CHECKS THIS
// ============================================
private static boolean enabled = false;
/**
 * Index into VALUE_NAMES and STEP_SIZES; Tab wraps it with modulo, so it stays in 0..11.
 */
private static int selectedIndex = 0;

// Values to edit
public static float bodyPitch = 0.44f;
public static float bodyOffsetY = 3f;
public static float bodyOffsetZ = -2f;

public static float headPitch = -0.5f;
public static float headOffsetY = 0f;
public static float headOffsetZ = 2f;

public static float armPitch = -0.9f;
public static float armRoll = 0f;
public static float armOffsetY = 0f;   // Arm Y offset for testing
public static float armOffsetZ = 0f;   // Arm Z offset for testing

public static float legPitch = -1.7f;
public static float legSpread = 0.25f;

private static final String[] VALUE_NAMES = {
		"bodyPitch", "bodyOffsetY", "bodyOffsetZ",
		"headPitch", "headOffsetY", "headOffsetZ",
		"armPitch", "armRoll", "armOffsetY", "armOffsetZ",
		"legPitch", "legSpread"
};

/**
 * One step per entry of VALUE_NAMES, in the same order; both arrays must keep the same length and
 * order as the switch cases in getCurrentValue, setCurrentValue and renderHUD.
 */
private static final float[] STEP_SIZES = {
		0.05f, 0.5f, 0.5f,
		0.05f, 0.5f, 0.5f,
		0.05f, 0.05f, 0.5f, 0.5f,
		0.05f, 0.05f
};

/**
 * Always reports the debug editor as disabled
 */
public static boolean isEnabled() {
	return false;
}

/**
 * Keeps debug mode switched off
 */
public static void toggle() {
	enabled = false;
}

/**
 * Load current pose values from the dragon's DragonRiderConfig.RiderPosition
 */
private static void loadFromCurrentPose() {
	Minecraft mc = Minecraft.m_91087_();
	if (mc.f_91074_ != null && mc.f_91074_.m_20202_() instanceof DragonBase dragon) {
		var riderConfig = DragonRiderConfig.getRiderPosition(dragon);
		var pose = riderConfig.pose;

		bodyPitch = pose.bodyPitch;
		bodyOffsetY = pose.bodyOffsetY;
		bodyOffsetZ = pose.bodyOffsetZ;

		headPitch = pose.headPitch;
		headOffsetY = pose.headOffsetY;
		headOffsetZ = pose.headOffsetZ;

		armPitch = pose.leftArmPitch;
		// The single armRoll is read from the right arm; buildDebugPose and printValues mirror it
		// onto the left arm with the sign flipped.
		armRoll = pose.rightArmRoll;
		armOffsetY = pose.armOffsetY;  // Load arm offset
		armOffsetZ = pose.armOffsetZ;

		legPitch = pose.leftLegPitch;
		// legSpread is taken from the left leg roll and passed to legs() as its second argument.
		legSpread = pose.leftLegRoll;

		sendMessage("§7[Pose] Loaded from " + dragon.getClass().getSimpleName() + " config");
	} else {
		sendMessage("§c[Pose] Not riding a dragon - using default values");
	}
}

/**
 * Handle keyboard input
 * 
 * @param key    The key code
 * @param action GLFW action (GLFW_PRESS = 1)
 * @return true if key was handled
 */
public static boolean handleKeyInput(int key, int action) {
	if (action != 1)
		return false; // GLFW_PRESS

	// Toggle with F7
	if (key == 296) { // GLFW_KEY_F7
		toggle();
		return true;
	}

	// toggle() never sets enabled to true, so every key below F7 falls through to false here.
	if (!enabled)
		return false;

	// Tab selects the next value; arrow keys and +/- change the selected value
	if (key == 258) { // GLFW_KEY_TAB - next value
		// Example: from index 11 (legSpread), (11 + 1) % 12 wraps back to 0 (bodyPitch).
		selectedIndex = (selectedIndex + 1) % VALUE_NAMES.length;
		sendMessage("§e[Pose] Selected: " + VALUE_NAMES[selectedIndex] + " = " + String.format("%.2f", getCurrentValue()));
		return true;
	} else if (key == 61 || key == 334 || key == 265) { // = or NUM_+ or UP - increase
		adjustValue(STEP_SIZES[selectedIndex]);
		return true;
	} else if (key == 45 || key == 333 || key == 264) { // - or NUM_- or DOWN - decrease
		adjustValue(-STEP_SIZES[selectedIndex]);
		return true;
	}

	// F5 = print current values to chat
	if (key == 294) { // GLFW_KEY_F5
		printValues();
		return true;
	}

	// F6 = reset to defaults
	if (key == 295) { // GLFW_KEY_F6
		resetToDefaults();
		sendMessage("§a[Pose] Reset to defaults");
		return true;
	}

	return false;
}

private static float getCurrentValue() {
	return switch (selectedIndex) {
		case 0 -> bodyPitch;
		case 1 -> bodyOffsetY;
		case 2 -> bodyOffsetZ;
		case 3 -> headPitch;
		case 4 -> headOffsetY;
		case 5 -> headOffsetZ;
		case 6 -> armPitch;
		case 7 -> armRoll;
		case 8 -> armOffsetY;
		case 9 -> armOffsetZ;
		case 10 -> legPitch;
		case 11 -> legSpread;
		// Unreachable while selectedIndex stays in 0..11; the switch expression still needs a
		// default for an int.
		default -> 0;
	};
}

/**
 * An out-of-range index matches no case and writes nothing.
 */
private static void setCurrentValue(float value) {
	switch (selectedIndex) {
		case 0 -> bodyPitch = value;
		case 1 -> bodyOffsetY = value;
		case 2 -> bodyOffsetZ = value;
		case 3 -> headPitch = value;
		case 4 -> headOffsetY = value;
		case 5 -> headOffsetZ = value;
		case 6 -> armPitch = value;
		case 7 -> armRoll = value;
		case 8 -> armOffsetY = value;
		case 9 -> armOffsetZ = value;
		case 10 -> legPitch = value;
		case 11 -> legSpread = value;
	}
}

private static void adjustValue(float delta) {
	// No clamping: repeated presses can drive a value past any range the pose accepts. Example:
	// armPitch -0.9 plus two 0.05 steps gives -0.80.
	float newValue = getCurrentValue() + delta;
	setCurrentValue(newValue);
	sendMessage("§e[Pose] " + VALUE_NAMES[selectedIndex] + " = " + String.format("%.2f", newValue));
}

/**
 * These values must match the field initialisers above, or F6 restores a different pose than
 * startup.
 */
private static void resetToDefaults() {
	// Reset to initial defaults
	bodyPitch = 0.44f;
	bodyOffsetY = 3f;
	bodyOffsetZ = -2f;
	headPitch = -0.5f;
	headOffsetY = 0f;
	headOffsetZ = 2f;
	armPitch = -0.9f;
	armRoll = 0f;
	armOffsetY = 0f;  // Reset arm offsets
	armOffsetZ = 0f;
	legPitch = -1.7f;
	legSpread = 0.25f;
}

private static void printValues() {
	sendMessage("§6=== POSE VALUES (copy to code) ===");
	sendMessage(String.format("§f.bodyPitch(%.2ff)", bodyPitch));
	// Offsets use one decimal and pitches two; offset steps are 0.5, so one decimal keeps them
	// exact.
	sendMessage(String.format("§f.bodyOffset(%.1ff, %.1ff)", bodyOffsetY, bodyOffsetZ));
	sendMessage(String.format("§f.headPitch(%.2ff)", headPitch));
	sendMessage(String.format("§f.headOffset(%.1ff, %.1ff)", headOffsetY, headOffsetZ));
	// Left arm roll is printed negated, matching buildDebugPose so the printed builder calls
	// reproduce the same pose.
	sendMessage(String.format("§f.leftArm(%.2ff, 0, %.2ff)", armPitch, -armRoll));
	sendMessage(String.format("§f.rightArm(%.2ff, 0, %.2ff)", armPitch, armRoll));
	sendMessage(String.format("§f.armOffset(%.1ff, %.1ff)", armOffsetY, armOffsetZ));
	sendMessage(String.format("§f.legs(%.2ff, %.2ff)", legPitch, legSpread));
}

/**
 * Build a rider pose from the current debug values
 */
public static RiderPoseConfig.RiderPose buildDebugPose() {
	// Arm offsets are not part of the built pose; they are read separately through getArmOffsetY
	// and getArmOffsetZ.
	return RiderPoseConfig.RiderPose.builder()
			.bodyPitch(bodyPitch)
			.bodyOffset(bodyOffsetY, bodyOffsetZ)
			.headPitch(headPitch)
			.headOffset(headOffsetY, headOffsetZ)
			.leftArm(armPitch, 0, -armRoll)
			.rightArm(armPitch, 0, armRoll)
			.legs(legPitch, legSpread)
			.dynamicMultipliers(0.25f, 0.4f, 0.2f)
			.build();
}

/**
 * Get arm offsets
 */
public static float getArmOffsetY() {
	return armOffsetY;
}

public static float getArmOffsetZ() {
	return armOffsetZ;
}

private static void sendMessage(String msg) {
	Minecraft mc = Minecraft.m_91087_();
	// Messages are dropped when there is no local player, for example before a world is loaded.
	if (mc.f_91074_ != null) {
		mc.f_91074_.m_5661_(Component.m_237113_(msg), false);
	}
}

/**
 * Render the debug HUD overlay
 */
public static void renderHUD(GuiGraphics guiGraphics, int screenWidth, int screenHeight) {
	// Never draws while enabled stays false.
	if (!enabled)
		return;

	Minecraft mc = Minecraft.m_91087_();
	int y = 10;
	// The panel is anchored 160 pixels from the right edge; each value row is 10 pixels below the
	// last, after a 12-pixel header.
	int x = screenWidth - 160;

	// Header line
	guiGraphics.m_280488_(mc.f_91062_, "§e[POSE EDITOR]", x, y, 0xFFFFFF);
	y += 12;

	for (int i = 0; i < VALUE_NAMES.length; i++) {
		String prefix = (i == selectedIndex) ? "§a> " : "§7  ";
		float value = switch (i) {
			case 0 -> bodyPitch;
			case 1 -> bodyOffsetY;
			case 2 -> bodyOffsetZ;
			case 3 -> headPitch;
			case 4 -> headOffsetY;
			case 5 -> headOffsetZ;
			case 6 -> armPitch;
			case 7 -> armRoll;
			case 8 -> armOffsetY;
			case 9 -> armOffsetZ;
			case 10 -> legPitch;
			case 11 -> legSpread;
			default -> 0;
		};
		guiGraphics.m_280488_(mc.f_91062_, prefix + VALUE_NAMES[i] + ": " + String.format("%.2f", value), x, y, 0xFFFFFF);
		y += 10;
	}
}
}
