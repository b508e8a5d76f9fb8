/*
 * Shows online players as heads on a 54-slot paged menu: slots 0–35 hold heads, and slots 45, 49
 * and 53 are previous, close and next. Each head's display name encodes the player's UUID.
 * Clicking a head checks that the target is online, is not the clicker and is not spectating, then
 * stores it as the clicker's target and opens the spectate-mode menu. The inherited index is set
 * by addContent and read by setButtons and by the next-page click, so buildGUI must run before
 * clicks are handled.
 */
package de.braritec.spectator.stuff.inventory;

import com.cryptomorin.xseries.XMaterial;

import de.braritec.spectator.SpectatorPlus;
import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.stuff.inventory.pagesystem.PaginatedMenu;
import de.braritec.spectator.utils.SkullCreator;
import de.braritec.spectator.utils.Variables;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerGUI extends PaginatedMenu {

    @Override
    public String getTitle() {
        return "§8[§6" + (page + 1) + "§8] §9Players";
    }

    @Override
    public int getSlots() {
        return 54;
    }

    @Override
    public void handleEvent(InventoryClickEvent e) {
        // The clicker is assumed to already have a Spectator registered; its target is set further
        // down.
        Player player = (Player) e.getWhoClicked();
        Spectator spectator = SPApi.getSpectatorManager().getSpectator(player.getUniqueId());

        // Only a head built by addContent parses here. UUID.fromString throws on any other display
        // name. An empty slot below 36 is ignored.
        if (e.getSlot() < 36 && e.getCurrentItem() != null) {
            // The skull's display name holds the player's UUID behind a colour code
            OfflinePlayer target = Bukkit.getOfflinePlayer(UUID.fromString(Objects.requireNonNull(Objects.requireNonNull(e.getCurrentItem()).getItemMeta()).getDisplayName().replace("§e", "")));
            // For an offline target the menu is rebuilt so the stale head disappears, and then the
            // message is sent.
            if (!target.isOnline()) {
                buildGUI();
                player.openInventory(inv);

                Variables.PLAYER_NOT_ONLINE.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", Objects.requireNonNull(target.getName()))));
                return;
            }
            if (target == player) {
                Variables.NOT_SPECTATE_THEMSELF.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§")));
                return;
            }
            // A player who is already spectating cannot be chosen as a target.
            if (SPApi.getSpectatorManager().getSpectator(target.getUniqueId()).isSpectating()) {
                Variables.NOT_SPECTATE_SPECTATOR.forEach(s -> player.sendMessage(SpectatorPlus.prefix + s.replace("&", "§").replace("%player%", Objects.requireNonNull(target.getName()))));
                return;
            }
            // The target is stored before the mode menu opens; SpectateGUI only picks the mode and
            // starts spectating.
            spectator.setTarget(target.getPlayer());
            SpectateGUI spectateGUI = new SpectateGUI();
            spectateGUI.buildGUI();
            player.openInventory(spectateGUI.getInventory());
        } else if (e.getSlot() >= 36) {
            ArrayList<Player> onlinePlayers = new ArrayList<>(Bukkit.getServer().getOnlinePlayers());

            switch (e.getSlot()) {
                case 45:
                    if (page != 0) {
                        page -= 1;
                        buildGUI();
                        player.openInventory(inv);
                    }
                    break;
                case 49:
                    player.closeInventory();
                    break;
                case 53:
                    // Compares the index left by the last build with the current online count, so
                    // a page opens only if players exist beyond it.
                    if (index + 1 < onlinePlayers.size()) {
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
        // build() has to come first, since addContent and setButtons write into inv.
        build();
        ArrayList<Player> onlinePlayers = new ArrayList<>(Bukkit.getServer().getOnlinePlayers());
        addContent(onlinePlayers);
        setButtons(onlinePlayers);
    }

    /**
     * Page p covers indices M*p to M*p+M-1, where M is getMaxItemsPerPage(); with M = 28, page 1
     * covers 28–55. Items are placed with addItem, so they fill the first free slots.
     */
    private void addContent(ArrayList<Player> onlinePlayers) {
        for (int i = 0; i < getMaxItemsPerPage(); i++) {
            index = getMaxItemsPerPage() * page + i;
            // After the loop, index is the first missing entry if the list ran out, or the page's
            // last entry. With 10 players and M = 28 it stops at 10. With 29 players it ends at
            // 27.
            if (index >= onlinePlayers.size()) break;
            if (onlinePlayers.get(index) != null) {
                ItemStack skull = SkullCreator.itemFromName(onlinePlayers.get(index).getName());
                ItemMeta skullMeta = skull.getItemMeta();

                assert skullMeta != null;
                skullMeta.setDisplayName("§e" + onlinePlayers.get(index).getUniqueId());
                ArrayList<String> lore = new ArrayList<>();
                lore.add("§eName: " + onlinePlayers.get(index).getName());
                lore.add("§7Click to spec");
                skullMeta.setLore(lore);
                skull.setItemMeta(skullMeta);

                inv.addItem(skull);
            }
        }
    }

    /**
     * Only the unavailable directions get a button: "no previous" on page 0, and "no next" when
     * nothing follows. Available directions leave their slot empty, though the click handler still
     * responds there.
     */
    private void setButtons(ArrayList<Player> onlinePlayers) {
        if (page == 0) {
            ItemStack backward = new ItemStack(Objects.requireNonNull(XMaterial.STONE_BUTTON.parseMaterial()));
            ItemMeta backwardMeta = backward.getItemMeta();

            assert backwardMeta != null;
            backwardMeta.setDisplayName("§cThere is no previous page");
            backward.setItemMeta(backwardMeta);

            inv.setItem(45, backward);
        }

        // Examples with M = 28 on page 0: 10 players gives index 10 and 11 ≥ 10, so no next page;
        // 28 players gives 27 and 28 ≥ 28, so no next; 29 players gives 27 and 28 < 29, so next is
        // allowed. An empty list stops at index 0, and 1 ≥ 0 holds.
        if ((index + 1) >= onlinePlayers.size()) {
            ItemStack forward = new ItemStack(Objects.requireNonNull(XMaterial.STONE_BUTTON.parseMaterial()));
            ItemMeta forwardMeta = forward.getItemMeta();

            assert forwardMeta != null;
            forwardMeta.setDisplayName("§cThere is no next page");
            forward.setItemMeta(forwardMeta);

            inv.setItem(53, forward);
        }
    }

    public void setStartPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /**
     * True when a total of i entries reaches past the last index built; this is the same test that
     * slot 53 uses.
     */
    public boolean isNextPage(int i) {
        return index + 1 < i;
    }

    public boolean isPreviousPage() {
        return page != 0;
    }
}
