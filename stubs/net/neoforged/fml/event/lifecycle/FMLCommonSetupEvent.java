// Stand-in for FML's FMLCommonSetupEvent: common setup after registration; queued work runs on the main thread after the event.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
