import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Santa: runs on the roofs, jumps the gaps and falls.
 * x is in pixels; y and the vertical speed are in 1/16 pixel.
 */
public final class Runner {
    private static final int FP = 4;

    private static int x = 0;
    private static int y = 0;
    // negative while rising
    private static int velocity = 0;
    private static int jumpForce = 20;
    private static int jumpStartY = 0;
    private static boolean inAir = false;
    private static boolean rising = false;
    private static boolean dropped = false;
    // on a roof where the key press charges the jump
    private static boolean grounded = true;
    // put on a roof by setPosition and not yet told what roof it is
    private static boolean placed = false;
    private static int frame = 0;
    private static int frameTick = 0;

    // per profile, in 1/16 pixel a frame
    private static int riseSpeed = 80;
    private static int gravity = 4;
    private static int maxFallSpeed = 160;
    // rise for each unit of jump force
    private static int forceUnit = 32;

    static void setScreenSize(int width, int height) {
        riseSpeed = (height << FP) / 64;
        gravity = height / 80;
        maxFallSpeed = (height << FP) / 32;
        forceUnit = (height << FP) / 160;
    }

    /**
     * Puts him on a roof at the given top-left corner, a roof that charges the jump
     * until setGrounded says otherwise.
     */
    static void setPosition(int newX, int newY) {
        x = newX;
        y = newY << FP;
        velocity = 0;
        inAir = false;
        rising = false;
        dropped = false;
        grounded = true;
        placed = true;
    }

    /**
     * His front edge.
     */
    static int getX() {
        return x + GameGraphics.santaWidth;
    }

    /**
     * His feet.
     */
    static int getY() {
        return (y >> FP) + GameGraphics.santaHeight;
    }

    static int getVelocity() {
        return velocity;
    }

    static void setVelocity(int newVelocity) {
        velocity = newVelocity;
        rising = inAir && newVelocity < 0;
    }

    static void setJumpForce(int force) {
        jumpForce = force;
    }

    static void jump() {
        if (inAir) {
            return;
        }
        inAir = true;
        rising = true;
        jumpStartY = y;
        velocity = -riseSpeed;
    }

    static boolean isJumping() {
        return rising;
    }

    static boolean isFalling() {
        return inAir && !rising && !dropped;
    }

    /**
     * Runs off a roof; a jump in the air goes on as it was.
     */
    static void startFalling() {
        if (inAir) {
            return;
        }
        inAir = true;
        velocity = 0;
    }

    /**
     * He has missed the roof and falls out of the screen.
     */
    static void drop() {
        dropped = true;
        inAir = true;
        rising = false;
    }

    static int getState() {
        return !inAir && grounded ? 1 : 0;
    }

    /**
     * Right after setPosition, whether the roof charges the jump; at any other time false
     * means he has run into a wall, and he falls out of the screen.
     */
    static void setGrounded(boolean onChargingRoof) {
        if (!onChargingRoof && !placed) {
            drop();
        }
        grounded = onChargingRoof;
        placed = false;
    }

    static void update() {
        placed = false;
        if (!inAir) {
            if (++frameTick > 1) {
                frameTick = 0;
                frame = (frame + 1) % 3;
            }
            return;
        }
        if (rising) {
            y += velocity;
            if (jumpStartY - y >= jumpForce * forceUnit) {
                rising = false;
                velocity = 0;
            }
        } else {
            velocity = Math.min(velocity + gravity, maxFallSpeed);
            y += velocity;
        }
    }

    static void paint(int groundY, Graphics g) {
        Sprite sprite = GameGraphics.santaSprite;
        if (sprite == null) {
            return;
        }
        sprite.setFrame(frame);
        sprite.setPosition(x, (y >> FP) + groundY);
        sprite.paint(g);
    }
}
