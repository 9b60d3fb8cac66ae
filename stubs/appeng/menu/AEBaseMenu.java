// Stand-in for AE2's AEBaseMenu: slots grouped by semantic, the player's inventory slots, shift-click moves, @GuiSync fields copied to the client's menu and packets sent to the client.
package appeng.menu;

import appeng.core.network.ClientboundPacket;
import appeng.menu.guisync.GuiSync;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AEBaseMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Object host;
    private final Map<Slot, SlotSemantic> semantics = new LinkedHashMap<>();
    private final Map<Integer, Field> syncFields = new TreeMap<>();
    private final Map<Integer, Object> sentValues = new TreeMap<>();

    public AEBaseMenu(MenuType<?> menuType, int id, Inventory playerInventory, Object host) {
        super(menuType, id);
        this.playerInventory = playerInventory;
        this.host = host;
        for (Class<?> type = getClass(); type != AEBaseMenu.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                GuiSync sync = field.getAnnotation(GuiSync.class);
                if (sync != null) {
                    field.setAccessible(true);
                    syncFields.put(sync.value(), field);
                }
            }
        }
    }

    private final Map<String, Runnable> clientActions = new java.util.HashMap<>();
    private final Map<String, java.util.function.Consumer<Object>> clientArgActions = new java.util.HashMap<>();

    /** An action the client may ask the server's menu to run, by name. */
    protected final void registerClientAction(String name, Runnable callback) {
        if (clientActions.putIfAbsent(name, callback) != null) {
            throw new IllegalArgumentException("Duplicate client action " + name);
        }
    }

    /** An action with one argument of the given type. */
    protected final <T> void registerClientAction(String name, Class<T> argClass, java.util.function.Consumer<T> callback) {
        clientArgActions.put(name, arg -> callback.accept(argClass.cast(arg)));
        registerClientAction(name, () -> callback.accept(null));
    }

    /** As sendClientAction(name), passing one argument. */
    protected final void sendClientAction(String name, Object arg) {
        // The server's callback gets the very object passed here, whereas AE2 sends the argument
        // to the server as JSON, so its callback gets a value rebuilt from that.
        java.util.function.Consumer<Object> action = clientArgActions.get(name);
        if (action == null) {
            throw new IllegalArgumentException("Unknown client action " + name);
        }
        AEBaseMenu server = serverMenu();
        if (server != null) {
            server.clientArgActions.get(name).accept(arg);
        }
    }

    /**
     * Asks the server's menu to run the named action, as the server's packet handler would run it.
     */
    protected final void sendClientAction(String name) {
        Runnable action = clientActions.get(name);
        if (action == null) {
            throw new IllegalArgumentException("Unknown client action " + name);
        }
        AEBaseMenu server = serverMenu();
        if (server != null) {
            server.clientActions.get(name).run();
        }
    }

    /**
     * The menu the server has open under this id: this one where the stand-in's screen shares the
     * server's menu; for a client copy, the one the integrated server's player has open (null once closed).
     */
    private AEBaseMenu serverMenu() {
        if (isServerSide()) {
            return this;
        }
        return Minecraft.getInstance().player.containerMenu instanceof AEBaseMenu server
                && server.containerId == containerId ? server : null;
    }

    /** The stand-in's client is in-process, so a packet to it is handled at once. */
    protected final void sendPacketToClient(ClientboundPacket packet) {
        if (getPlayer() instanceof ServerPlayer serverPlayer) {
            packet.handleOnClient(serverPlayer);
        }
    }

    public Player getPlayer() {
        return playerInventory.player;
    }

    public boolean isClientSide() {
        return getPlayer().level().isClientSide();
    }

    protected boolean isServerSide() {
        return !isClientSide();
    }

    protected Slot addSlot(Slot slot, SlotSemantic semantic) {
        semantics.put(addSlot(slot), semantic);
        return slot;
    }

    public List<Slot> getSlots(SlotSemantic semantic) {
        List<Slot> result = new ArrayList<>();
        semantics.forEach((slot, s) -> {
            if (s == semantic) {
                result.add(slot);
            }
        });
        return result;
    }

    public SlotSemantic getSlotSemantic(Slot slot) {
        return semantics.get(slot);
    }

    /** The 27 main slots, then the 9 hotbar slots. */
    protected void createPlayerInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) {
            addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_INVENTORY);
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(inventory, i, 0, 0), SlotSemantics.PLAYER_HOTBAR);
        }
    }

    private boolean validMenu = true;

    /** A menu marked invalid is no longer valid for its player. */
    protected void setValidMenu(boolean valid) {
        validMenu = valid;
    }

    /** Valid while a block entity host still stands where it was opened. */
    @Override
    public boolean stillValid(Player player) {
        if (!validMenu) {
            return false;
        }
        if (host instanceof BlockEntity blockEntity) {
            return !blockEntity.isRemoved() && blockEntity.getLevel() != null
                    && blockEntity.getLevel().getBlockEntity(blockEntity.getBlockPos()) == blockEntity;
        }
        return true;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        if (isServerSide() && getPlayer() instanceof ServerPlayer serverPlayer) {
            Map<Integer, Object> changed = new TreeMap<>();
            syncFields.forEach((key, field) -> {
                Object value = read(field);
                if (!sentValues.containsKey(key) || !Objects.equals(sentValues.get(key), value)) {
                    sentValues.put(key, value);
                    changed.put(key, value);
                }
            });
            if (!changed.isEmpty()) {
                serverPlayer.send(this, menu -> ((AEBaseMenu) menu).receiveServerSyncData(changed));
            }
        }
    }

    /** Client side: applies @GuiSync values sent by the server. */
    public void receiveServerSyncData(Map<Integer, Object> values) {
        values.forEach((key, value) -> {
            Field field = syncFields.get(key);
            if (field != null) {
                try {
                    field.set(this, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private Object read(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shift-click: from the player's side into the menu's slots that accept the item (stacks of
     * the same item first, then empty ones), from a menu slot into the player's inventory.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot clicked = slots.get(index);
        if (!clicked.hasItem()) {
            return ItemStack.EMPTY;
        }
        SlotSemantic semantic = semantics.get(clicked);
        if (semantic != null && semantic.playerSide()) {
            ItemStack moving = clicked.getItem().copy();
            int before = moving.getCount();
            for (int pass = 0; pass < 2 && !moving.isEmpty(); pass++) {
                for (Slot target : slots) {
                    SlotSemantic targetSemantic = semantics.get(target);
                    if (targetSemantic != null && !targetSemantic.playerSide() && target.isActive()
                            && target.hasItem() == (pass == 0)
                            && (pass == 1 || ItemStack.isSameItemSameComponents(target.getItem(), moving))) {
                        moving = target.safeInsert(moving, moving.getCount());
                        if (moving.isEmpty()) {
                            break;
                        }
                    }
                }
            }
            if (moving.getCount() != before) {
                clicked.remove(before - moving.getCount());
                clicked.setChanged();
            }
        } else {
            ItemStack moving = clicked.getItem().copy();
            int before = moving.getCount();
            playerInventory.add(moving);
            if (moving.getCount() != before) {
                clicked.remove(before - moving.getCount());
            }
        }
        return ItemStack.EMPTY;
    }
}
