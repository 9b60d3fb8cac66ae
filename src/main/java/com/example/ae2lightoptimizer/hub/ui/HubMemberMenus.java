/*
 * Decides, on the server, whether a block entity reached through the Hub has a UI, and opens it
 * for a player. menuType maps known block-entity types to menu types, and nativeAddonMenu names
 * blocks that are opened by a synthesized right-click. An optional block-UI library is reached by
 * reflection. For other blocks, the block class's useWithoutItem bytecode is inspected with ASM:
 * callees are followed up to two calls deep, the superclass chain is walked, and the verdict is
 * cached per class. hasMenu runs these checks without side effects, while open tries them in a
 * fixed order between HubMemberLease.beginOpening and endOpening and reports success by whether
 * the player's container menu object changed.
 */
package com.example.ae2lightoptimizer.hub.ui;

import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.crafting.CraftingBlockEntity;
import appeng.blockentity.crafting.MolecularAssemblerBlockEntity;
import appeng.blockentity.misc.CellWorkbenchBlockEntity;
import appeng.blockentity.misc.CondenserBlockEntity;
import appeng.blockentity.misc.InscriberBlockEntity;
import appeng.blockentity.misc.VibrationChamberBlockEntity;
import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.blockentity.networking.WirelessAccessPointBlockEntity;
import appeng.blockentity.spatial.SpatialAnchorBlockEntity;
import appeng.blockentity.spatial.SpatialIOPortBlockEntity;
import appeng.blockentity.storage.DriveBlockEntity;
import appeng.blockentity.storage.IOPortBlockEntity;
import appeng.blockentity.storage.MEChestBlockEntity;
import appeng.helpers.InterfaceLogicHost;
import appeng.helpers.patternprovider.PatternProviderLogicHost;
import appeng.menu.MenuOpener;
import appeng.menu.implementations.CellWorkbenchMenu;
import appeng.menu.implementations.CondenserMenu;
import appeng.menu.implementations.DriveMenu;
import appeng.menu.implementations.IOPortMenu;
import appeng.menu.implementations.InscriberMenu;
import appeng.menu.implementations.InterfaceMenu;
import appeng.menu.implementations.MEChestMenu;
import appeng.menu.implementations.MolecularAssemblerMenu;
import appeng.menu.implementations.SpatialAnchorMenu;
import appeng.menu.implementations.SpatialIOPortMenu;
import appeng.menu.implementations.VibrationChamberMenu;
import appeng.menu.implementations.WirelessAccessPointMenu;
import appeng.menu.locator.MenuHostLocator;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.crafting.CraftingCPUMenu;
import appeng.menu.me.networktool.NetworkStatusMenu;

import com.example.ae2lightoptimizer.block.LoopIntegratedCpuBlockEntity;
import com.example.ae2lightoptimizer.block.LoopTickerBlockEntity;
import com.example.ae2lightoptimizer.hub.HubBlockEntity;
import com.example.ae2lightoptimizer.hub.cpu.HubCpu;
import com.example.ae2lightoptimizer.hub.network.HubControllerAdapters;
import com.example.ae2lightoptimizer.menu.LoopIntegratedCpuMenu;
import com.example.ae2lightoptimizer.menu.LoopTickerMenu;
import com.example.ae2lightoptimizer.omni.OmniConnectorBlockEntity;
import com.example.ae2lightoptimizer.omni.OmniConnectorMenu;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Server-side opener for member block UIs reached through the Hub.
 */
final class HubMemberMenus {
    /**
     * Start of the useWithoutItem(BlockState, Level, BlockPos, Player, ...) descriptor. Only this
     * prefix is compared, so the remaining parameters and the return type are not checked.
     */
    private static final String USE_WITHOUT_ITEM_DESC_PREFIX = "(Lnet/minecraft/world/level/block/state/BlockState;"
            + "Lnet/minecraft/world/level/Level;"
            + "Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/entity/player/Player;";

