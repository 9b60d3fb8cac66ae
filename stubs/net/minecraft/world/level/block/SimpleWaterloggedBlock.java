// Stand-in for Minecraft's SimpleWaterloggedBlock: a block that can hold water (its WATERLOGGED state); here only a type.
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
