// Stand-in for Minecraft's CollisionContext: who asks for a shape; the stand-in has only the context of no entity.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return Empty.INSTANCE;
    }

    /** The context of no entity. */
    enum Empty implements CollisionContext {
        INSTANCE
    }
}
