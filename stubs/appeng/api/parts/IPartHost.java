// Stand-in for AE2's IPartHost: a block entity carrying cable bus parts.
package appeng.api.parts;

public interface IPartHost {
}
