// Stand-in for NeoForge's IGeometryBakingContext: the model json's settings handed to a custom geometry when it bakes.
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
}
