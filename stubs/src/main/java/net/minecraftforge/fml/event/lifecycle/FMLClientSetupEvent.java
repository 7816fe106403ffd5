// Plain stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent of Forge: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus on the physical client after common setup. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
