/*
 * Checks the /spectate command and its two chest menus: the paged player menu opened by /spectate,
 * and the mode menu opened by /spectate <player> or by a head click. Every step goes through ok,
 * which captures console output and fails on any exception text. The small helpers read back the
 * last chat line, the open title and the item meta of a slot. The layout under test has heads in
 * slots 0–35 and a bottom row with buttons at 45, 47, 49 and 53 and glass in the rest of 36–53.
 * Tests close their menus at the end by clicking 49.
 */
package de.braritec.spectator;

import static de.braritec.spectator.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.utils.Variables;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** {@code /spectate}, {@code /spectate <player>} and the menus: the player menu, the mode menu and their clicks. */
class MenuTest {
    /**
     * Title of page 1 of the player menu; the page number sits inside the brackets, so page 2 has
     * a different title.
     */
    private static final String PLAYERS = "§8[§61§8] §9Players";

    /** Console lines with stdout and stderr captured; no handler or command may fail. */
    private static String ok(String... lines) {
        // The real streams are kept so the finally block restores them even when a step throws.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush sends each printed line into buf before it is read.
        PrintStream p = new PrintStream(buf, true);
        System.setOut(p);
        System.setErr(p);
        try {
            run(lines);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String s = buf.toString();
        // The captured text is the failure message, so a failing step shows its trace; on success
        // the output is dropped.
        assertFalse(s.contains("Exception") || s.contains("Error") || s.contains("internal error"), s);
        return s;
    }

    private static String line(List<String> lines, String name) {
        // Expected chat line from the first line of a message template: the plug-in prefix, &
        // colour codes turned into § and %player% replaced; tests pass an empty name where they
        // expect no player in the line.
        return SpectatorPlus.prefix + lines.get(0).replace("&", "§").replace("%player%", name);
    }

    private static String last(String name) {
        List<String> m = messages(name);
        // Null when the player has had no message yet.
        return m.isEmpty() ? null : m.get(m.size() - 1);
    }

    private static String title(String name) {
        // Null when no inventory is open, so a closed menu reads as null.
        return player(name).hasOpenInventory() ? player(name).getOpenInventory().getTitle() : null;
    }

    private static CraftMetaItem meta(Inventory inv, int slot) {
        return (CraftMetaItem) inv.getItem(slot).getItemMeta();
    }

    private static int head(Inventory inv, String owner) {
        // Slot of the head whose skull owner is the given name, searched over 0–35, or -1 when
        // that player is not listed.
        for (int i = 0; i < 36; i++) if (inv.getItem(i) != null && owner.equals(meta(inv, i).getOwner())) return i;
        return -1;
    }

    private static Spectator spec(String name) {
        return SPApi.getSpectatorManager().getSpectator(player(name).getUniqueId());
    }

    private static void button(Inventory inv, int slot, Material type, String name) {
        assertEquals(type, inv.getItem(slot).getType());
        assertEquals(name, meta(inv, slot).getDisplayName());
    }

    @Test
    void spectateOpensPagedPlayerMenu() {
        // Heads follow Bukkit's online-player order, each with the player's UUID as display name
        // and a Name: line in the lore.
        ok("join Pa op", "join Pb", "Pa: /spectate");
        assertEquals(PLAYERS, title("Pa"));
        Inventory inv = top("Pa");
        List<Player> on = new ArrayList<>(Bukkit.getOnlinePlayers());
        for (int i = 0; i < on.size(); i++) {
            assertEquals(Material.PLAYER_HEAD, inv.getItem(i).getType());
            assertEquals(on.get(i).getName(), meta(inv, i).getOwner());
            assertEquals("§e" + on.get(i).getUniqueId(), meta(inv, i).getDisplayName());
            assertTrue(meta(inv, i).getLore().contains("§eName: " + on.get(i).getName()));
        }
        // Slots after the last player stay empty up to 35.
        for (int i = on.size(); i < 36; i++) assertNull(inv.getItem(i));
        button(inv, 45, Material.STONE_BUTTON, "§cThere is no previous page");
        button(inv, 47, Material.OAK_SIGN, "§6Information");
        button(inv, 49, Material.BARRIER, "§4Close");
        button(inv, 53, Material.STONE_BUTTON, "§cThere is no next page");
        // Every bottom-row slot that is not a button holds a grey pane named with one space.
        for (int i = 36; i < 54; i++) {
            if (i != 45 && i != 47 && i != 49 && i != 53) button(inv, i, Material.GRAY_STAINED_GLASS_PANE, " ");
        }

        // Paging runs in a try block so the extra Pg players are removed even when a paging check
        // fails; the online list is copied before quitting, so the loop does not walk a collection
        // that the quits change.
        try {
            pages();
        } finally {
            player("Pa").closeInventory();
            for (Player p : new ArrayList<>(Bukkit.getOnlinePlayers())) if (p.getName().startsWith("Pg")) run("quit " + p.getName());
        }
    }

    private static void pages() {
        // exactly 35 online: one page, next and previous do nothing
        for (int n = 100; Bukkit.getOnlinePlayers().size() < 35; n++) ok("join Pg" + n);
        // On a single page both arrows are stone buttons, so clicking 53 and then 45 leaves page 1
        // open.
        ok("Pa: /spectate", "click Pa 53");
        assertEquals(PLAYERS, title("Pa"));
        ok("click Pa 45");
        assertEquals(PLAYERS, title("Pa"));
        // 35 players fill slots 0–34 and leave 35 empty; the 36th goes to page 2, so a page holds
        // 35 heads.
        assertNull(top("Pa").getItem(35));
        button(top("Pa"), 53, Material.STONE_BUTTON, "§cThere is no next page");

        // 36 online: the 36th is on page 2
        ok("join Pg200", "Pa: /spectate");
        // Once a second page exists, the next arrow becomes an oak button.
        button(top("Pa"), 53, Material.OAK_BUTTON, "§bNext page");
        ok("click Pa 53");
        assertEquals("§8[§62§8] §9Players", title("Pa"));
        // Page 2 holds only Pg200, in slot 0.
        assertEquals("Pg200", meta(top("Pa"), 0).getOwner());
        assertNull(top("Pa").getItem(1));
        button(top("Pa"), 45, Material.OAK_BUTTON, "§bPrevious page");
        button(top("Pa"), 53, Material.STONE_BUTTON, "§cThere is no next page");
        ok("click Pa 45");
        assertEquals(PLAYERS, title("Pa"));
        ok("click Pa 49");
        assertNull(title("Pa"));
    }

    @Test
    void headClicks() {
        // Hc spectates Hd before Ha's menu is built, so Hc's head belongs to a spectator.
        ok("join Ha op", "join Hb", "join Hc op", "join Hd", "Hc: /spectate Hd", "click Hc 4");
        assertTrue(spec("Hc").isSpectating());
        // Hb quits after Ha's menu is built, which leaves a stale head for Hb in it.
        ok("Ha: /spectate", "quit Hb");
        Inventory inv = top("Ha");
        // Clicking one's own head or a spectator's head only sends a message: the same inventory
        // stays open and no target is set.
        ok("click Ha " + head(inv, "Ha"));
        assertEquals(line(Variables.NOT_SPECTATE_THEMSELF, ""), last("Ha"));
        ok("click Ha " + head(inv, "Hc"));
        assertEquals(line(Variables.NOT_SPECTATE_SPECTATOR, "Hc"), last("Ha"));
        assertSame(inv, top("Ha"));
        assertNull(spec("Ha").getTarget());

        // A stale head reports the player as not online and opens a rebuilt page 1 without Hb,
        // which is why inv is fetched again.
        ok("click Ha " + head(inv, "Hb"));
        assertEquals(line(Variables.PLAYER_NOT_ONLINE, "Hb"), last("Ha"));
        inv = top("Ha");
        assertEquals(PLAYERS, title("Ha"));
        assertEquals(-1, head(inv, "Hb"));
        assertTrue(head(inv, "Hd") >= 0);

        // Slot 35 (empty), 36 and 52 (fillers) do nothing: the same menu stays open and no message
        // is added.
        int count = messages("Ha").size();
        ok("click Ha 35", "click Ha 36", "click Ha 52");
        assertSame(inv, top("Ha"));
        assertEquals(count, messages("Ha").size());

        // A valid head sets Hd as target and replaces the player menu with the mode menu.
        ok("click Ha " + head(inv, "Hd"));
        assertSame(player("Hd"), spec("Ha").getTarget());
        assertEquals("§8[§61§8] §9SpectateModes", title("Ha"));
        // Cleanup: Hc stops spectating and Ha's mode menu is closed with 49.
        ok("Hc: /spectate stop", "click Ha 49");
    }

    @Test
    void spectatePlayerOpensModeMenu() {
        // /spectate <player> sets the target before any mode is chosen, opens the mode menu and
        // asks for a mode.
        ok("join Ma op", "join Mb", "Ma: /spectate Mb");
        assertEquals("§8[§61§8] §9SpectateModes", title("Ma"));
        assertSame(player("Mb"), spec("Ma").getTarget());
        assertEquals(line(Variables.CHOOSE_SPEC_MODE, ""), last("Ma"));
        Inventory inv = top("Ma");
        List<SpectateMode> modes = SPApi.getSpectateModeManager().getRegisteredSpectateModes();
        StringBuilder names = new StringBuilder();
        // The first 11 slots hold one head per registered mode, in the manager's order.
        for (int i = 0; i < 11; i++) {
            CraftMetaItem m = meta(inv, i);
            assertEquals(Material.PLAYER_HEAD, inv.getItem(i).getType());
            assertEquals(modes.get(i).getName(), m.getDisplayName());
            List<String> lore = modes.get(i).getDescription();
            // The expected lore is the mode's description with the click hint as its last line.
            lore.add("§7Click me to choose");
            assertEquals(lore, m.getLore());
            // Each head's texture value is Base64 text that, once decoded, must name this texture
            // URL.
            assertTrue(new String(Base64.getDecoder().decode(m.texture)).contains("\"http://textures.minecraft.net/texture/"
                    + "14422a82c899a9c1454384d32cc54c4ae7a1c4d72430e6e446d53b8b385e330\""));
            // Colour codes are stripped to collect the plain names; the string fixes the order
            // that the slot numbers in the other tests rely on, e.g. slot 3 is CAMERA_ORBIT and
            // slot 4 is FIRST_PERSON.
            names.append(m.getDisplayName().replaceAll("§.", "")).append(' ');
        }
        assertEquals("BIRDS_EYE_VIEW CAMERA_FOLLOW CAMERA_FOLLOW2 CAMERA_ORBIT FIRST_PERSON FREE_CAM GAME_PERSPECTIVE "
                + "THIRD_PERSON TRACKING_SHOT TRACKING_SHOT2 ULTIMATE ", names.toString());
        for (int i = 11; i < 36; i++) assertNull(inv.getItem(i));
        // In the mode menu, slot 45 is a Back door that returns to the player menu, not a
        // previous-page arrow.
        button(inv, 45, Material.IRON_DOOR, "§4Back");
        button(inv, 53, Material.STONE_BUTTON, "§cThere is no next page");
        ok("click Ma 45");
        assertEquals(PLAYERS, title("Ma"));
        ok("click Ma 49");
    }

    @Test
    void spectateCommandErrors() {
        // Ec becomes a spectator of Eb, so /spectate Ec runs into the spectator check.
        ok("join Ea op", "join Eb", "join Ec op", "Ec: /spectate Eb", "click Ec 4");
        ok("Ea: /spectate Ea");
        assertEquals(line(Variables.NOT_SPECTATE_THEMSELF, ""), last("Ea"));
        ok("Ea: /spectate Ec");
        assertEquals(line(Variables.NOT_SPECTATE_SPECTATOR, "Ec"), last("Ea"));
        ok("Ea: /spectate Zzq");
        assertEquals(line(Variables.PLAYER_NOT_ONLINE, "Zzq"), last("Ea"));
        // Two arguments get the bare usage line with no prefix, and none of the failed forms opens
        // a menu or sets a target.
        ok("Ea: /spectate a b");
        assertEquals("/spectate [player|stop]", last("Ea"));
        assertNull(title("Ea"));
        assertNull(spec("Ea").getTarget());
        // Eb is neither op nor holder of spectatorplus.spectate and is refused; granting that
        // permission alone opens the menu.
        ok("Eb: /spectate");
        assertEquals(line(Variables.NO_PERMISSION, ""), last("Eb"));
        assertNull(title("Eb"));
        ok("perm Eb spectatorplus.spectate", "Eb: /spectate");
        assertEquals(PLAYERS, title("Eb"));
        // From the console, the command answers with its error line instead of opening a menu.
        assertTrue(ok("console: /spectate").contains("[console] Whooops... that didn't worked!"));
        // Ec stops spectating and Eb's menu is closed.
        ok("Ec: /spectate stop", "click Eb 49");
    }

    @Test
    void menuClicksAreCancelled() {
        ok("join Ca op", "join Cb", "Ca: /spectate");
        Inventory inv = top("Ca");
        // These items are kept so the later checks can prove by identity that the clicks neither
        // moved nor replaced them.
        ItemStack own = inv.getItem(head(inv, "Ca")), sign = inv.getItem(47), filler = inv.getItem(36);
        // Cb's head in Ca's own inventory: a click there must not pick Cb as target
        player("Ca").getInventory().setItem(0, inv.getItem(head(inv, "Cb")));
        // Slot 54 lies past the 54-slot menu, in Ca's own inventory; the click must not pick Cb,
        // and item 0 is still there.
        ok("click Ca 54");
        assertNotNull(player("Ca").getInventory().getItem(0));
        assertNull(spec("Ca").getTarget());
        // The own-head, sign and filler clicks leave each item in place; only the own-head click
        // sends a message.
        ok("click Ca " + head(inv, "Ca"), "click Ca 47", "click Ca 36");
        assertEquals(line(Variables.NOT_SPECTATE_THEMSELF, ""), last("Ca"));
        assertSame(inv, top("Ca"));
        assertSame(own, inv.getItem(head(inv, "Ca")));
        assertSame(sign, inv.getItem(47));
        assertSame(filler, inv.getItem(36));

        // In the mode menu, clicks on the filler and the sign also leave slots 36 and 47 filled.
        ok("Ca: /spectate Cb", "click Ca 36", "click Ca 47");
        assertNotNull(top("Ca").getItem(36));
        assertNotNull(top("Ca").getItem(47));
        ok("click Ca 49");
        // no menu open: the click is not the plug-in's to cancel
        ok("click Ca 5");
        // Item 0 being gone shows that this click, unlike the one on slot 54, was not cancelled.
        assertNull(player("Ca").getInventory().getItem(0));
    }
}
