/*
 * Lists the registered spectate modes as heads on a 54-slot paged menu, using each mode's name as
 * the display name. It is reached from PlayerGUI after a target is stored. Clicking a head looks
 * the mode up by that name, closes the menu, stops everyone who is spectating the clicker, then
 * starts spectating and sets the mode. Slot 45 goes back to PlayerGUI on page 0 and to the
 * previous page otherwise. Slot 49 closes, and slot 53 goes to the next page. As in PlayerGUI, the
 * index that buildGUI leaves behind drives the next-page checks.
 */
package de.braritec.spectator.stuff.inventory;

import com.cryptomorin.xseries.XMaterial;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.stuff.inventory.pagesystem.PaginatedMenu;
import de.braritec.spectator.utils.SkullCreator;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SpectateGUI extends PaginatedMenu {

    @Override
    public String getTitle() {
        return "§8[§6" + (page + 1) + "§8] §9SpectateModes";
    }

    @Override
    public int getSlots() {
        return 54;
    }

    @Override
    public void handleEvent(InventoryClickEvent e) {
        final Player player = (Player) e.getWhoClicked();
        Spectator spectator = SPApi.getSpectatorManager().getSpectator(player.getUniqueId());

        // An empty slot below 36 is ignored.
        if (e.getSlot() < 36 && e.getCurrentItem() != null) {
            // The display name must match a registered mode's name; a null result, for any other
            // item, is ignored.
            SpectateMode spectateMode = SPApi.getSpectateModeManager().getSpectateModeByName(Objects.requireNonNull(Objects.requireNonNull(e.getCurrentItem()).getItemMeta()).getDisplayName());

            if (spectateMode != null) {
                player.closeInventory();
                // Anyone who is following the clicker is stopped first, so a spectator never ends
                // up with another spectator as its target.
                removeSpecs(player);

                // Spectating starts before the mode is set, so the start event carries the mode
                // the spectator held before this click.
                spectator.setSpectating(true);
                spectator.setSpectateMode(spectateMode);
            }
        } else if (e.getSlot() >= 36) {
            switch (e.getSlot()) {
                case 45:
                    // On page 0 slot 45 holds the door that leads back to the player list; on
                    // later pages it goes back one page.
                    if (page == 0) {
                        PlayerGUI playerGUI = new PlayerGUI();
                        playerGUI.buildGUI();
                        player.openInventory(playerGUI.getInventory());
                    } else {
                        page -= 1;
                        buildGUI();
                        player.openInventory(inv);
                    }
                    break;
                case 49:
                    player.closeInventory();
                    break;
                case 53:
                    // Same rule as PlayerGUI: the next page opens only if modes exist beyond the
                    // index left by the last build.
                    if (index + 1 < SPApi.getSpectateModeManager().getRegisteredSpectateModes().size()) {
                        page += 1;
                        buildGUI();
                        player.openInventory(inv);
                    }
                    break;
            }
        }
    }

    public Inventory getInventory() {
        return this.inv;
    }

    public void buildGUI() {
        build();
        addContent();
        setButtons();
    }

    private void addContent() {
        for (int i = 0; i != getMaxItemsPerPage(); i++) {
            index = getMaxItemsPerPage() * page + i;
            // The loop stops at the end of the list, which leaves index at the first missing
            // entry. Otherwise it ends on the page's last entry.
            if (index >= SPApi.getSpectateModeManager().getRegisteredSpectateModes().size()) break;
            addSkull(inv, SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index).getName(), SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(index).getDescription());
        }
    }

    private void setButtons() {
        if (page == 0) {
            ItemStack back = new ItemStack(Objects.requireNonNull(XMaterial.IRON_DOOR.parseMaterial()));
            ItemMeta backMeta = back.getItemMeta();

            assert backMeta != null;
            backMeta.setDisplayName("§4Back");
            ArrayList<String> backLore = new ArrayList<>();
            backLore.add("§7Click me to go back");
            backMeta.setLore(backLore);

            back.setItemMeta(backMeta);

            inv.setItem(45, back);
        }

        // With M = 28 and 3 modes on page 0, index stops at 3 and 4 ≥ 3, so the "no next page"
        // button is placed.
        if ((index + 1) >= SPApi.getSpectateModeManager().getRegisteredSpectateModes().size()) {
            ItemStack forward = new ItemStack(Objects.requireNonNull(XMaterial.STONE_BUTTON.parseMaterial()));
            ItemMeta forwardMeta = forward.getItemMeta();

            assert forwardMeta != null;
            forwardMeta.setDisplayName("§cThere is no next page");
            forward.setItemMeta(forwardMeta);

            inv.setItem(53, forward);
        }
    }

    /**
     * Adds the click hint to the given lore list itself before setting it as the item's lore.
     */
    private void addSkull(Inventory inv, String name, List<String> lore) {
        // Every mode gets the same fixed head texture, so only the name and lore tell the heads
        // apart.
        ItemStack item = SkullCreator.itemWithUrl(SkullCreator.createSkull(), "http://textures.minecraft.net/texture/14422a82c899a9c1454384d32cc54c4ae7a1c4d72430e6e446d53b8b385e330");
        ItemMeta meta = item.getItemMeta();

        assert meta != null;

        meta.setDisplayName(name);
        lore.add("§7Click me to choose");
        meta.setLore(lore);
        item.setItemMeta(meta);

        inv.addItem(item);
    }

    /**
     * Matches by reference against the online Player, then stops that spectator and sends them the
     * configured message with the clicker's name filled in.
     */
    private void removeSpecs(Player player) {
        for (Spectator specs : SPApi.getSpectatorManager().getAllSpectators()) {
            if (specs.getTarget() != null && specs.getTarget() == player) {
                specs.setSpectating(false);

                Variables.NOT_SPECTATE_SPECTATOR.forEach(s -> specs.asPlayer().sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", player.getName())));
            }
        }
    }
}
