/*
 * Collects notification settings in public fields and turns them into an Android Notification.
 * build hands this builder to NotificationBuilderImpl and lets any style apply itself. It then
 * builds through the impl's native builder, after which the style can add compatibility extras to
 * the result. setLargeIcon shrinks oversized icons on older platforms, and setStyle links the
 * style back to this builder.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.wagame.SangoCard13Lite.R;

import java.util.ArrayList;

public final class NotificationBuilder
{
    public NotificationBuilder(Context context, String channelId)
    {
        actions = new ArrayList<>();
        extenders = new ArrayList<>();
        invisibleActions = new ArrayList<>();
        showWhen = true;
        localOnly = false;
        notification = new Notification();
        this.context = context;
        this.channelId = channelId;
        // The notification's timestamp is the construction time, not the build time.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        priority = 0;
        people = new ArrayList<>();
        groupSummary = true;
    }

    // Cuts text down to at most 5120 characters.
    public static CharSequence limitText(String text)
    {
        // A null text is returned as null, and a 6000-character text keeps its first 5120
        // characters.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build()
    {
        NotificationBuilderImpl nbi = new NotificationBuilderImpl(this);
        NotificationStyle notificationStyle = nbi.builder.style;
        if (notificationStyle != null) {
            // The style acts on the impl before the native build, so its settings can reach the
            // built notification.
            notificationStyle.apply(nbi);
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = nbi.nativeBuilder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notification = nbi.nativeBuilder.build();
        } else {
            // Below API 24 the collected extras are handed to the native builder before building;
            // on newer levels this method sets no extras.
            nbi.nativeBuilder.setExtras(nbi.extras);
            notification = nbi.nativeBuilder.build();
        }
        if (notificationStyle != null)
        {
            Bundle extras = notification.extras;
            if (extras != null) {
                // Compat extras are added only when a style is set and the built notification has
                // an extras bundle.
                notificationStyle.addCompatExtras(extras);
            }
        }
        return notification;
    }

    public CharSequence title;
    public CharSequence text;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public int priority;
    public boolean groupSummary;
    @Deprecated
    public ArrayList<String> people;
    public Bundle extras;
    public ArrayList<NotificationAction> actions;
    public ArrayList<NotificationExtender> extenders;
    public ArrayList<NotificationAction> invisibleActions;
    public boolean showWhen;
    public String channelId;
    public boolean localOnly;
    public Notification notification;
    public NotificationStyle style;
    public Context context;

    public void setLargeIcon(Bitmap icon)
    {
        // Older platforms need the icon scaled down to the compat maximum size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1)
        {
            // icon must be non-null here. From API 27 on, this block is skipped and the icon is
            // stored as given.
            Resources res = context.getResources();
            int maxWidth = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (icon.getWidth() > maxWidth || icon.getHeight() > maxHeight)
            {
                // One ratio scales both sides, so the aspect ratio is kept, and Math.max(1, ...)
                // avoids division by zero. With a 64x64 maximum, a 128x96 icon gives ratio
                // min(0.5, 0.667) = 0.5 and becomes 64x48.
                double ratio = Math.min((double) maxWidth / Math.max(1, icon.getWidth()),
                        (double) maxHeight / Math.max(1, icon.getHeight()));
                icon = Bitmap.createScaledBitmap(icon, (int) Math.ceil(ratio * icon.getWidth()),
                        (int) Math.ceil(ratio * icon.getHeight()), true);
            }
        }
        largeIcon = icon;
    }

    public void setStyle(NotificationStyle style)
    {
        if (this.style != style)
        {
            this.style = style;
            // The recursive call returns at once because this.style now equals style. style must
            // be non-null whenever it differs from the current one.
            if (this.style.builder != this)
            {
                this.style.builder = this;
                this.setStyle(this.style);
            }
        }
    }
}
