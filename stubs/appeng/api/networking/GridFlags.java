// Stand-in for AE2's GridFlags: properties a grid node declares (needs a channel, carries dense channels, preferred path).
package appeng.api.networking;

public enum GridFlags {
    REQUIRE_CHANNEL,
    DENSE_CAPACITY,
    PREFERRED
}
