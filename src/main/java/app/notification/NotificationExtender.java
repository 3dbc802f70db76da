package app.notification;

/**
 * An extender of a notification; NotificationBuilder keeps a list of them.
 */
public final class NotificationExtender
{
}
