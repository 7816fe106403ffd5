/*
 * Toggleable text overlay that prints the flight state of the ridden DragonFlyingRideableBase each
 * frame. It shows the P/Y values of the dragon and of f_91074_, the roll from
 * DragonFlightRotationComponent, the roll held in DragonCameraState, and the length of m_20184_().
 * The enabled flag is static and off at start; toggle flips it, and render returns at once while
 * it is off or when no such dragon is ridden.
 */
package net.lannefen.bookofdragons.client.gui;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.flight.rotation.DragonCameraState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class FlightDebugHUD {

    /**
     * One flag shared by all callers, off until toggle is first called.
     */
    private static boolean enabled = false;

    public static void toggle() {
        enabled = !enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void render(GuiGraphics guiGraphics, float partialTick) {
        if (!enabled)
            return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null)
            return;
        if (!(mc.f_91074_.m_20202_() instanceof DragonFlyingRideableBase dragon))
            return;

        // May be null; the roll line then shows a warning instead.
        DragonFlightRotationComponent rotComp = dragon.componentRegistry.get(DragonFlightRotationComponent.class);

        int x = 5, y = 5;
        int color = 0xFFFFFF;
        int headerColor = 0x55FF55;
        int warnColor = 0xFF5555;

        guiGraphics.m_280488_(mc.f_91062_, "=== 3D FLIGHT DEBUG ===", x, y, headerColor);
        y += 12;

        // Dragon rotation info
        guiGraphics.m_280488_(mc.f_91062_,
                String.format("Dragon  P:%.1f  Y:%.1f", dragon.m_146909_(), dragon.m_146908_()),
                x, y, color);
        y += 10;

        if (rotComp != null) {
            // Read at partialTick; the line is green while isRolling() is true and red otherwise.
            float roll = rotComp.getRoll(partialTick);
            guiGraphics.m_280488_(mc.f_91062_,
                    String.format("Roll: %.1f  isRolling: %s", roll, rotComp.isRolling()),
                    x, y, rotComp.isRolling() ? headerColor : warnColor);
        } else {
            guiGraphics.m_280488_(mc.f_91062_, "RotComp: NULL", x, y, warnColor);
        }
        y += 10;

        guiGraphics.m_280488_(mc.f_91062_,
                String.format("Player  P:%.1f  Y:%.1f", mc.f_91074_.m_146909_(), mc.f_91074_.m_146908_()),
                x, y, color);
        y += 10;

        float cameraRoll = DragonCameraState.getCurrentRoll();
        guiGraphics.m_280488_(mc.f_91062_,
                String.format("CamState Roll: %.1f", cameraRoll),
                x, y, color);
        y += 10;

        // Length of the m_20184_() vector, printed to three decimals.
        double speed = dragon.m_20184_().m_82553_();
        guiGraphics.m_280488_(mc.f_91062_,
                String.format("Speed: %.3f", speed),
                x, y, color);
    }
}
