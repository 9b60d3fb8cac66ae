// Stand-in for Minecraft's ServerTickRateManager: whether the game runs or is frozen by /tick freeze.
package net.minecraft.server;

public class ServerTickRateManager {
    private boolean frozen;

    public boolean runsNormally() {
        // Nothing here ever sets frozen, so this is always true.
        return !frozen;
    }
}
