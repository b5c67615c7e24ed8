/*
 * Registers the library SmsReceiver under this app's package, adding no behavior.
 */
package com.quanero.many_app.service;

import com.quanero.iconnect.service.SmsReceiver;

public class xSmsReceiver extends SmsReceiver {

}
