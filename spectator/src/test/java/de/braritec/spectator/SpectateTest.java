/*
 * Follows a spectating session from the choice of a mode to /spectate stop, and checks the camera
 * modes, which move an invisible marker armor stand that the spectator is attached to. System.err
 * is captured for each test, echoed afterwards, and any Exception or Error text in it fails the
 * test; spectators still spectating are stopped first, so a failed test leaves no session behind.
 * Positions are checked against fixed numbers that follow from the target's spot and each mode's
 * rules, with flat for horizontal distance and at for exact coordinates. Tests that change the
 * mode list, static Variables or the config put them back in finally blocks.
 */
package de.braritec.spectator;

import static de.braritec.spectator.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import de.braritec.spectator.api.SPApi;
import de.braritec.spectator.api.entity.Camera;
import de.braritec.spectator.api.entity.player.Spectator;
import de.braritec.spectator.api.mode.SpectateMode;
import de.braritec.spectator.utils.Variables;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Starting to spectate, the modes (CameraMoveTimer, Cam) and /spectate stop. */
class SpectateTest {
    /**
     * Kept per instance: JUnit makes a new instance for each test by default, so each test
     * restores the stream it found.
     */
    private final PrintStream err = System.err;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** Stack traces (a reflection error in Cam, an exception in a mode or listener) fail the test. */
    @BeforeEach
    void catchErrors() {
        System.setErr(new PrintStream(log, true));
    }

    @AfterEach
    void noErrors() {
        for (Spectator s : SPApi.getSpectatorManager().getAllSpectators()) {
            if (s.isSpectating()) { // only after a failure: the next test starts clean
                s.setSpectating(false);
            }
        }
        System.setErr(err);
        // The log is echoed to the real stderr before the check, so a failure's traces stay
        // visible.
        err.print(log);
        assertFalse(log.toString().contains("Exception") || log.toString().contains("Error"), log.toString());
    }

    private static Spectator spec(String name) {
        return SPApi.getSpectatorManager().getSpectator(player(name).getUniqueId());
    }

    private static List<ArmorStand> stands() {
        return server.getEntities().stream().filter(e -> e instanceof ArmorStand).map(e -> (ArmorStand) e).toList();
    }

    private static ArmorStand stand() {
        // Fails unless exactly one armor stand exists, so a mode that leaves or duplicates a
        // camera stand is caught.
        assertEquals(1, stands().size());
        return stands().get(0);
    }

