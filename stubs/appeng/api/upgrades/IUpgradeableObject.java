// Stand-in for AE2's IUpgradeableObject: something that holds upgrade cards.
package appeng.api.upgrades;

public interface IUpgradeableObject {
    IUpgradeInventory getUpgrades();
}
