// Stand-in for Lightning Tech's (ae2lt) TianshuMultiblockScanner: classifies blocks and scans the native Tianshu (guessed plain layout: a main core right behind the controller, the port behind that).
package com.moakiee.ae2lt.logic.tianshu;

import com.moakiee.ae2lt.block.MachinePartBlock;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class TianshuMultiblockScanner {
    private TianshuMultiblockScanner() {
    }

    public static TianshuComponent componentAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.AIR)) {
            return TianshuComponent.AIR;
        }
        if (state.getBlock() instanceof MachinePartBlock part) {
            for (TianshuComponent component : TianshuComponent.values()) {
                if (component.name().equals(part.part)) {
                    return component;
                }
            }
        }
        return TianshuComponent.OTHER;
    }

    public static boolean areRequiredChunksLoaded(Level level, BlockPos controller, Direction facing) {
        Direction back = facing.getOpposite();
        return level.hasChunkAt(controller) && level.hasChunkAt(controller.relative(back, 2));
    }

    public static TianshuMultiblockScanAttempt scan(Level level, BlockPos controller, Direction facing) {
        Direction back = facing.getOpposite();
        BlockPos core = controller.relative(back);
        BlockPos port = controller.relative(back, 2);
        if (componentAt(level, controller) != TianshuComponent.CONTROLLER) {
            return new TianshuMultiblockScanAttempt(null, List.of("no controller at " + controller));
        }
        String main = componentAt(level, core).name();
        if (!main.startsWith("MAIN_")) {
            return new TianshuMultiblockScanAttempt(null, List.of("no main core at " + core));
        }
        if (componentAt(level, port) != TianshuComponent.PORT) {
            return new TianshuMultiblockScanAttempt(null, List.of("no port at " + port));
        }
        CpuMainCoreTier tier = CpuMainCoreTier.valueOf(main.substring("MAIN_".length()));
        BlockPos min = new BlockPos(Math.min(controller.getX(), port.getX()), controller.getY(),
                Math.min(controller.getZ(), port.getZ()));
        BlockPos max = new BlockPos(Math.max(controller.getX(), port.getX()), controller.getY(),
                Math.max(controller.getZ(), port.getZ()));
        return new TianshuMultiblockScanAttempt(new TianshuMultiblockScanResult(controller, facing, min, max, port,
                List.of(controller, core, port), List.of(core), List.of(), List.of(),
                CpuInternalCoreCalculator.calculate(tier, 0, 0, 0), new TianshuFunctionProfile(0, 0)), List.of());
    }
}
