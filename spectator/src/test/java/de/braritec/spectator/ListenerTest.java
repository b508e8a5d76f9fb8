/*
 * Drives the plug-in's event listeners through scripted server steps and checks what they do when
 * a spectator sneaks, a watched player dies or quits, a newcomer joins, a spectator takes damage
 * and the plug-ins are disabled. Each test builds its scene with run, reads the plug-in's state
 * back through spec, and changes the live config with config between steps, so one scene is
 * checked with a setting both off and on. All players quit after every test. The shutdown test
 * runs after all the others.
 */
package de.braritec.spectator;

import static de.braritec.spectator.TestServer.player;
import static de.braritec.spectator.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.utils.Variables;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ListenerTest {

    /**
     * Looks up the plug-in's Spectator record by the player's UUID; tests keep the returned object
     * and read its state again after later steps.
     */
    private static Spectator spec(String name) {
        return SPApi.getSpectatorManager().getSpectator(player(name).getUniqueId());
    }

    /**
     * Writes into the running plug-in's config in memory; the tests rely on the new value taking
     * effect at the very next scripted step.
     */
    private static void config(String key, Object value) {
        SpectatorPlus.instance.getConfig().set(key, value);
    }

    /**
     * A restored spectator is in survival at the exact spot it joined at; the tests join players
     * at x 64 x, so a single x gives the whole location in the world named world.
     */
    private static void assertPutBack(Player p, double x) {
        assertEquals(GameMode.SURVIVAL, p.getGameMode());
        assertEquals(new Location(TestServer.server.getWorld("world"), x, 64, x), p.getLocation());
    }

    /** The lore of the heads in the player's open menu. */
    private static String menu(String name) {
        Inventory top = TestServer.top(name);
        StringBuilder s = new StringBuilder();
        // Only the head slots 0–35 are read, so the names and button texts in the bottom row never
        // reach the string.
        for (int i = 0; i < 36; i++) {
            ItemStack item = top.getItem(i);
            // Empty slots are skipped, and the lore lists of all heads are joined so a test can
            // look for a player name with contains.
            if (item != null) s.append(item.getItemMeta().getLore());
        }
        return s.toString();
    }

    @AfterEach
    void everyoneLeaves() {
        // Every online player quits, then 20 ticks run, so the next test starts with no one
        // online.
        for (Player p : Bukkit.getOnlinePlayers()) run("quit " + p.getName());
        run("tick 20");
    }

    @Test
    void sneakingStopsSpectatingOrIsCancelled() {
        // Ava joins as op at 5 64 5 and picks slot 4, FIRST_PERSON in the mode menu's order; the
        // 20 ticks let spectating begin.
        run("join Ava op 5 64 5", "join Ben", "Ava: /spectate Ben", "click Ava 4", "tick 20");
        Spectator ava = spec("Ava");
        // With Stop-On-Sneak off, the sneak is cancelled: Ava keeps spectating and is not
        // sneaking.
        config("Stop-On-Sneak", false);
        run("sneak Ava");
        assertTrue(ava.isSpectating());
        assertFalse(player("Ava").isSneaking());

        // With it on, Ava's sneak ends spectating and puts her back at 5 64 5 in survival, while
        // Ben, who is not spectating, sneaks as usual.
        config("Stop-On-Sneak", true);
        run("sneak Ava", "sneak Ben");
        assertFalse(ava.isSpectating());
        assertPutBack(player("Ava"), 5);
        assertTrue(player("Ben").isSneaking());
        assertFalse(spec("Ben").isSpectating());
    }

    @Test
    void aKilledTargetIsReplacedByAnotherPlayerWhoIsNotSpectating() {
        run("join Dan", "join Tom", "join Pia op", "Pia: /spectate Dan", "click Pia 4", "tick 10");
        Spectator pia = spec("Pia");
        Player dan = player("Dan"), tom = player("Tom");
        // Without a camera the switch is at once, to a player not spectating other than the dead
        // Dan: Tom, each of 20 times. Only the watchers of the dead get a target.
        for (int i = 0; i < 20; i++) {
            // Dan is set again each round because the kill has just moved Pia to Tom.
            pia.setTarget(dan);
            run("kill Dan");
            assertSame(tom, pia.getTarget());
        }
        assertNull(spec("Tom").getTarget());
        // Pia stays on Tom, so Sam's only candidate is Tom.

        run("join Sam op", "Sam: /spectate Dan", "click Sam 3", "tick 10");
        Spectator sam = spec("Sam");
        // With the switch off, the camera is not re-centred on Dan's death spot, and Sam still
        // watches Dan 60 ticks later.
        config("Change-Target-When-Killed", false);
        run("move Dan 1 64 0", "kill Dan");
        assertNotEquals(dan.getLocation(), sam.getCamera().getCenter());
        run("tick 60");
        assertSame(dan, sam.getTarget());

        // A camera is centred on the death spot at once and re-aimed at Tom after 60 ticks.
        config("Change-Target-When-Killed", true);
        // Dan is moved to a new spot before this kill, so the centre check can tell this death
        // spot from the previous one.
        run("move Dan 2 64 0", "kill Dan");
        assertEquals(dan.getLocation(), sam.getCamera().getCenter());
        run("tick 59");
        assertSame(dan, sam.getTarget());
        run("tick");
        assertSame(tom, sam.getTarget());
        assertSame(tom, sam.getCamera().getTarget());
        assertSame(tom, pia.getTarget());
    }

    @Test
    void quittingStopsTheWatchersForgetsTheSpectatorAndRebuildsMenus() {
        // Vic watches Una in FIRST_PERSON from 4 64 4, Wes watches Xia in CAMERA_ORBIT from 6 64
        // 6, and Xia holds the player menu open, so both kinds of spectator and a menu exist
        // before anyone quits.
        run("join Una", "join Vic op 4 64 4", "join Wes op 6 64 6", "join Xia op", "Vic: /spectate Una", "click Vic 4",
                "Wes: /spectate Xia", "click Wes 3", "Xia: /spec", "tick 10");
        Spectator wes = spec("Wes"), vic = spec("Vic");
        Player wesPlayer = player("Wes");
        // The held Player object still shows the restore to 6 64 6 after Wes quits; the manager
        // drops Wes's record, and Xia's rebuilt menu no longer lists Wes.
        run("quit Wes", "tick");
        assertPutBack(wesPlayer, 6);
        assertFalse(SPApi.getSpectatorManager().getAllSpectators().contains(wes));
        assertFalse(menu("Xia").contains("Wes"));

        // When the watched Una quits, Vic is stopped and put back at once, before any tick, and
        // receives every line of PLAYER_NOW_OFFLINE with & turned into § and %player% filled in.
        run("quit Una");
        assertFalse(vic.isSpectating());
        assertPutBack(player("Vic"), 4);
        for (String line : Variables.PLAYER_NOW_OFFLINE) {
            assertTrue(TestServer.messages("Vic").contains(SpectatorPlus.prefix + line.replace("&", "§").replace("%player%", "Una")));
        }
        // The menu check comes after one tick: Una's head is gone and Vic is still listed.
        run("tick");
        assertFalse(menu("Xia").contains("Una"));
        assertTrue(menu("Xia").contains("Vic"));
    }

    @Test
    void spectatorsAreHiddenFromNewcomersAndMenusShowThem() {
        // Eve has only the spectate permission, not op, and still sees Hal; Jon joins after Hal
        // starts spectating and cannot see him.
        run("join Eve", "perm Eve spectatorplus.spectate", "join Hal op", "join Ivy", "Hal: /spectate Ivy", "click Hal 4",
                "Eve: /spec", "join Jon");
        Player hal = player("Hal");
        assertFalse(player("Jon").canSee(hal));
        assertTrue(player("Eve").canSee(hal));
        // Eve's open menu already lists the newcomer Jon, with no tick run.
        assertTrue(menu("Eve").contains("Jon"));

        // Lou joins while Invisible is off, so Hal is not hidden from Lou, and turning the setting
        // back on afterwards does not hide him.
        config("Invisible", false);
        run("join Lou");
        config("Invisible", true);
        assertTrue(player("Lou").canSee(hal));
    }

    @Test
    void onlySpectatorsTakeNoDamage() {
        // Both take 5 damage from 20 health; only Cal, the spectator, keeps 20.
        run("join Cal op", "join Fay", "Cal: /spectate Fay", "click Cal 4", "damage Cal 5", "damage Fay 5");
        assertEquals(20, player("Cal").getHealth());
        assertEquals(15, player("Fay").getHealth());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void disablingClosesTheMenusAndPutsSpectatorsBack() {
        // Ned spectates Oli with CAMERA_ORBIT from 7 64 7, Ray holds the player menu and Zed the
        // mode menu, and Oli then opens a chest that is not the plug-in's.
        run("join Ned op 7 64 7", "join Oli", "join Ray op", "join Zed op", "Ned: /spectate Oli", "click Ned 3", "tick 10",
                "Ray: /spec", "Zed: /spectate Oli");
        CraftPlayer oli = (CraftPlayer) player("Oli");
        oli.openInventory(Bukkit.createInventory(null, 9, "Chest"));
        // Disabling closes only the plug-in's menus, so Oli's chest stays open, and Ned is put
        // back at 7 64 7.
        TestServer.server.disablePlugins();
        assertFalse(((CraftPlayer) player("Ray")).hasOpenInventory());
        assertFalse(((CraftPlayer) player("Zed")).hasOpenInventory());
        assertTrue(oli.hasOpenInventory());
        assertPutBack(player("Ned"), 7);
    }
}
