/*
 * Checks NotificationBuilder under Robolectric. build must copy the title, text, when, priority,
 * large icon, style and channel into the platform Notification. setLargeIcon must scale a big
 * bitmap only when SDK_INT is below 27, and setStyle must link builder and style both ways.
 * limitText must trim long text to 5120 characters.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buildsTheNotificationFromItsFields() {
        NotificationBuilder builder = new NotificationBuilder(context, "game");
        builder.title = "Your turn";
        builder.text = "The cards are dealt.";
        builder.notification.when = 1234L;
        builder.priority = Notification.PRIORITY_HIGH;
        builder.setLargeIcon(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        builder.setStyle(new NotificationStyle());

        Notification notification = builder.build();

        assertEquals("Your turn", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The cards are dealt.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same text lands in EXTRA_BIG_TEXT as well as EXTRA_TEXT, and the style's class name
        // is stored under NotificationStyle.EXTRA_STYLE.
        assertEquals("The cards are dealt.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(NotificationStyle.class.getName(), notification.extras.getString(NotificationStyle.EXTRA_STYLE));
        assertEquals(32, notification.getLargeIcon().getBitmap().getWidth());
        assertEquals(1234L, notification.when);
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        assertEquals("game", notification.getChannelId());
    }

    @Test
    public void largeIconIsScaledDownBelowApi27Only() {
        Bitmap icon = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        NotificationBuilder builder = new NotificationBuilder(context, "game");
        builder.setLargeIcon(icon);
        // On the test's default SDK level the bitmap is kept as the same object, even at 1280 by
        // 960.
        assertSame(icon, builder.largeIcon);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so ReflectionHelpers overwrites it; the finally block
        // restores it so that later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            int max = context.getResources().getDimensionPixelSize(com.wagame.SangoCard13Lite.R.dimen.compat_notification_large_icon_max_width);
            builder.setLargeIcon(icon);
            // At API 26 the 1280 by 960 icon is scaled to the dimen's max width with its 4:3 ratio
            // kept, so its height becomes max * 3 / 4.
            assertEquals(max, builder.largeIcon.getWidth());
            assertEquals(max * 3 / 4, builder.largeIcon.getHeight());
            Bitmap small = Bitmap.createBitmap(max, 10, Bitmap.Config.ARGB_8888);
            // A bitmap already no wider than max is kept as the same object, not copied.
            builder.setLargeIcon(small);
            assertSame(small, builder.largeIcon);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void setStyleLinksTheStyleAndRejectsNull() {
        NotificationBuilder builder = new NotificationBuilder(context, "game");
        NotificationStyle style = new NotificationStyle();
        builder.setStyle(style);
        assertSame(builder, style.builder);
        assertSame(style, builder.style);
        // A null style is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> builder.setStyle(null));
    }

    @Test
    public void limitTextCutsAt5120Characters() {
        String longText = "a".repeat(6000);
        // Text longer than 5120 characters is cut to its first 5120; text of exactly 5120 comes
        // back as the same object, and null gives null.
        assertEquals(longText.substring(0, 5120), NotificationBuilder.limitText(longText).toString());
        String exact = "b".repeat(5120);
        assertSame(exact, NotificationBuilder.limitText(exact));
        assertNull(NotificationBuilder.limitText(null));
    }
}
