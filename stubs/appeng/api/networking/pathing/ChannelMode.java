// Stand-in for AE2's ChannelMode: cable capacity factor and ad-hoc channel count of each channel mode.
package appeng.api.networking.pathing;

public enum ChannelMode {
    INFINITE(0, 0),
    DEFAULT(1, 8),
    X2(2, 16),
    X3(3, 24),
    X4(4, 32);

    private final int cableCapacityFactor;
    private final int adHocNetworkChannels;

    ChannelMode(int cableCapacityFactor, int adHocNetworkChannels) {
        this.cableCapacityFactor = cableCapacityFactor;
        this.adHocNetworkChannels = adHocNetworkChannels;
    }

    public int getCableCapacityFactor() {
        return cableCapacityFactor;
    }

    public int getAdHocNetworkChannels() {
        return adHocNetworkChannels;
    }
}
