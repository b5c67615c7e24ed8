/*
 * App-local in-call screen that inherits all of its behaviour from InCallActivity.
 */
package com.quanero.many_app;

import com.quanero.iconnect.ui.incall.InCallActivity;

public class xInCallActivity extends InCallActivity {
}
