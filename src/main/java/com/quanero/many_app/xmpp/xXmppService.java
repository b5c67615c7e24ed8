/*
 * Exposes the library xmppService under this app's package; all XMPP handling is inherited.
 */
package com.quanero.many_app.xmpp;

import com.quanero.iconnect.xmpp.xmppService;

public class xXmppService extends xmppService {
    // XMPP listener
}
