package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.inventory.DragonInventoryMenu;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkHooks;

/**
 * Composant gérant l'inventaire du dragon et son équipement.
 * 
 * Responsabilités:
 * - Création et gestion de l'inventaire (selle + coffre)
 * - Menu provider pour ouverture du GUI
 * - Gestion de l'équipement (selle et coffre)
 * - Déroppage d'équipement
 * 
 * Structure de l'inventaire:
 * - Slot 0 : Selle
 * - Slot 1 : Coffre (si équipé)
 * - Slots suivants : Emplacements libres pour objets divers
 */
public class InventoryComponent implements IDragonComponent, ContainerListener {
    
    /**
     * Inventaire simple du dragon.
     */
    public SimpleContainer inventory;
    
    /**
     * Référence vers le dragon propriétaire.
     */
    protected DragonBase dragon;
    
    // ==================== CYCLE DE VIE ====================
    
    /**
     * Appelé à l'attachement du composant au dragon.
     */
    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }
    
    /**
     * Crée ou récréé l'inventaire du dragon.
     * Si un ancien inventaire existe, transfère les items vers le nouveau.
     */
    public void createInventory() {
        SimpleContainer oldInventory = this.inventory;
        // A fresh container is built on every call, sized by DragonInventoryMenu.
        this.inventory = new SimpleContainer(DragonInventoryMenu.getDragonInventorySize());
        
        // Transférer les anciens items vers le nouvel inventaire
        if (oldInventory != null) {
            oldInventory.m_19181_(this); // Retirer le listener de l'ancien inventaire
            
            // Only the slots both containers share are carried over. If the new size is smaller,
            // items in the extra old slots stay in the discarded container and are not kept.
            for(int i = 0; i < Math.min(oldInventory.m_6643_(), this.inventory.m_6643_()); i++) {
                ItemStack itemStack = oldInventory.m_8020_(i);
                if (!itemStack.m_41619_()) {
                    this.inventory.m_6836_(i, itemStack.m_41777_());
                }
            }
        }
        
        // The listener is registered only after the copy, so the copy does not fire
        // updateEquipment once per slot. It runs once on the next line instead.
        this.inventory.m_19164_(this); // Inscrire le listener sur le nouvel inventaire
        updateEquipment();
    }
    
    // ==================== GESTION ÉQUIPEMENT ====================
    
    /**
     * Met à jour l'état visuel du dragon selon l'équipement de l'inventaire.
     * Appelé à chaque changement dans l'inventaire (via le listener).
     */
    public void updateEquipment() {
        // Skipped until createInventory has run. The slot layout is fixed: any non-empty stack in
        // slot 0 marks the dragon saddled and any in slot 1 marks a chest, whatever the item. The
        // inventory therefore needs at least two slots.
        if (!dragon.m_9236_().m_5776_() && inventory != null) {
            this.setSaddled(!inventory.m_8020_(0).m_41619_()); // Slot 0 = selle
            this.setHasChest(!inventory.m_8020_(1).m_41619_()); // Slot 1 = coffre
        }
    }
    
    /**
     * @return l'inventaire du dragon
     */
    public SimpleContainer getInventory() {
        return this.inventory;
    }
    
    /**
     * Appelé quand l'inventaire du dragon change.
     * 
     * @param container l'inventaire modifié
     */
    @Override
    public void m_5757_(Container container) {
        // This keeps the saddle and chest flags following the slot contents after every change.
        updateEquipment();
    }
    
    // ==================== MENU ET GUI ====================
    
    /**
     * Crée un MenuProvider pour ouvrir le GUI de l'inventaire du dragon.
     * 
     * @return un nouveau MenuProvider retournant le display name du dragon
     */
    public MenuProvider createMenuProvider() {
        return new MenuProvider() {
            public Component m_5446_() {
                return dragon.m_5446_();
            }
            
            public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                // The menu takes the container that is current at open time, so a later
                // createInventory leaves an open menu on the old one.
                return new DragonInventoryMenu(containerId, playerInventory, dragon, getInventory());
            }
        };
    }
    
    /**
     * Ouvre le GUI de l'inventaire du dragon pour le joueur.
     * Utilise NetworkHooks pour l'ouverture du menu.
     * 
     * @param sender le joueur demandant l'ouverture du GUI
     */
    public void openGui(ServerPlayer sender) {
        if (!dragon.m_9236_().m_5776_()) {
            NetworkHooks.openScreen(sender, createMenuProvider(), (buffer) -> {
                // The client-side menu has to read this int from the extra data to find the
                // dragon.
                buffer.writeInt(dragon.m_19879_()); // Envoyer l'ID du dragon pour synchronisation
            });
        }
    }
    
    // ==================== GETTERS/SETTERS ÉQUIPEMENT ====================
    
    /**
     * @return true si le dragon a un coffre équipé
     */
    public boolean hasChest() {
        return dragon.m_20088_().m_135370_(DragonBase.getHasChestData());
    }
    
    /**
     * Définit si le dragon a un coffre équipé.
     * 
     * @param hasChest true si le coffre est équipé
     */
    public void setHasChest(boolean hasChest) {
        dragon.m_20088_().m_135381_(DragonBase.getHasChestData(), hasChest);
    }
    
    /**
     * @return true si le dragon est équipé d'une selle
     */
    public boolean isSaddled() {
        return dragon.m_20088_().m_135370_(DragonBase.getIsSaddledData());
    }
    
    /**
     * Définit si le dragon a une selle équipée.
     * 
     * @param saddled true si la selle est équipée
     */
    public void setSaddled(boolean saddled) {
        dragon.m_20088_().m_135381_(DragonBase.getIsSaddledData(), saddled);
    }
    
    // ==================== DÉROPPAGE ====================
    
    /**
     * Drop tous les items équipés du dragon.
     * Dépose la selle, le coffre et tous les items stockés.
     */
    public void dropEquipment() {
        // Dropper tous les items dans l'inventaire
        if (inventory != null) {
            // Each slot is emptied after its stack is dropped, so a second call drops nothing from
            // the inventory.
            for(int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack stack = inventory.m_8020_(i);
                if (!stack.m_41619_()) {
                    dragon.m_19983_(stack); // Dropper l'item
                    inventory.m_6836_(i, ItemStack.f_41583_); // Vider le slot
                }
            }
        }
        
        // Dropper la selle si équipée
        if (isSaddled()) {
            // The flags are cleared right after their item drops, so a repeated call does not drop
            // another saddle or chest.
            dragon.m_19998_(Items.f_42450_); // Item::Saddle
            setSaddled(false);
        }
        
        // Dropper le coffre si équipé
        if (hasChest()) {
            dragon.m_19998_(Items.f_42009_); // Item::Chest
            setHasChest(false);
        }
    }
    
    // ==================== SAUVEGARDE ====================
    
    /**
     * Sauvegarde l'inventaire du dragon dans le NBT.
     */
    @Override
    public void save(CompoundTag tag) {
        if (inventory != null) {
            ListTag listTag = new ListTag();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack itemStack = inventory.m_8020_(i);
                // Empty slots are not written. On load those slots are not touched, so they keep
                // whatever the container already holds.
                if (!itemStack.m_41619_()) {
                    CompoundTag compoundTag = new CompoundTag();
                    // The slot index is stored as one byte and read back masked to 0 to 255, so
                    // only the first 256 slots survive a save and load.
                    compoundTag.m_128344_("Slot", (byte)i);
                    itemStack.m_41739_(compoundTag);
                    listTag.add(compoundTag);
                }
            }
            // Nothing is written while the inventory is null, so the tag then has no Inventory
            // list.
            tag.m_128365_("Inventory", listTag);
        }
    }
    
    /**
     * Charge l'inventaire du dragon depuis le NBT.
     */
    @Override
    public void load(CompoundTag tag) {
        // createInventory must run before load, otherwise the saved items are skipped.
        if (inventory != null) {
            ListTag listTag = tag.m_128437_("Inventory", 10); // 10 = TAG_Compound
            for (int i = 0; i < listTag.size(); i++) {
                CompoundTag compoundTag = listTag.m_128728_(i);
                int slot = compoundTag.m_128445_("Slot") & 0xFF;
                // Entries beyond the current size are skipped: a saved slot 20 is lost if the
                // inventory now has fewer than 21 slots.
                if (slot < inventory.m_6643_()) {
                    inventory.m_6836_(slot, ItemStack.m_41712_(compoundTag));
                }
            }
        }
        // Runs even without an inventory, since updateEquipment checks for null itself.
        updateEquipment();
    }
}
