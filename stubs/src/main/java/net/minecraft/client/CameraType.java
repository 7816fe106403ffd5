// Plain stand-in for net.minecraft.client.CameraType of Minecraft: only what the mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT
}
