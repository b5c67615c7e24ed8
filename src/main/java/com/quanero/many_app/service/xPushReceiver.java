/*
 * Registers the library PushReceiver under this app's package, adding no behavior.
 */
package com.quanero.many_app.service;

import com.quanero.iconnect.service.PushReceiver;

public class xPushReceiver extends PushReceiver {
}
