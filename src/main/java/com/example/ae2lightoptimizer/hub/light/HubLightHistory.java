/*
 * Records in each chunk's data attachment the local boxes where formed Hubs affected lighting, and
 * replays them as light invalidations after the chunk loads again. remember() folds a box into
 * per-section entries, each a long with the section index above bit 24 and six 4-bit local
 * coordinates below it. On a server chunk load the stored list is queued, through the server's
 * executor, into pending for that level. The post-tick handler applies each repair once its chunk
 * is loaded and drops it unapplied after 240 ticks otherwise; unloading a level clears its queue
 * and calls HubLighting.forget.
 */
package com.example.ae2lightoptimizer.hub.light;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Persists the union of formed-Hub light regions per chunk and re-invalidates them when the chunk loads.
 * Each chunk stores at most one packed range per 16-block Y section.
 */
public final class HubLightHistory {
    private static final DeferredRegister<AttachmentType<?>> TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "ae2lpt");
    /**
     * Attachment that defaults to an empty list and is saved with the chunk as a list of longs.
     */
    private static final Supplier<AttachmentType<List<Long>>> HISTORY = TYPES.register("hub_light_recheck",
            () -> AttachmentType.<List<Long>>builder(() -> List.of()).serialize(Codec.LONG.listOf()).build());
    private record Repair(int x, int z, List<Long> encoded, long expires) {}
    /**
     * Queued repairs per level, with weak keys so the map does not keep a level reachable; load()
     * hands its additions to the server thread through execute, where tick() also runs.
     */
    private static final Map<ServerLevel, ArrayList<Repair>> pending = new WeakHashMap<>();

    public static void register(IEventBus bus) {
        TYPES.register(bus);
        NeoForge.EVENT_BUS.addListener(HubLightHistory::load);
        NeoForge.EVENT_BUS.addListener(HubLightHistory::unload);
        NeoForge.EVENT_BUS.addListener(HubLightHistory::tick);
    }

    /**
     * Bits 0–23 hold x0, y0, z0, x1, y1, z1 at four bits each, with the section above; the long
     * shift keeps a negative section's sign. Example: section 3 with x0=0, y0=4, z0=1, x1=15,
     * y1=15, z1=1 packs to 3<<24 | 0x1FF140.
     */
    private static long pack(int section, int x0, int y0, int z0, int x1, int y1, int z1) {
        return (long) section << 24 | (x0 & 15) | (y0 & 15) << 4 | (z0 & 15) << 8
                | (x1 & 15) << 12 | (y1 & 15) << 16 | (z1 & 15) << 20;
    }

    static void remember(LevelChunk chunk, HubLighting.Box box) {
        List<Long> old = chunk.getData(HISTORY);
        TreeMap<Integer, Long> data = new TreeMap<>();
        // Indexes existing entries by the section read back from the high bits; a later entry for
        // the same section would replace an earlier one.
        for (long packed : old) data.put((int) (packed >> 24), packed);
        // Splits the box at section boundaries and clips y to each section. Example: y0=20, y1=40
        // covers sections 1 and 2, stored as local y 4–15 and 0–8.
        for (int sy = box.y0() >> 4; sy <= box.y1() >> 4; sy++) {
            int x0 = box.x0() & 15, y0 = Math.max(box.y0(), sy << 4) & 15;
            int z0 = box.z0() & 15, x1 = box.x1() & 15, y1 = Math.min(box.y1(), (sy << 4) + 15) & 15, z1 = box.z1() & 15;
            Long prior = data.get(sy);
            // An existing entry for the section is widened to the bounding box of both, so a
            // recorded region only grows here.
            if (prior != null) {
                long p = prior;
                x0 = Math.min(x0, (int) p & 15); y0 = Math.min(y0, (int) (p >> 4) & 15); z0 = Math.min(z0, (int) (p >> 8) & 15);
                x1 = Math.max(x1, (int) (p >> 12) & 15); y1 = Math.max(y1, (int) (p >> 16) & 15); z1 = Math.max(z1, (int) (p >> 20) & 15);
            }
            data.put(sy, pack(sy, x0, y0, z0, x1, y1, z1));
        }
        // TreeMap values come out sorted by section, so the same entries always give an equal list
        // and an unchanged history is not rewritten.
        List<Long> fresh = List.copyOf(data.values());
        if (!fresh.equals(old)) {
            chunk.setData(HISTORY, fresh);
            // Marking the chunk unsaved gets the new history written with it.
            chunk.setUnsaved(true);
        }
    }

    private static void load(ChunkEvent.Load event) {
        // Only server levels with full chunks that carry the attachment are queued.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)
                || !chunk.hasData(HISTORY)) return;
        // Copied so the queued repair does not hold the list object stored in the chunk.
        List<Long> encoded = List.copyOf(chunk.getData(HISTORY));
        if (encoded.isEmpty()) return;
        ChunkPos pos = chunk.getPos();
        int x = pos.x, z = pos.z;
        // Queue the repair on the server thread; it is applied on a later server tick.
        level.getServer().execute(() -> pending.computeIfAbsent(level, ignored -> new ArrayList<>())
                .add(new Repair(x, z, encoded, level.getGameTime() + 240L)));
    }

    private static void tick(ServerTickEvent.Post event) {
        for (Iterator<Map.Entry<ServerLevel, ArrayList<Repair>>> it = pending.entrySet().iterator(); it.hasNext();) {
            Map.Entry<ServerLevel, ArrayList<Repair>> entry = it.next();
            ServerLevel level = entry.getKey();
            // Returning true drops a repair: once it has been applied, or once game time passes
            // expires while its chunk is still not loaded; otherwise it stays for the next tick.
            entry.getValue().removeIf(repair -> {
                // Do not create/load chunks just to repair them; retry briefly in case of async load.
                if (level.getChunkSource().getChunkNow(repair.x, repair.z) == null)
                    return level.getGameTime() > repair.expires;
                for (long packed : repair.encoded) {
                    // Decodes each entry back to world coordinates: chunk x and z times 16 plus
                    // the local bits, and section times 16 plus the local y bits.
                    int bx = repair.x << 4, by = ((int) (packed >> 24)) << 4, bz = repair.z << 4;
                    HubLighting.Box box = new HubLighting.Box(bx + ((int) packed & 15), by + ((int) (packed >> 4) & 15),
                            bz + ((int) (packed >> 8) & 15), bx + ((int) (packed >> 12) & 15),
                            by + ((int) (packed >> 16) & 15), bz + ((int) (packed >> 20) & 15));
                    // Entries whose box is not valid are skipped.
                    if (box.valid()) HubLighting.invalidate(level, box);
                }
                return true;
            });
            // Levels with no repairs left are removed from the map.
            if (entry.getValue().isEmpty()) it.remove();
        }
    }

    private static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof Level level) {
            // Runs for any level, client or server; only server levels can have queued repairs to
            // discard.
            HubLighting.forget(level);
            if (level instanceof ServerLevel server) pending.remove(server);
        }
    }

    private HubLightHistory() {}
}
