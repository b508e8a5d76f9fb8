/*
 * Drives the enabled plugin on a TestServer with scripted steps: joins, chat commands, menu clicks
 * and ticks. It checks mode registration and refusal, the four cancellable spectator events, and
 * camera creation and removal. The server starts once for the class, so players, registered modes
 * and listeners carry over between tests; a test that changes shared state undoes it.
 */
package de.braritec.spectator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.events.StartSpectatingEvent;
import de.braritec.spectator.api.events.StopSpectatingEvent;
import de.braritec.spectator.api.events.SwitchSpectateModeEvent;
import de.braritec.spectator.api.events.SwitchTargetEvent;
import de.braritec.spectator.api.mode.SpectateMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ApiTest {
    /**
     * Holds only the last event of each class, so assertions see the most recent firing.
     */
    static final Map<Class<?>, Event> seen = new HashMap<>();
    /**
     * This set is static and shared across tests, so each test that adds to it clears it again.
     */
    static final Set<Class<?>> cancel = new HashSet<>();

    /** Another plug-in's listener: keeps the last event of each kind and cancels the kinds in {@code cancel}. */
    public static class Watcher implements Listener {
        /**
         * Every event has its cancelled flag set, with false for kinds not in cancel, so this can
         * also undo a cancel made earlier in dispatch.
         */
        void on(Event e) {
            seen.put(e.getClass(), e);
            ((Cancellable) e).setCancelled(cancel.contains(e.getClass()));
        }

        @EventHandler public void start(StartSpectatingEvent e) { on(e); }
        @EventHandler public void stop(StopSpectatingEvent e) { on(e); }
        @EventHandler public void mode(SwitchSpectateModeEvent e) { on(e); }
        @EventHandler public void target(SwitchTargetEvent e) { on(e); }
    }

    @BeforeAll
    static void start() {
        // Runs once for the whole class, so state built in one test is present in the next.
        TestServer.run();
    }

    /**
     * Each execute call appends the spectator to runs, so a test can count the ticks in which the
     * mode ran.
     */
    static SpectateMode mode(String name, List<Spectator> runs) {
        return new SpectateMode() {
            public String getName() { return name; }
            public List<String> getDescription() { return new ArrayList<>(List.of("test")); }
            public void execute(Spectator s) { runs.add(s); }
        };
    }

    static Spectator spec(String name) {
        return SPApi.getSpectatorManager().getSpectator(TestServer.player(name).getUniqueId());
    }

    static String slot(String name, int slot) {
        // This returns the display name of the item in a slot of the player's open top inventory
        // and fails if that slot is empty.
        return TestServer.top(name).getItem(slot).getItemMeta().getDisplayName();
    }

    @Test
    void aRegisteredModeIsListedChosenAndRunUntilDeregistered() {
        List<Spectator> runs = new ArrayList<>();
        SpectateMode drone = mode("§bDRONE", runs);
        SPApi.getSpectateModeManager().register(drone);
        // DRONE is appended last in registration, yet Mona's menu is expected to show it at slot
        // 4, between CAMERA_ORBIT and FIRST_PERSON.
        TestServer.run("join Mona op", "join Tess", "Mona: /spectate Tess");
        assertEquals("§bDRONE", slot("Mona", 4));
        assertTrue(slot("Mona", 3).contains("CAMERA_ORBIT") && slot("Mona", 5).contains("FIRST_PERSON"));

        TestServer.run("click Mona 4", "tick 4");
        assertSame(drone, spec("Mona").getSpectateMode());
        assertEquals(1, runs.size());
        assertSame(spec("Mona"), runs.get(0));
        // Ten more ticks add ten runs, one per tick, for 11 in all.
        TestServer.run("tick 10");
        assertEquals(11, runs.size());

        // Once Mona stops, ten ticks add nothing, so a stopped spectator's mode no longer runs.
        TestServer.run("Mona: /spectate stop", "tick 10");
        assertFalse(spec("Mona").isSpectating());
        assertEquals(11, runs.size());
        SPApi.getSpectateModeManager().deregister(drone);
        // After deregistering, FIRST_PERSON is back at slot 4 and the list is again the 11 modes
        // loadModes registers.
        TestServer.run("Mona: /spectate Tess");
        assertTrue(slot("Mona", 4).contains("FIRST_PERSON"));
        assertEquals(11, SPApi.getSpectateModeManager().getRegisteredSpectateModes().size());
    }

    @Test
    void aModeWithARegisteredRawNameIsRefused() {
        // A copy, so the later equals compares against the list as it was before the attempt.
        List<SpectateMode> before = List.copyOf(SPApi.getSpectateModeManager().getRegisteredSpectateModes());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // The refusal is not thrown to this caller; the exception name appears on stderr, so
        // stderr is captured to check it.
        System.setErr(new PrintStream(err, true));
        try {
            // This mode has a different colour code but the same raw name as the built-in
            // FIRST_PERSON.
            SPApi.getSpectateModeManager().register(mode("§aFIRST_PERSON", new ArrayList<>()));
        } finally {
            System.setErr(old);
        }
        assertTrue(err.toString().contains("DuplicateModeNameException"));
        assertEquals(before, SPApi.getSpectateModeManager().getRegisteredSpectateModes());
    }

    @Test
    void theFourEventsCarryTheirStateAndCancellingKeepsThePlayerAsTheyWere() {
        Bukkit.getPluginManager().registerEvents(new Watcher(), SpectatorPlus.instance);
        TestServer.run("join Eve op", "join Tom", "join Kim");
        Player eve = TestServer.player("Eve"), tom = TestServer.player("Tom"), kim = TestServer.player("Kim");
        Spectator s = spec("Eve");
        // Clicking slot 3 is expected to pick this same instance, so menu slots follow list
        // indexes.
        SpectateMode orbit = SPApi.getSpectateModeManager().getRegisteredSpectateModes().get(3);

        cancel.add(StartSpectatingEvent.class);
        // Only the start is cancelled. The target switch from null to Tom still goes through, but
        // Eve stays in survival and is not spectating.
        TestServer.run("Eve: /spectate Tom", "click Eve 3", "tick 5");
        SwitchTargetEvent t = (SwitchTargetEvent) seen.get(SwitchTargetEvent.class);
        assertTrue(t.getSpectator() == s && t.getBefore() == null && t.getAfter() == tom);
        StartSpectatingEvent st = (StartSpectatingEvent) seen.get(StartSpectatingEvent.class);
        assertTrue(st.getSpectator() == s && st.getTarget() == tom);
        assertFalse(s.isSpectating());
        assertEquals(GameMode.SURVIVAL, eve.getGameMode());
        SwitchSpectateModeEvent m = (SwitchSpectateModeEvent) seen.get(SwitchSpectateModeEvent.class);
        // The mode was still applied despite the cancelled start, as the next section's before ==
        // orbit shows.
        assertTrue(m.getSpectator() == s && m.getBefore() == null && m.getAfter() == orbit);

        cancel.clear();
        cancel.add(SwitchSpectateModeEvent.class);
        // Now only mode switches are cancelled: Eve starts spectating, and clicking slot 7
        // proposes THIRD_PERSON while orbit stays.
        TestServer.run("Eve: /spectate Tom", "click Eve 7", "tick 5");
        assertTrue(s.isSpectating());
        m = (SwitchSpectateModeEvent) seen.get(SwitchSpectateModeEvent.class);
        assertTrue(m.getBefore() == orbit && m.getAfter().getRawName().equals("THIRD_PERSON"));
        assertSame(orbit, s.getSpectateMode());

        cancel.add(SwitchTargetEvent.class);
        // The switch from Tom to Kim fires but is cancelled, so Tom remains the target.
        TestServer.run("Eve: /spectate Kim", "click Eve 49");
        t = (SwitchTargetEvent) seen.get(SwitchTargetEvent.class);
        assertTrue(t.getBefore() == tom && t.getAfter() == kim);
        assertSame(tom, s.getTarget());

        cancel.add(StopSpectatingEvent.class);
        // With the stop cancelled, the event still reports Tom and orbit, and Eve keeps spectator
        // mode and her target, because stopSpectating only runs after the event passes.
        TestServer.run("Eve: /spectate stop", "tick 2");
        StopSpectatingEvent sp = (StopSpectatingEvent) seen.get(StopSpectatingEvent.class);
        assertTrue(sp.getSpectator() == s && sp.getTarget() == tom && sp.getSpectateMode() == orbit);
        assertTrue(s.isSpectating());
        assertEquals(GameMode.SPECTATOR, eve.getGameMode());
        assertSame(tom, s.getTarget());

        cancel.clear();
        // With nothing cancelled the stop runs fully: Eve returns to survival and the target is
        // cleared.
        TestServer.run("Eve: /spectate stop", "tick 2");
        assertFalse(s.isSpectating());
        assertEquals(GameMode.SURVIVAL, eve.getGameMode());
        assertNull(s.getTarget());
    }

    @Test
    void camerasAreCreatedRemovedAndFoundForASpectator() {
        TestServer.run("join Cleo op", "join Ray", "Cleo: /spectate Ray", "click Cleo 3", "tick 10");
        Spectator s = spec("Cleo");
        // The lookup by spectator must return the very camera Spec holds.
        Camera own = SPApi.getCameraManager().cameraFrom(s);
        assertNotNull(own);
        assertSame(s.getCamera(), own);

        Location at = new Location(TestServer.player("Ray").getWorld(), 7, 70, -3);
        // A camera created directly, with no spectator, is an entity placed exactly at the given
        // location.
        Camera c = SPApi.getCameraManager().createCamera(at);
        assertTrue(at.getWorld().getEntities().contains(c.asEntity()));
        assertEquals(0, at.distance(c.asEntity().getLocation()));
        // Removal takes out only that entity; Cleo's own camera stays in the world.
        SPApi.getCameraManager().removeCamera(c);
        assertFalse(at.getWorld().getEntities().contains(c.asEntity()));
        assertTrue(at.getWorld().getEntities().contains(own.asEntity()));
        // Stopping removes Cleo's camera through stopSpectating, so no camera entity is left for
        // later tests.
        TestServer.run("Cleo: /spectate stop", "tick");
    }
}
