// Plain stand-in for net.minecraft.client.MouseHandler of Minecraft: only what the mod calls.
package net.minecraft.client;

/** Mouse state; turnPlayer applies the accumulated mouse movement to the player's rotation. */
public class MouseHandler {
    private final Minecraft f_91503_;
    private boolean mouseGrabbed;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.f_91503_ = minecraft;
    }

    public boolean m_91600_() {
        return mouseGrabbed;
    }

    public void setMouseGrabbed(boolean grabbed) {
        this.mouseGrabbed = grabbed;
    }

    /** Mouse movement from the host, in counts. */
    public void onMove(double dx, double dy) {
        if (mouseGrabbed) {
            accumulatedDX += dx;
            accumulatedDY += dy;
        }
    }

    /** Turns the player by the movement gathered since the last call, 0.15 degrees per count. */
    public void m_91523_() {
        double dx = accumulatedDX;
        double dy = accumulatedDY;
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        if (f_91503_.f_91074_ != null && mouseGrabbed && f_91503_.m_91302_()) {
            var player = f_91503_.f_91074_;
            // No mouse-sensitivity scaling here, which the game applies before this 0.15 per
            // count.
            player.m_146922_(player.m_146908_() + (float) dx * 0.15F);
            player.m_146926_(Math.max(-90.0F, Math.min(90.0F, player.m_146909_() + (float) dy * 0.15F)));
        }
    }
}
