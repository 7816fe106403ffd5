// Plain stand-in for net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent of Forge: only what the mod calls.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus on both sides once all registries are filled. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
