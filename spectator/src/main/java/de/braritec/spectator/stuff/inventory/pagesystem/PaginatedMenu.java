/*
 * Extends Menu with paging state and a fixed set of control items. Build first runs Menu's own
 * build, then places previous, information, close and next items into inv, then calls fill. The
 * page and index counters start at zero, and getMaxItemsPerPage reports at most 35 items per page;
 * how the counters move is left to subclasses.
 */
package de.braritec.spectator.stuff.inventory.pagesystem;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.Objects;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class PaginatedMenu extends Menu{
    protected int page = 0;
    protected int maxItemsPerPage = 35;
    protected int index = 0;


    public PaginatedMenu(){
        super();
    }

    @Override
    public void build() {
        // This runs before setButtons and fill, so the control items are written after anything
        // Menu's build puts in the same slots, and fill runs last.
        super.build();

        setButtons();
        fill();
    }

    public int getMaxItemsPerPage(){
        return maxItemsPerPage;
    }

    private void setButtons() {
        // parseMaterial gives null for a material this server version lacks, so requireNonNull
        // throws here instead of building an empty item.
        ItemStack back = new ItemStack(Objects.requireNonNull(XMaterial.OAK_BUTTON.parseMaterial()));
        ItemMeta backMeta = back.getItemMeta();
        // The assert only runs when assertions are enabled; otherwise a null meta fails at
        // setDisplayName on the next line.
        assert backMeta != null;
        backMeta.setDisplayName("§bPrevious page");
        back.setItemMeta(backMeta);
        // The controls take slots 45, 47, 49 and 53, so paged content has to avoid those indices.
        inv.setItem(45, back);

        ItemStack info = new ItemStack(Objects.requireNonNull(XMaterial.OAK_SIGN.parseMaterial()));
        ItemMeta infoMeta = info.getItemMeta();
        assert infoMeta != null;
        infoMeta.setDisplayName("§6Information");
        ArrayList<String> lore = new ArrayList<String>();
        lore.add("§7Commands:");
        lore.add("§6/spec§8tate §6<PLAYER> §8To avoid the PlayerGUI");
        lore.add("§6/spec§8tate §6stop §8To stop spectating");
        infoMeta.setLore(lore);
        info.setItemMeta(infoMeta);
        inv.setItem(47, info);

        ItemStack forward = new ItemStack(Objects.requireNonNull(XMaterial.OAK_BUTTON.parseMaterial()));
        ItemMeta forwardMeta = forward.getItemMeta();
        assert forwardMeta != null;
        forwardMeta.setDisplayName("§bNext page");
        forward.setItemMeta(forwardMeta);
        inv.setItem(53, forward);

        ItemStack item = new ItemStack(Objects.requireNonNull(XMaterial.BARRIER.parseMaterial()));
        ItemMeta meta = item.getItemMeta();
        assert meta != null;
        meta.setDisplayName("§4Close");
        item.setItemMeta(meta);
        inv.setItem(49, item);
    }
}