    private static double flat(Location a, Location b) {
        // Distance in the x–z plane only; e.g. a stand at 5 65 0 around a target at 0 64 0 gives
        // 5.
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    private static String last(String name) {
        // Throws when the player has no messages; callers use it only after a step that sends one.
        return messages(name).get(messages(name).size() - 1);
    }

    private static void at(ArmorStand stand, double x, double y, double z, double delta) {
        Location l = stand.getLocation();
        // The location text is the failure message.
        assertArrayEquals(new double[] {x, y, z}, new double[] {l.getX(), l.getY(), l.getZ()}, delta, l.toString());
    }

    @Test
    void clickingAModeSavesHidesAndStartsSpectating() {
        // Ana joins as op in the nether at 3 70 4, Dee holds only the spectate permission, and Eli
        // starts by watching Ana, so Ana turning spectator must stop Eli.
        run("join Ana op 3 70 4 nether", "join Ben", "join Cy", "join Dee", "perm Dee spectatorplus.spectate", "join Eli op",
                "Eli: /spectate Ana", "click Eli 4", "tick 2");
        assertTrue(spec("Eli").isSpectating());
        Player ana = player("Ana");
        // Air and a speed effect of amplifier 1 are set so the saved state can be compared
        // afterwards.
        ana.setRemainingAir(120);
        ana.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 1));
        Location from = ana.getLocation();
        // Clicking slot 4 closes the menu, stops Eli and saves Ana's location, game mode, air and
        // effects.
        run("Ana: /spectate Ben", "click Ana 4");
        Spectator s = spec("Ana");
        assertFalse(player("Ana").hasOpenInventory());
        assertFalse(spec("Eli").isSpectating());
        assertTrue(last("Eli").contains("Ana is spectating"));
        assertTrue(s.isSpectating());
        assertEquals("FIRST_PERSON", s.getSpectateMode().getRawName());
        assertEquals(from, s.getLastLocation());
        assertEquals(GameMode.SURVIVAL, s.getLastGameMode());
        assertEquals(120, s.getLastRemainingAir());
        assertEquals(1, s.getLastPotionEffects().iterator().next().getAmplifier());
        // Ana is hidden from Ben and Cy, who lack the permission, but stays visible to Dee, who
        // holds it, and to Eli, an op.
        assertFalse(player("Ben").canSee(ana) || player("Cy").canSee(ana));
        assertTrue(player("Dee").canSee(ana) && player("Eli").canSee(ana));
        // The switch to spectator mode and the move into Ben's world show up after 2 ticks.
        run("tick 2");
        assertEquals(GameMode.SPECTATOR, ana.getGameMode());
        assertSame(player("Ben").getWorld(), ana.getWorld());
        assertSame(player("Ben"), ana.getSpectatorTarget());
        run("Ana: /spectate stop");
    }

    @Test
    void stopPutsThePlayerBackAndShowsThem() {
        run("join Fay op 7 70 7", "join Gus", "join Hal", "Fay: /spectate stop");
        // Stopping without a session only sends the error message.
        assertTrue(last("Fay").contains("You are not spectating anyone!"));
        Player fay = player("Fay");
        fay.setRemainingAir(50);
        fay.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 2));
        Location from = fay.getLocation();
        // Slot 3 is CAMERA_ORBIT, so after 8 ticks Fay is attached to the one stand.
        run("Fay: /spectate Gus", "click Fay 3", "tick 8");
        assertSame(stand(), fay.getSpectatorTarget());
        assertFalse(player("Hal").canSee(fay));
        // Air and effects are changed during spectating; the checks below show that stop brings
        // back the saved 50 air and amplifier 2, not these values.
        fay.setRemainingAir(300);
        fay.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 0));
        run("Fay: /spectate stop");
        assertEquals(SpectatorPlus.prefix + "§7You stopped spectating §eGus§7.", last("Fay"));
        Spectator s = spec("Fay");
        // Stop removes the stand and clears the whole session: no camera, target or mode.
        assertTrue(stands().isEmpty());
        assertFalse(s.isSpectating() || s.hasCamera());
        assertNull(s.getTarget());
        assertNull(s.getSpectateMode());
        assertEquals(from, fay.getLocation());
        assertEquals(GameMode.SURVIVAL, fay.getGameMode());
        assertEquals(50, fay.getRemainingAir());
        assertEquals(2, fay.getActivePotionEffects().iterator().next().getAmplifier());
        assertTrue(player("Hal").canSee(fay));
        // With Restore off, stop leaves Fay in spectator mode at Gus's location; the finally block
        // turns it back on for later tests.
        SpectatorPlus.instance.getConfig().set("Restore", false);
        try {
            run("Fay: /spectate Gus", "click Fay 4", "tick 3", "Fay: /spectate stop");
            assertEquals(GameMode.SPECTATOR, fay.getGameMode());
            assertEquals(player("Gus").getLocation(), fay.getLocation());
        } finally {
            SpectatorPlus.instance.getConfig().set("Restore", true);
        }
    }

    @Test
    void everyCameraModeSpawnsOneSpectatedStandThatMoves() {
        run("join Ivy op 2 64 2", "join Jon 0 64 0");
        // Slots 0–3 and 6–9 are the eight camera modes; slots 4, 5 and 10 (FIRST_PERSON, FREE_CAM,
        // ULTIMATE) are left out.
        for (int slot : new int[] {0, 1, 2, 3, 6, 7, 8, 9}) {
            run("Ivy: /spectate Jon", "click Ivy " + slot, "tick 8");
            String mode = spec("Ivy").getSpectateMode().getRawName();
            ArmorStand a = stand();
            // The stand is an invisible marker without gravity; the mode name is the failure
            // message.
            assertTrue(a.isMarker() && !a.isVisible() && !a.hasGravity(), mode);
            assertSame(a, player("Ivy").getSpectatorTarget(), mode);
            // spawned at the target: only Cam.update (Entity.setLocation) moves it away
            assertNotEquals(player("Jon").getLocation(), a.getLocation(), mode);
            // Stop must remove the stand before the next slot is tried.
            run("Ivy: /spectate stop");
            assertTrue(stands().isEmpty(), mode);
        }
    }

    @Test
    void cameraModesPutTheStandWhereTheirRulesSay() {
        // Kim watches Lou at 0 64 0 with CAMERA_ORBIT, slot 3.
        run("join Kim op 1 64 1", "join Lou 0 64 0", "Kim: /spectate Lou", "click Kim 3", "tick 10");
        ArmorStand a = stand();
        Location orbit = a.getLocation();
        // Orbit rule: 5 blocks out horizontally, at height 65, one above Lou's feet.
        assertEquals(5, flat(orbit, player("Lou").getLocation()), 1e-6);
        assertEquals(65, orbit.getY(), 1e-6);
        // to is the unit vector from the stand to the point one block above Lou; a dot product of
        // 1 with the stand's facing means it looks straight at that point.
        Vector to = player("Lou").getLocation().add(0, 1, 0).toVector().subtract(orbit.toVector()).normalize(), d = orbit.getDirection();
        assertEquals(1, d.getX() * to.getX() + d.getY() * to.getY() + d.getZ() * to.getZ(), 1e-3);
        run("tick");
        // One more tick moves it along the orbit.
        assertNotEquals(orbit, a.getLocation());
        // another camera mode keeps the stand
        run("Kim: /spectate Lou", "click Kim 0", "tick 5");
        assertSame(a, stand());
        // BIRDS_EYE_VIEW, slot 0, sits 11 above Lou's 64 at 0 75 0 and looks straight down with
        // pitch 90.
        at(a, 0, 75, 0, 1e-6);
        assertEquals(90, a.getLocation().getPitch(), 1e-3);
        // CAMERA_FOLLOW, slot 1, stays at the bird's-eye spot for the first 90 ticks, and within
        // 20 more it reaches the orbit distance of 5 at height 65.
        run("Kim: /spectate Lou", "click Kim 1", "tick 90");
        at(a, 0, 75, 0, 1e-6);
        run("tick 20");
        assertEquals(5, flat(a.getLocation(), player("Lou").getLocation()), 1e-6);
        assertEquals(65, a.getLocation().getY(), 1e-6);
        // THIRD_PERSON, slot 7, sits 3 blocks behind Lou at 65: at z -3 while Lou has yaw 0, and
        // at x +3 once Lou turns to yaw 90.
        run("Kim: /spectate Lou", "click Kim 7", "tick 5");
        at(a, 0, 65, -3, 1e-6);
        run("move Lou 0 64 0 90 0", "tick 5");
        at(a, 3, 65, 0, 1e-6);
        // GAME_PERSPECTIVE, slot 6, settles within 0.1 of 0 65 5 after 60 ticks.
        run("Kim: /spectate Lou", "click Kim 6", "tick 60");
        at(a, 0, 65, 5, 0.1);
        // CAMERA_FOLLOW2, slot 2, stays 5 blocks from Lou even after Lou moves 20 blocks away.
        run("Kim: /spectate Lou", "click Kim 2", "move Lou 20 64 0", "tick 10");
        assertEquals(5, flat(a.getLocation(), player("Lou").getLocation()), 1e-6);
        // TRACKING_SHOT, slot 8, rises 0.1 over 10 ticks while staying 5 blocks out;
        // TRACKING_SHOT2, slot 9, falls 0.1 over 10 ticks once 300 ticks have passed.
        run("Kim: /spectate Lou", "click Kim 8", "tick 5");
        double y = a.getLocation().getY();
        run("tick 10");
        assertEquals(y + 0.1, a.getLocation().getY(), 1e-6);
        assertEquals(5, flat(a.getLocation(), player("Lou").getLocation()), 1e-6);
        run("Kim: /spectate Lou", "click Kim 9", "tick 300");
        y = a.getLocation().getY();
        run("tick 10");
        assertEquals(y - 0.1, a.getLocation().getY(), 1e-6);
        // a mode without a camera removes it
        run("Kim: /spectate Lou", "click Kim 4", "tick 12");
        assertTrue(stands().isEmpty());
        assertFalse(spec("Kim").hasCamera());
        assertSame(player("Lou"), player("Kim").getSpectatorTarget());
        run("Kim: /spectate stop");
    }

    @Test
    void firstPersonWatchesTheTargetAndFreeCamPullsBack() {
        // FIRST_PERSON attaches Ola straight to Pam at 20 64 0, with no stand.
        run("join Ola op 3 64 3", "join Pam 20 64 0", "Ola: /spectate Pam", "click Ola 4", "tick 12");
        assertSame(player("Pam"), player("Ola").getSpectatorTarget());
        assertTrue(stands().isEmpty());
        // FREE_CAM, slot 5, lets Ola leave Pam; at x 11, 9 blocks from Pam, Ola stays where moved.
        run("Ola: /spectate Pam", "click Ola 5", "tick 5", "move Ola 11 64 0", "tick 2");
        assertNull(player("Ola").getSpectatorTarget());
        assertEquals(11, player("Ola").getLocation().getX());
        // At x 10, 10 blocks away, Ola is pulled back onto Pam's location, so 9 blocks are allowed
        // and 10 are not.
        run("move Ola 10 64 0", "tick 2");
        assertEquals(player("Pam").getLocation(), player("Ola").getLocation());
        run("Ola: /spectate stop");
    }

    @Test
    void ultimateRunsAnotherModeAndPicksAgainAfterTheCooldown() {
        run("join Quin op 2 64 2", "join Rex 0 64 0", "Quin: /spectate Rex");
        List<SpectateMode> modes = SPApi.getSpectateModeManager().getRegisteredSpectateModes();
        // all keeps the full registered order, so the finally block can refill the manager's own
        // list that this test edits.
        List<SpectateMode> all = new ArrayList<>(modes);
        int cooldown = Variables.ULTIMATE_MODE_CHANGE_COOLDOWN;
        try {
            // every call picks; a pick of ULTIMATE itself becomes FIRST_PERSON
            modes.removeIf(m -> !m.getRawName().matches("FIRST_PERSON|ULTIMATE"));
            // With a cooldown of 0 and only FIRST_PERSON and ULTIMATE left, Quin ends attached to
            // Rex directly, and stand() requires exactly one armor stand.
            Variables.ULTIMATE_MODE_CHANGE_COOLDOWN = 0;
            run("click Quin 10", "tick 30");
            stand();
            assertSame(player("Rex"), player("Quin").getSpectatorTarget());
            // Slot 0 becomes BIRDS_EYE_VIEW and the cooldown of 1 delays the next pick: 15 ticks
            // later Quin is still on Rex, 25 ticks later on the stand at the bird's-eye spot 0 75
            // 0.
            modes.set(0, all.get(0));
            assertEquals("BIRDS_EYE_VIEW", modes.get(0).getRawName());
            Variables.ULTIMATE_MODE_CHANGE_COOLDOWN = 1;
            run("tick 15");
            assertSame(player("Rex"), player("Quin").getSpectatorTarget());
            run("tick 10");
            assertSame(stand(), player("Quin").getSpectatorTarget());
            at(stand(), 0, 75, 0, 1e-6);
        } finally {
            modes.clear();
            modes.addAll(all);
            Variables.ULTIMATE_MODE_CHANGE_COOLDOWN = cooldown;
            run("Quin: /spectate stop");
        }
    }

    @Test
    void blocksFarTargetsAndWorldChangesRedoTheCamera() {
        // Mia at 0 64 40 is on Nat directly after the first tick, with no stand; the bird's-eye
        // stand takes over within 5 more ticks.
        run("join Mia op 0 64 40", "join Nat 0 64 0", "Mia: /spectate Nat", "click Mia 0", "tick");
        assertSame(player("Nat"), player("Mia").getSpectatorTarget());
        assertTrue(stands().isEmpty());
        run("tick 5");
        assertSame(stand(), player("Mia").getSpectatorTarget());
        // Stone at 0 74 0 lies between the bird's-eye spot 0 75 0 and Nat, so Mia goes back to
        // Nat; with IGNORE_BLOCKS_IN_WAY set, the stand is used again.
        run("block world 0 74 0 STONE", "tick 5");
        assertSame(player("Nat"), player("Mia").getSpectatorTarget());
        Variables.IGNORE_BLOCKS_IN_WAY = true;
        try {
            run("tick 5");
            assertSame(stand(), player("Mia").getSpectatorTarget());
        } finally {
            // The static flag and the block are reset here so later tests are not affected.
            Variables.IGNORE_BLOCKS_IN_WAY = false;
            run("block world 0 74 0 AIR");
        }
        ArmorStand a = stand();
        // Nat moving to the end brings a new stand there, at the same bird's-eye spot 0 75 0.
        run("move Nat 0 64 0 end", "tick 8");
        ArmorStand b = stand();
        assertNotSame(a, b);
        assertEquals("end", b.getWorld().getName());
        assertSame(b, player("Mia").getSpectatorTarget());
        at(b, 0, 75, 0, 1e-6);
        // A jump of 100 blocks within the same world also brings a new stand, above the new spot.
        run("move Nat 0 64 100 end", "tick 12");
        assertNotSame(b, stand());
        assertSame(stand(), player("Mia").getSpectatorTarget());
        at(stand(), 0, 75, 100, 1e-6);
        // a plug-in clears the target: the camera waits for a new one
        spec("Mia").setTarget(null);
        run("tick 5");
        // A target is set again before stopping.
        spec("Mia").setTarget(player("Nat"));
        run("Mia: /spectate stop");
    }

    @Test
    void gamePerspectiveAndCameraFollow2FollowIntoAnotherWorld() {
        // Sue uses GAME_PERSPECTIVE, slot 6, from 0 64 10.
        run("join Sue op 0 64 10", "join Ted 0 64 0", "Sue: /spectate Ted", "click Sue 6", "tick 10");
        // both in another world at once: the camera is still in the first one for a tick
        run("move Ted 0 64 0 end", "move Sue 0 64 3 end", "tick 10");
        // After 10 ticks the stand is in the end at height 65, and Sue is attached to it.
        assertEquals("end", stand().getWorld().getName());
        assertSame(stand(), player("Sue").getSpectatorTarget());
        assertEquals(65, stand().getLocation().getY(), 1e-6);
        // CAMERA_FOLLOW2 built its ring in the end
        run("Sue: /spectate Ted", "click Sue 2", "tick 5", "move Ted 0 64 0 nether", "tick 10");
        // The ring is rebuilt in the nether: 5 blocks out at height 65.
        assertEquals("nether", stand().getWorld().getName());
        assertEquals(5, flat(stand().getLocation(), player("Ted").getLocation()), 1e-6);
        assertEquals(65, stand().getLocation().getY(), 1e-6);
        run("Sue: /spectate stop");
    }

    @Test
    void aCameraWithoutTargetInABlockLeavesItsCentreWhereItIs() {
        // Stone fills 0 70 0, the block that holds the centre.
        run("join Uli", "block world 0 70 0 STONE");
        Location centre = new Location(player("Uli").getWorld(), 0.5, 70, 0.5);
        Camera camera = SPApi.getCameraManager().createCamera(centre.clone());
        camera.setCenter(centre); // radius 0: the whole orbit lies in the block
        camera.setHeight(1);
        spec("Uli").setCamera(camera);
        player("Uli").setGameMode(GameMode.SPECTATOR);
        // Both TRACKING_SHOT modes are run twice by calling execute directly, outside the
        // scheduler.
        for (SpectateMode mode : SPApi.getSpectateModeManager().getRegisteredSpectateModes()) {
            if (mode.getRawName().startsWith("TRACKING_SHOT")) {
                mode.execute(spec("Uli"));
                mode.execute(spec("Uli"));
            }
        }
        spec("Uli").setCamera(null);
        run("block world 0 70 0 AIR");
        // The centre's y must still be 70 after those calls, so neither mode moved it up or down.
        assertEquals(70, centre.getY());
    }
}
