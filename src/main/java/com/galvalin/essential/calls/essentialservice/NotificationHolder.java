/*
 * Holds the foreground notification built by EssentialService.onStartCommand.
 */
package com.galvalin.essential.calls.essentialservice;

import android.app.Notification;

public final class NotificationHolder {
    Notification notification;
}
