package com.quanero.iconnect.xmpp;

import com.quanero.iconnect.service.SipService;

/** Plain stand-in for the maker's XMPP engine (library com.quanero.iconnect): runs as the SIP stand-in does, no XMPP stack. */
public class xmppService extends SipService {
}
