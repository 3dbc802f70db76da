/*
 * Copies a NotificationBuilder's collected values into a platform Notification.Builder in the
 * constructor, so nativeBuilder is complete once construction returns. NotificationStyle.apply
 * then adds its style to nativeBuilder and reads the text back through builder.
 */
package app.notification;

import android.app.Notification;
import android.os.Bundle;

/**
 * Gives a platform Notification.Builder the fields that a NotificationBuilder collected.
 */
public final class NotificationBuilderImpl
{
    public final NotificationBuilder builder;
    public final Notification.Builder nativeBuilder;
    public final Bundle extras;

    public NotificationBuilderImpl(NotificationBuilder builder)
    {
        this.builder = builder;
        // A Bundle of this object's own receives the builder's extras. Later puts here leave the
        // builder's bundle untouched, and null extras just leave this one empty.
        extras = new Bundle();
        if (builder.extras != null) {
            extras.putAll(builder.extras);
        }
        Notification notification = builder.notification;
        // The two-argument constructor takes the channel id and needs API 26 or later. When and
        // icon come from the builder's Notification; every other value comes from the builder's
        // fields.
        nativeBuilder = new Notification.Builder(builder.context, builder.channelId)
                .setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setContentIntent(builder.contentIntent)
                .setLargeIcon(builder.largeIcon)
                .setPriority(builder.priority)
                .setShowWhen(builder.showWhen)
                .setLocalOnly(builder.localOnly)
                .setGroupSummary(builder.groupSummary)
                .addExtras(extras);
        // People are added in list order; an empty list adds none.
        for (String person : builder.people) {
            nativeBuilder.addPerson(person);
        }
    }
}
