package app.notification;

/**
 * An action of a notification; NotificationBuilder keeps a list of them.
 */
public final class NotificationAction
{
}
