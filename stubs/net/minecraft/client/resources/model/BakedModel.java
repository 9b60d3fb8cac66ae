// Stand-in for Minecraft's BakedModel: a model ready to draw; the stand-in draws nothing.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
