// Stand-in for AE2's IPathingService: a grid's controller state, channel mode and channel use.
package appeng.api.networking.pathing;

public interface IPathingService {
    boolean isNetworkBooting();

    ControllerState getControllerState();

    void repath();

    ChannelMode getChannelMode();

    int getUsedChannels();
}
