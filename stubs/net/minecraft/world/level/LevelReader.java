// Stand-in for Minecraft's LevelReader: a level as read by structure checks (block states and entities by position).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter, SignalGetter {
}
