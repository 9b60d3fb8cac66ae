// Stand-in for AE2's MenuTypeBuilder: a menu type whose menus are built around a host found through a locator.
package appeng.menu.implementations;

import appeng.menu.AEBaseMenu;
import appeng.menu.locator.MenuHostLocator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class MenuTypeBuilder<M extends AEBaseMenu, I> {
    private static final Map<MenuType<?>, MenuTypeBuilder<?, ?>> BUILDERS = new ConcurrentHashMap<>();

    private final TypedMenuFactory<M, I> factory;
    private final Class<I> hostInterface;
    private MenuType<M> menuType;

    private MenuTypeBuilder(TypedMenuFactory<M, I> factory, Class<I> hostInterface) {
        this.factory = factory;
        this.hostInterface = hostInterface;
    }

    public static <C extends AEBaseMenu, I> MenuTypeBuilder<C, I> create(TypedMenuFactory<C, I> factory,
            Class<I> hostInterface) {
        return new MenuTypeBuilder<>(factory, hostInterface);
    }

    private InitialDataSerializer<I> initialDataSerializer;
    private InitialDataDeserializer<M, I> initialDataDeserializer;

    /** Data the server sends with the open, read by the client's menu. */
    public MenuTypeBuilder<M, I> withInitialData(InitialDataSerializer<I> initialDataSerializer,
            InitialDataDeserializer<M, I> initialDataDeserializer) {
        this.initialDataSerializer = initialDataSerializer;
        this.initialDataDeserializer = initialDataDeserializer;
        return this;
    }

    @FunctionalInterface
    public interface InitialDataSerializer<I> {
        void serializeInitialData(I host, net.minecraft.network.RegistryFriendlyByteBuf buffer);
    }

    @FunctionalInterface
    public interface InitialDataDeserializer<M, I> {
        void deserializeInitialData(I host, M menu, net.minecraft.network.RegistryFriendlyByteBuf buffer);
    }

    /** The client's factory finds the host through the locator the server sent as extra data. */
    public MenuType<M> buildUnregistered(ResourceLocation id) {
        menuType = new MenuType<>((containerId, inventory, extraData) -> {
            I host = ((MenuHostLocator) extraData).locate(inventory.player, hostInterface);
            M menu = host == null ? null : factory.create(menuType, containerId, inventory, host);
            // The initial data is written and read on the client, against the client's own host.
            // In AE2 the server writes it into the open packet after the locator, but open here
            // sends only the locator.
            if (menu != null && initialDataSerializer != null) {
                // The server's initial data, written for the host and read into the client's menu.
                var buffer = new net.minecraft.network.RegistryFriendlyByteBuf(
                        inventory.player.level().registryAccess());
                initialDataSerializer.serializeInitialData(host, buffer);
                initialDataDeserializer.deserializeInitialData(host, menu, buffer);
            }
            return menu;
        });
        BUILDERS.put(menuType, this);
        return menuType;
    }

    public static MenuTypeBuilder<?, ?> forType(MenuType<?> type) {
        return BUILDERS.get(type);
    }

    public boolean open(Player player, MenuHostLocator locator) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        I host = locator.locate(player, hostInterface);
        if (host == null) {
            return false;
        }
        Component title = host instanceof BlockEntity blockEntity
                ? Component.translatable(blockEntity.getBlockState().getBlock().getDescriptionId())
                : Component.empty();
        serverPlayer.openMenu(new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return title;
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player p) {
                return factory.create(menuType, containerId, inventory, host);
            }
        }, locator);
        return true;
    }

    @FunctionalInterface
    public interface TypedMenuFactory<C extends AbstractContainerMenu, I> {
        C create(MenuType<C> type, int containerId, Inventory playerInventory, I host);
    }
}
