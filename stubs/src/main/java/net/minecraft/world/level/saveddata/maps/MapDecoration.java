// Plain stand-in for net.minecraft.world.level.saveddata.maps.MapDecoration of Minecraft: only what the mod calls.
package net.minecraft.world.level.saveddata.maps;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/** A marker on a map: its icon, place on the map (-128..127), rotation (0..15) and name. */
public class MapDecoration {
    private final Type type;
    private final byte x;
    private final byte y;
    private final byte rot;
    @Nullable
    private final Component name;

    public MapDecoration(Type type, byte x, byte y, byte rot, @Nullable Component name) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.rot = rot;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public byte getX() {
        return x;
    }

    public byte getY() {
        return y;
    }

    public byte getRot() {
        return rot;
    }

    @Nullable
    public Component getName() {
        return name;
    }

    public enum Type {
        PLAYER,
        FRAME,
        RED_MARKER,
        BLUE_MARKER,
        TARGET_X,
        TARGET_POINT,
        PLAYER_OFF_MAP,
        PLAYER_OFF_LIMITS,
        MANSION,
        MONUMENT,
        BANNER_WHITE,
        BANNER_ORANGE,
        BANNER_MAGENTA,
        BANNER_LIGHT_BLUE,
        BANNER_YELLOW,
        BANNER_LIME,
        BANNER_PINK,
        BANNER_GRAY,
        BANNER_LIGHT_GRAY,
        BANNER_CYAN,
        BANNER_PURPLE,
        BANNER_BLUE,
        BANNER_BROWN,
        BANNER_GREEN,
        BANNER_RED,
        BANNER_BLACK,
        RED_X;

        public byte getIcon() {
            return (byte) this.ordinal();
        }

        public static Type byIcon(byte icon) {
            // A negative icon byte becomes 128 to 255 here and so gives the last type, RED_X.
            // Minecraft clamps the signed value, which gives PLAYER.
            return values()[Math.min(icon & 0xFF, values().length - 1)];
        }
    }
}
