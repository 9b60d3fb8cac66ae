// Stand-in for Minecraft's ModelState: the rotation a model is baked with; here only a type.
package net.minecraft.client.resources.model;

public interface ModelState {
}
