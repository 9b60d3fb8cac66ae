// Stand-in for FML's FMLClientSetupEvent: client setup after common setup; queued work runs on the main thread after the event.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
