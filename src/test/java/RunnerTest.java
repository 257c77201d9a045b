/*
 * Checks Santa's physics on the static Runner directly, without booting the emulator. Each test
 * stands him on a 7-tile roof and replays jumps frame by frame, then compares feet heights and
 * frame counts with the tile grid. Because Runner keeps its state in statics, onARoof is called
 * again inside a test to reset him between two jumps.
 */
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Santa's rules at the 240x320 profile: 20-px tiles, a 30x40 Santa at x = 20, the town
 * scrolling 4 px a frame at the start, as GameScreen runs him.
 */
public class RunnerTest {
    // his feet on a roof 7 tiles high
    private static final int ROOF = 320 - 7 * 20;

    @Before
    public void onARoof() {
        Runner.setScreenSize(240, 320);
        GameGraphics.santaWidth = 30;
        GameGraphics.santaHeight = 40;
        Runner.setGrounded(true);
        // The y given is his top; getY then reads his feet, 140 + 40 = 180, and getX his front
        // edge, 20 + 30 = 50.
        Runner.setPosition(20, ROOF - 40);
    }

    /**
     * Jumps as GameScreen does: force 20 at the press, then 2 more each frame the key is
     * held, up to 50. Returns his feet in each frame after the press.
     */
    private static int[] jump(int heldFrames, int frames) {
        int force = 20;
        Runner.setJumpForce(force);
        Runner.jump();
        int[] feet = new int[frames];
        for (int f = 0; f < frames; f++) {
            if (f < heldFrames) {
                // Held, the force goes 22, 24 and so on, reaching the cap of 50 after 15 frames.
                force = Math.min(force + 2, 50);
                Runner.setJumpForce(force);
            }
            Runner.update();
            feet[f] = Runner.getY();
        }
        return feet;
    }

    /** The frame in which his front edge reaches the roof across the gap, jumping at its edge. */
    private static int reachingTheRoofAcross(int gapTiles) {
        // The gap's width plus 10 px at 4 px a frame: 7 tiles give (140 + 10) / 4 = 37, and 4
        // tiles give (80 + 10) / 4 = 22.
        return (gapTiles * 20 + 10) / 4;
    }

    private static int highest(int[] feet) {
        // Starting at ROOF makes a jump that never rises count as height 0.
        int top = ROOF;
        for (int y : feet) {
            top = Math.min(top, y);
        }
        return top;
    }

    private static int framesInTheAir(int[] feet) {
        int f = 0;
        // Counts frames up to the first one whose feet are back at roof level or lower.
        while (f < feet.length && feet[f] < ROOF) {
            f++;
        }
        return f;
    }

    @Test
    public void aFullJumpCrossesSevenTilesOntoARoofTwoHigherAndATapFourOnTheLevel() {
        int[] held = jump(100, 100);
        // ROOF - 40 is two tiles higher; a tap must clear four tiles level but not seven tiles up
        // two.
        assertTrue(held[reachingTheRoofAcross(7)] <= ROOF - 40);

        onARoof();
        int[] tap = jump(0, 100);
        assertTrue(tap[reachingTheRoofAcross(4)] <= ROOF);
        assertTrue("a tap falls short of seven tiles up two", tap[reachingTheRoofAcross(7)] > ROOF - 40);
    }

    @Test
    public void aHeldJumpIsClearlyHigherAndLongerThanATap() {
        int[] tap = jump(0, 150);
        onARoof();
        int[] held = jump(150, 150);
        // Held, the top must be at least twice as high above the roof and the flight more than 10
        // frames longer.
        assertTrue(ROOF - highest(held) >= 2 * (ROOF - highest(tap)));
        assertTrue(framesInTheAir(held) > framesInTheAir(tap) + 10);
    }

    @Test
    public void heRisesThenFallsAndFallingDoesNotCutTheRise() {
        Runner.jump();
        Runner.update();
        assertTrue(Runner.isJumping());
        assertFalse("no landing on the way up", Runner.isFalling());
        assertTrue(Runner.getVelocity() < 0);
        // While rising his velocity is negative and his state is 0, not the state 1 he has on a
        // roof.
        assertEquals(0, Runner.getState());

        Runner.startFalling();
        Runner.update();
        assertTrue(Runner.isJumping());

        Runner.jump();
        int guard = 0;
        // The guard caps the loop at 200 frames, so a jump that never ends fails the asserts
        // instead of hanging.
        while (Runner.isJumping() && guard++ < 200) {
            Runner.update();
        }
        assertTrue(Runner.isFalling());
        assertTrue(Runner.getVelocity() >= 0);
    }

    @Test
    public void runningOffARoofFallsAndCannotJumpInTheAir() {
        Runner.startFalling();
        assertTrue(Runner.isFalling());
        // Once falling, a jump is refused; after 10 frames his feet are below the roof.
        Runner.jump();
        assertFalse(Runner.isJumping());
        for (int f = 0; f < 10; f++) {
            Runner.update();
        }
        assertTrue(Runner.getY() > ROOF);
    }

    @Test
    public void aWallStopsTheRise() {
        Runner.jump();
        Runner.update();
        // Zero velocity on the way up counts as hitting a wall: the jump ends and he falls.
        Runner.setVelocity(0);
        assertFalse(Runner.isJumping());
        assertTrue(Runner.isFalling());
    }

    @Test
    public void aDroppedRunnerFallsOutOfTheScreenAndNeverLands() {
        Runner.drop();
        // Dropped, he is not falling onto a roof, so after 100 frames he is below the 320-px
        // screen.
        assertFalse(Runner.isFalling());
        for (int f = 0; f < 100; f++) {
            Runner.update();
        }
        assertTrue(Runner.getY() > 320);
    }

    @Test
    public void aWallInAJumpOrRightAfterALandingDropsHimOutOfTheScreen() {
        jump(0, 5);
        // Losing the ground in mid-jump means no landing: he drops out of the screen.
        Runner.setGrounded(false);
        assertFalse("no landing", Runner.isFalling());
        for (int f = 0; f < 100; f++) {
            Runner.update();
        }
        assertTrue(Runner.getY() > 320);

        Runner.setPosition(20, ROOF - 40);
        // Losing the ground twice from standing is the after-landing case this test names; then a
        // jump is refused and he drops too.
        Runner.setGrounded(false);
        Runner.setGrounded(false);
        Runner.jump();
        assertFalse("no jump in the fall", Runner.isJumping());
        for (int f = 0; f < 100; f++) {
            Runner.update();
        }
        assertTrue(Runner.getY() > 320);
    }

    @Test
    public void afterALandingHeRunsOnAndJumpsAgain() {
        jump(0, 5);
        Runner.setPosition(20, ROOF - 40);
        // A single loss of the ground after landing leaves him standing: state 0, feet at 180,
        // front edge at 50, and able to jump.
        Runner.setGrounded(false);
        assertEquals("no charging on this roof", 0, Runner.getState());
        assertEquals(ROOF, Runner.getY());
        assertEquals(50, Runner.getX());
        Runner.jump();
        assertTrue(Runner.isJumping());

        Runner.setPosition(20, ROOF - 40);
        assertEquals("placed on a roof, he charges again", 1, Runner.getState());
    }
}
