/*
 * A base style used once the native builder exists. apply sets a big-text style holding the
 * builder's whole text, and addCompatExtras tags the extras.
 */
package app.notification;

import android.app.Notification;
import android.os.Bundle;

/**
 * Gives the notification its expanded text: the whole text of its builder.
 */
public class NotificationStyle
{
    public static final String EXTRA_STYLE = "app.notification.STYLE";

    public NotificationBuilder builder;

    public void apply(NotificationBuilderImpl impl)
    {
        impl.nativeBuilder.setStyle(new Notification.BigTextStyle().bigText(impl.builder.text));
    }

    /**
     * Records which style built the notification.
     */
    public void addCompatExtras(Bundle extras)
    {
        // getClass gives the runtime class, so a subclass records its own name.
        extras.putString(EXTRA_STYLE, getClass().getName());
    }
}
