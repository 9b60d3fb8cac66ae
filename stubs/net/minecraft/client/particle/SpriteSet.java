// Stand-in for Minecraft's SpriteSet: the sprites of one particle type (the stand-in draws none, so it holds none).
package net.minecraft.client.particle;

public interface SpriteSet {
}
