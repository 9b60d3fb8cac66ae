// Stand-in for Minecraft's ChunkAccess: a chunk of a level, known by its position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;

public abstract class ChunkAccess extends net.neoforged.neoforge.attachment.AttachmentHolder {
    private final ChunkPos pos;

    protected ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** NeoForge's accessor for the level holding this chunk. */
    public abstract LevelAccessor getWorldForge();

    /**
     * Does nothing, unlike Minecraft, which records the flag so that the chunk is saved.
     */
    public void setUnsaved(boolean unsaved) {
    }
}
