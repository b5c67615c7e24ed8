package com.quanero.many_app.service;

import com.quanero.iconnect.service.SipService;

/**
 * Adds nothing to SipService; all behavior is inherited.
 */
public class xSipService extends SipService {
}