    /**
     * Both fields are null together when the optional block-UI library cannot be found, which
     * makes isLdlibBlockUi false for every block.
     */
    private static final Class<?> LDLIB_BLOCK_UI;
    private static final Method LDLIB_OPEN_UI;
    static {
        Class<?> ui = null;
        Method open = null;
        try {
            ClassLoader loader = HubMemberMenus.class.getClassLoader();
            // Looked up with initialize=false, so finding the classes does not run their static
            // initializers.
            ui = Class.forName("com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType$BlockUI",
                    false, loader);
            Class<?> menuType = Class.forName("com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType",
                    false, loader);
            open = menuType.getMethod("openUI", ServerPlayer.class,
                    BlockPos.class);
        } catch (ReflectiveOperationException expected) {
            // Both are reset even when only the method lookup failed, so the two fields are either
            // both set or both null.
            ui = null;
            open = null;
        }
        LDLIB_BLOCK_UI = ui;
        LDLIB_OPEN_UI = open;
    }

    /**
     * Per-class memo of whether a block class's right-click handler opens a UI. ClassValue
     * computes each class once, so the bytecode scan behind hasMenu and open runs at most once per
     * block class.
     */
    private static final ClassValue<Boolean> OPENS_UI_VIA_USE_WITHOUT_ITEM =
            new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Walks from the block's own class upward and stops before the shared base classes.
            // The first class giving a definite answer decides. A null result (no own
            // useWithoutItem, unreadable bytes, or an inconclusive super call) moves on to the
            // superclass.
            for (Class<?> current = type; current != null && !isBaseBlockClass(current); current = current.getSuperclass()) {
                Boolean result = inspectBlockUseWithoutItem(current);
                if (result != null) return result;
            }
            // No conclusive bytecode proof is not an opener.
            return Boolean.FALSE;
        }
    };

    private HubMemberMenus() {
    }

    /** Base Block classes are common to every block and cannot prove a custom opener. */
    private static boolean isBaseBlockClass(Class<?> cls) {
        // Reaching one of these ends the superclass walk, because their useWithoutItem is shared
        // by all blocks.
        return cls == Block.class
                || cls == BaseEntityBlock.class
                || cls == BlockBehaviour.class
                || cls == AEBaseEntityBlock.class
                || cls == Object.class;
    }

    /** A method reached through the useWithoutItem call graph. */
    private record MethodRef(String owner, String name, String desc) {
    }

    /** internal-name package root of a class ("com/foo/" for com/foo/block/Bar); null for platform classes. */
    private static String modPackageRoot(String internalName) {
        // JDK, game and loader classes get no root, so isTraceableOwner rejects every owner and
        // only calls on the inspected class itself are followed.
        if (internalName == null
                || internalName.startsWith("java/") || internalName.startsWith("javax/")
                || internalName.startsWith("sun/") || internalName.startsWith("jdk/")
                || internalName.startsWith("net/minecraft/") || internalName.startsWith("net/neoforged/")
                || internalName.startsWith("com/mojang/")) {
            return null;
        }
        // Keeps the first two path segments: com/foo/block/Bar gives com/foo/, foo/Bar gives foo/,
        // and a class in the default package gives null.
        int first = internalName.indexOf('/');
        if (first < 0) return null;
        int second = internalName.indexOf('/', first + 1);
        return second >= 0 ? internalName.substring(0, second + 1) : internalName.substring(0, first + 1);
    }

    /**
     * A call is followed only into classes whose internal name starts with the inspected block's
     * package root, so calls into other packages are not scanned.
     */
    private static boolean isTraceableOwner(String root, String owner) {
        return root != null && owner != null && owner.startsWith(root);
    }

    /**
     * Reads a class file as a resource through the block's own class loader and memoizes the bytes
     * in the per-inspection cache.
     */
    private static byte[] readClassBytes(ClassLoader loader, String internalName,
                                         Map<String, byte[]> cache) {
        // A cached class is returned before the size check, so classes already read stay available
        // after the limit is reached.
        if (cache.containsKey(internalName)) return cache.get(internalName);
        // At most eight class files are read per inspection. After that, any uncached class yields
        // null and is skipped, which bounds the work on a large call graph.
        if (cache.size() >= 8) return null;
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            if (in == null) return null;
            byte[] bytes = in.readAllBytes();
            cache.put(internalName, bytes);
            return bytes;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Scans one BFS hop. Methods in frontier are grouped by owner and each owner class is parsed
     * once. A direct UI opener in any of those bodies makes the hop return true; other mod-owned
     * calls become the next hop's frontier.
     */
    private static boolean scanHop(ClassLoader loader, String root, Set<MethodRef> frontier,
                                   Set<MethodRef> visited, Map<String, byte[]> cache,
                                   Set<MethodRef> nextHop) {
        // Groups unvisited methods by owner so each class file is parsed once per hop. visited.add
        // both marks and filters, so a method scanned at an earlier hop is not scanned again.
        Map<String, Set<String>> byOwner = new HashMap<>();
        for (MethodRef ref : frontier) {
            if (visited.add(ref)) {
                byOwner.computeIfAbsent(ref.owner(), o -> new HashSet<>()).add(ref.name() + ref.desc());
            }
        }
        if (byOwner.isEmpty()) return false;

        // A one-element array, because the anonymous visitors can only capture effectively final
        // locals but must set the flag.
        final boolean[] opensUi = {false};
        for (Map.Entry<String, Set<String>> group : byOwner.entrySet()) {
            if (opensUi[0]) break;
            String ownerClass = group.getKey();
            Set<String> targets = group.getValue();
            byte[] bytes = readClassBytes(loader, ownerClass, cache);
            // A class that is missing or over the read limit is skipped, and its methods count as
            // not opening a UI.
            if (bytes == null) continue;
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor,
                                                 String signature, String[] exceptions) {
                    // Returning null makes ASM skip the method body. Once an opener has been
                    // found, the remaining methods are skipped as well.
                    if (opensUi[0] || !targets.contains(name + descriptor)) return null;
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitMethodInsn(int opcode, String owner, String mName,
                                                    String mDesc, boolean isInterface) {
                            if (isDirectUiOpener(owner, mName)) {
                                opensUi[0] = true;
                                return;
                            }
                            // Constructors and static initializers are not followed.
                            if ("<init>".equals(mName) || "<clinit>".equals(mName)) return;
                            // Calls on the same class are followed even when the block has no
                            // package root. Callees collected during the last allowed hop are
                            // gathered but never scanned.
                            if (ownerClass.equals(owner) || isTraceableOwner(root, owner)) {
                                MethodRef ref = new MethodRef(owner, mName, mDesc);
                                if (!visited.contains(ref)) nextHop.add(ref);
                            }
                        }

                        @Override
                        public void visitInvokeDynamicInsn(String indyName, String indyDesc,
                                                           Handle bsm, Object... bsmArgs) {
                            // Lambdas and method references appear as method handles among the
                            // bootstrap arguments, and the handle's target method is traced as if
                            // it were called directly.
                            for (Object arg : bsmArgs) {
                                if (arg instanceof Handle h
                                        && !"<init>".equals(h.getName())
                                        && !"<clinit>".equals(h.getName())
                                        && (ownerClass.equals(h.getOwner())
                                                || isTraceableOwner(root, h.getOwner()))) {
                                    MethodRef ref = new MethodRef(h.getOwner(), h.getName(), h.getDesc());
                                    if (!visited.contains(ref)) nextHop.add(ref);
                                }
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        return opensUi[0];
    }

    /**
     * Returns true if the class's own useWithoutItem reaches an opener within two calls. Returns
     * FALSE if the class declares one that reaches no opener and makes no super call. Returns null
     * when the answer must come from the superclass.
     */
    private static Boolean inspectBlockUseWithoutItem(Class<?> blockClass) {
        ClassLoader loader = blockClass.getClassLoader();
        // Classes loaded by the bootstrap loader report no loader to read class files through, so
        // they are left undecided.
        if (loader == null) return null;
        String internalName = blockClass.getName().replace('.', '/');
        String root = modPackageRoot(internalName);
        Map<String, byte[]> classCache = new HashMap<>();
        // The block class itself uses one of the eight reads from the same cache that the later
        // hops share.
        byte[] bytes = readClassBytes(loader, internalName, classCache);
        if (bytes == null) return null;

        final boolean[] declared = {false};
        final boolean[] opensUi = {false};
        final boolean[] callsSuper = {false};
        Set<MethodRef> firstHopCallees = new HashSet<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor,
                                             String signature, String[] exceptions) {
                // Only a declared useWithoutItem with the expected leading parameters is visited;
                // every other method body is skipped.
                if (!"useWithoutItem".equals(name) || !descriptor.startsWith(USE_WITHOUT_ITEM_DESC_PREFIX)) {
                    return null;
                }
                declared[0] = true;
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String mName,
                                                String mDesc, boolean isInterface) {
                        if (isDirectUiOpener(owner, mName)) {
                            opensUi[0] = true;
                            return;
                        }
                        // A super call is resolved by checking the superclass instead.
                        if (opcode == Opcodes.INVOKESPECIAL && "useWithoutItem".equals(mName)
                                && !internalName.equals(owner)) {
                            callsSuper[0] = true;
                            return;
                        }
                        if ("<init>".equals(mName) || "<clinit>".equals(mName)) return;
                        // These callees form the first frontier of the breadth-first walk; calls
                        // into other package roots are dropped here.
                        if (internalName.equals(owner) || isTraceableOwner(root, owner)) {
                            firstHopCallees.add(new MethodRef(owner, mName, mDesc));
                        }
                    }

                    @Override
                    public void visitInvokeDynamicInsn(String indyName, String indyDesc, Handle bsm,
                                                       Object... bsmArgs) {
                        for (Object arg : bsmArgs) {
                            if (arg instanceof Handle h
                                    && !"<init>".equals(h.getName())
                                    && !"<clinit>".equals(h.getName())
                                    && (internalName.equals(h.getOwner())
                                            || isTraceableOwner(root, h.getOwner()))) {
                                firstHopCallees.add(new MethodRef(h.getOwner(), h.getName(), h.getDesc()));
                            }
                        }
                    }
                };
            }
        }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        // The class has no own override, so the superclass must decide.
        if (!declared[0]) return null;
        if (opensUi[0]) return true;

        // visited is shared across hops, and classCache across the whole inspection, so the
        // eight-file limit covers the block class and all of its callees together.
        Set<MethodRef> visited = new HashSet<>();
        Set<MethodRef> frontier = firstHopCallees;
        // Follows callees at most two calls deep.
        for (int depth = 0; depth < 2 && !frontier.isEmpty(); depth++) {
            Set<MethodRef> nextHop = new HashSet<>();
            // Depth 0 scans the direct callees of useWithoutItem and depth 1 scans their callees.
            // For example, useWithoutItem -> helper -> openGui is detected, but an opener one call
            // further away is not.
            if (scanHop(loader, root, frontier, visited, classCache, nextHop)) return true;
            frontier = nextHop;
        }
        // A super call leaves the answer to the superclass.
        if (callsSuper[0]) return null;
        // The class declares the method, no opener is within reach and it makes no super call.
        // This is a definite no, which also stops the superclass walk.
        return Boolean.FALSE;
    }

    /** Calls that open a UI directly. */
    private static boolean isDirectUiOpener(String owner, String methodName) {
        // For the four common names the method is matched by name on any owner, so a same-named
        // method of any class counts. Only open is also checked against the MenuOpener owner.
        return "openMenu".equals(methodName) || "openUI".equals(methodName)
                || "openScreen".equals(methodName) || "openGui".equals(methodName)
                || ("appeng/menu/MenuOpener".equals(owner) && "open".equals(methodName));
    }

    /** The menu to open, or null. */
    private static MenuType<?> menuType(BlockEntity blockEntity) {
        // Checks run top to bottom and the first match wins, so a block entity that fits several
        // of these types gets the earliest menu.
        if (blockEntity instanceof ControllerBlockEntity) {
            return NetworkStatusMenu.CONTROLLER_TYPE;
        }
        if (blockEntity instanceof LoopIntegratedCpuBlockEntity) {
            return LoopIntegratedCpuMenu.TYPE.get();
        }
        // A crafting block entity gets the CPU menu only when HubCpu accepts it and it belongs to
        // a cluster; otherwise it falls through to the remaining checks.
        if (blockEntity instanceof CraftingBlockEntity cpu
                && HubCpu.isVanillaPathCpuMember(cpu)
                && cpu.getCluster() != null) {
            return CraftingCPUMenu.TYPE;
        }
        if (blockEntity instanceof LoopTickerBlockEntity) {
            return LoopTickerMenu.TYPE.get();
        }
        if (blockEntity instanceof OmniConnectorBlockEntity) {
            return OmniConnectorMenu.TYPE.get();
        }
        if (blockEntity instanceof MolecularAssemblerBlockEntity) {
            return MolecularAssemblerMenu.TYPE;
        }
        if (blockEntity instanceof InterfaceLogicHost) {
            return InterfaceMenu.TYPE;
        }
        if (blockEntity instanceof SpatialIOPortBlockEntity) {
            return SpatialIOPortMenu.TYPE;
        }
        if (blockEntity instanceof MEChestBlockEntity) {
            return MEChestMenu.TYPE;
        }
        if (blockEntity instanceof DriveBlockEntity) {
            return DriveMenu.TYPE;
        }
        if (blockEntity instanceof VibrationChamberBlockEntity) {
            return VibrationChamberMenu.TYPE;
        }
        if (blockEntity instanceof IOPortBlockEntity) {
            return IOPortMenu.TYPE;
        }
        if (blockEntity instanceof InscriberBlockEntity) {
            return InscriberMenu.TYPE;
        }
        if (blockEntity instanceof CellWorkbenchBlockEntity) {
            return CellWorkbenchMenu.TYPE;
        }
        if (blockEntity instanceof SpatialAnchorBlockEntity) {
            return SpatialAnchorMenu.TYPE;
        }
        if (blockEntity instanceof CondenserBlockEntity) {
            return CondenserMenu.TYPE;
        }
        if (blockEntity instanceof WirelessAccessPointBlockEntity) {
            return WirelessAccessPointMenu.TYPE;
        }
        return null;
    }

    /**
     * Known blocks whose UI is opened through a synthesized right-click.
     */
    private static boolean nativeAddonMenu(BlockEntity blockEntity) {
        // Blocks are matched by their class-name string, so none of these classes has to be
        // present or loaded. An entity that HubControllerAdapters reports as overloaded counts
        // whatever its block is.
        return HubControllerAdapters.overloaded(blockEntity)
                || switch (blockEntity.getBlockState().getBlock().getClass().getName()) {
            case "appeng.block.qnb.QuantumLinkChamberBlock",
                 "com.glodblock.github.extendedae.common.blocks.BlockExMolecularAssembler",
                 "com.glodblock.github.extendedae.common.blocks.BlockCrystalAssembler" -> true;
            case "com.moakiee.ae2lt.block.PigmeeMolecularAssemblerBlock",
                 "com.moakiee.ae2lt.block.MatrixControllerBlock",
                 "com.moakiee.ae2lt.block.MatrixPortBlock",
                 "com.moakiee.ae2lt.block.TianshuSupercomputerControllerBlock" -> true;
            default -> false;
        };
    }

    /**
     * Tests the block, not the block entity, against the library's block-UI type.
     */
    private static boolean isLdlibBlockUi(BlockEntity blockEntity) {
        return LDLIB_BLOCK_UI != null && LDLIB_OPEN_UI != null
                && LDLIB_BLOCK_UI.isInstance(blockEntity.getBlockState().getBlock());
    }

    /**
     * computeValue never returns null, so unboxing the cached Boolean here cannot fail for a
     * non-null class.
     */
    static boolean opensUiViaUseWithoutItem(Class<?> blockClass) {
        return blockClass != null && OPENS_UI_VIA_USE_WITHOUT_ITEM.get(blockClass);
    }

    static boolean opensUiViaUseWithoutItem(Block block) {
        return block != null && opensUiViaUseWithoutItem(block.getClass());
    }

    private static boolean opensUiViaUseWithoutItem(BlockEntity blockEntity) {
        return opensUiViaUseWithoutItem(blockEntity.getBlockState().getBlock());
    }

    /**
     * Whether the member can be opened at all. The check never synthesizes a right-click.
     * PatternProviderLogicHost opens by itself, not through a MenuType.
     */
    static boolean hasMenu(BlockEntity blockEntity) {
        // Cheap type and name checks come first. The bytecode inspection comes last and is cached
        // per class, so it only scans on the first query for each block class.
        return blockEntity != null
                && (blockEntity instanceof PatternProviderLogicHost
                        || nativeAddonMenu(blockEntity)
                        || isLdlibBlockUi(blockEntity)
                        || menuType(blockEntity) != null
                        || blockEntity.getBlockState()
                                .getMenuProvider(blockEntity.getLevel(), blockEntity.getBlockPos()) != null
                        || blockEntity instanceof MenuProvider
                        || opensUiViaUseWithoutItem(blockEntity));
    }

    /**
     * Opens one member's UI and returns whether the player's open menu changed. The Hub lease is
     * held for the whole open.
     */
    static boolean open(ServerPlayer actor, BlockEntity blockEntity) {
        return open(actor, null, blockEntity);
    }

    /**
     * shell may be null, as it is from the two-argument overload; it is only passed on to
     * HubMemberLease.
     */
    static boolean open(ServerPlayer actor, HubBlockEntity shell, BlockEntity blockEntity) {
        // Success is judged by whether a different menu object is open afterwards, because several
        // branches give no usable result of their own.
        AbstractContainerMenu before = actor.containerMenu;
        MenuHostLocator locator = MenuLocators.forBlockEntity(blockEntity);
        // The lease starts before any handler runs, and the finally block ends it even if a branch
        // throws.
        HubMemberLease.beginOpening(actor, shell, blockEntity);
        try {
            if (blockEntity instanceof PatternProviderLogicHost provider) {
                provider.openMenu(actor, locator);
            } else if (nativeAddonMenu(blockEntity)) {
                // The synthesized useWithoutItem call enters the same block handler the player
                // would hit and inherits its validation.
                BlockPos pos = blockEntity.getBlockPos();
                // The hit is aimed at the block's center on the top face with inside=false, like a
                // player's ordinary top-face click.
                BlockHitResult hit = new BlockHitResult(
                        Vec3.atCenterOf(pos),
                        Direction.UP, pos, false);
                // The interaction result is ignored; the menu comparison at the end reports
                // whether anything opened.
                blockEntity.getBlockState().useWithoutItem(actor.level(), actor, hit);
            } else if (isLdlibBlockUi(blockEntity)) {
                try {
                    // Invoked with a null receiver and the block's position. An exception thrown
                    // inside openUI arrives as InvocationTargetException, which is also a
                    // ReflectiveOperationException and is swallowed here.
                    LDLIB_OPEN_UI.invoke(null, actor, blockEntity.getBlockPos());
                } catch (ReflectiveOperationException ignored) {
                    // The menu simply stays closed.
                }
            } else {
                // Only block entities without a provider branch, native click or library UI reach
                // the type table.
                MenuType<?> menuType = menuType(blockEntity);
                if (menuType != null) {
                    MenuOpener.open(menuType, actor, locator);
                } else {
                    // Detection can be conservative. A rejected synthesized click must fall through
                    // to the ordinary block/menu-provider fallback rather than stopping here.
                    if (opensUiViaUseWithoutItem(blockEntity)) {
                        BlockPos pos = blockEntity.getBlockPos();
                        BlockHitResult hit = new BlockHitResult(
                                Vec3.atCenterOf(pos),
                                Direction.UP, pos, false);
                        blockEntity.getBlockState().useWithoutItem(actor.level(), actor, hit);
                    }
                    // Runs only when nothing has opened yet. The block state's MenuProvider is
                    // preferred, then the block entity itself if it implements MenuProvider.
                    if (before == actor.containerMenu) {
                        MenuProvider fallback = blockEntity.getBlockState()
                                .getMenuProvider(actor.level(), blockEntity.getBlockPos());
                        if (fallback == null && blockEntity instanceof MenuProvider directProvider) {
                            fallback = directProvider;
                        }
                        if (fallback != null) {
                            actor.openMenu(fallback, blockEntity.getBlockPos());
                        }
                    }
                }
            }
            // A rejected click, a failed reflective call or a missing provider leaves the same
            // menu in place and gives false.
            return before != actor.containerMenu;
        } finally {
            HubMemberLease.endOpening(actor);
        }
    }
}
