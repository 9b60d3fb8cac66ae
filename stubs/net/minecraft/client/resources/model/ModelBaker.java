// Stand-in for Minecraft's ModelBaker: bakes the models a model refers to; here only a type.
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
