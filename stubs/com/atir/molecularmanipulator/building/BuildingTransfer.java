// Stand-in for Molecular Manipulator's BuildingTransfer: seals a controller's structure so it can be carried elsewhere.
package com.atir.molecularmanipulator.building;

import com.atir.molecularmanipulator.blockentity.MultiblockControllerBlockEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BuildingTransfer {
    private BuildingTransfer() {
    }

    public static boolean seal(ServerPlayer player, BlockEntity controller) {
        if (!(controller instanceof MultiblockControllerBlockEntity machine) || machine.isSealed()) {
            return false;
        }
        machine.seal();
        return true;
    }
}
