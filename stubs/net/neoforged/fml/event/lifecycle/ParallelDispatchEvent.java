// Stand-in for FML's ParallelDispatchEvent: a setup event whose queued work runs on the main thread after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            // If the task throws, its future never completes, unlike FML.
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Run by the loader once every listener has seen the event. */
    public void runQueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
