/*
 * Checks MotionState's stepping toward a target and the static drawCards. drawCards draws 104 card
 * states from sheets 4 and 7, ordered by frame, and each flag picks a different way of drawing.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import platform.Bitmap2;

public class MotionStateTest extends ScreenTest {
    @Test
    public void stepsMoveTowardTheTargetAndSnapToIt() {
        MotionState card = new MotionState();
        card.posX = 10;
        card.accumX = 1000;
        card.targetX = 20;
        card.velocityX = 250;
        card.posY = 50;
        card.accumY = 5000;
        card.targetY = 45;
        card.velocityY = -300;
        int[] xs = new int[5];
        for (int i = 0; i < 5; i++) {
            card.stepX();
            xs[i] = card.posX;
        }
        // The expected x values follow accumX / 100 as 250 is added: 1250, 1500, 1750 and 2000
        // give 12, 15, 17 and 20, and x then stays at the target.
        assertArrayEquals(new int[] {12, 15, 17, 20, 20}, xs);
        card.stepY();
        assertEquals(47, card.posY);
        assertFalse(card.atTarget());
        // 4400 would pass 45, so the second step snaps to the target.
        card.stepY();
        assertTrue(card.atTarget());
        // With no velocity, x does not move even though the target changed.
        card.velocityX = 0;
        card.targetX = 90;
        card.stepX();
        assertEquals(20, card.posX);
    }

    private static MotionState card(int frame, int flags, int sprite, int level) {
        MotionState card = new MotionState();
        card.frame = frame;
        card.flags = flags;
        card.sprite = sprite;
        card.level = level;
        // x is ten times the frame, so each expected line's x shows which card was drawn.
        card.posX = 10 * frame;
        card.posY = 100;
        return card;
    }

    @Test
    public void drawCardsDrawsInFrameOrderWithEachFlagsVariant() {
        MotionState[] cards = new MotionState[104];
        for (int i = 0; i < 104; i++) {
            // Flag 0x8 fills every other slot; no expected line is at x 0, where those cards sit.
            cards[i] = card(0, 0x8, 0, 0);
        }
        cards[20] = card(5, 0x1, 2, 1);
        cards[10] = card(1, 0x1 | 0x4, 12, 0);
        cards[30] = card(3, 0x2, 0, 0);
        cards[40] = card(2, 0x20, 0, 2);
        cards[50] = card(4, 0x4, 0, 0);
        cards[60] = card(6, 0x40, 11, 3);
        cards[70] = card(7, 0x1, 0, 4);
        MotionState.drawCards(screen, null, cards);
        Bitmap2 sheet = SpriteCache.loadImage(4);
        Bitmap2 sheet2 = SpriteCache.loadImage(7);
        // The lifted card is drawn 15 px above its posY of 100.
        String lifted = image(sheet2, 132, 0, 66, 90, 10, 85);
        String open = image(sheet, 132, 90, 66, 90, 50, 100);
        // Lines run by frame 1 to 6, read from their x, and then the lifted and open lines repeat.
        // No line is expected at x 70 for the frame 7 card.
        assertEquals(List.of(lifted, image(sheet, 0, 180, 66, 90, 20, 100, 59, 81), image(sheet2, 198, 90, 28, 36, 30, 100),
                image(sheet2, 198, 0, 66, 90, 40, 94), open, image(sheet2, 66, 270, 66, 90, 60, 100, 43, 58),
                lifted, open), drawn());
    }
}
