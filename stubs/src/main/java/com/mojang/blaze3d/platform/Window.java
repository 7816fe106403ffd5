// Plain stand-in for com.mojang.blaze3d.platform.Window of Mojang's libraries: only what the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: a handle and a size; the GUI scale divides the size. */
public class Window {
    private static long nextHandle = 1L;

    private final long handle = nextHandle++;
    private int width;
    private int height;
    /**
     * Fixed at 1.0 here; the game changes it through setGuiScale.
     */
    private double guiScale = 1.0;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long m_85439_() {
        return handle;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85445_() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    public int m_85446_() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }
}
