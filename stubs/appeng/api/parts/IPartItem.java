// Stand-in for AE2's IPartItem: the item that places a given kind of part.
package appeng.api.parts;

public interface IPartItem<P extends IPart> extends net.minecraft.world.level.ItemLike {
}
