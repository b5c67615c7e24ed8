package com.quanero.many_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanero.gate.GateServer;
import com.quanero.iconnect.service.xAppMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// The start: the gate stand-in, then the app as its host launches it; prints the screen that opens.
@RunWith(RobolectricTestRunner.class)
public class ManyAppStart {
	@Test
	public void start() throws Exception {
		GateServer gate = new GateServer(0);
		xAppMgr.setStringValue("APP_CALL_HOST", "127.0.0.1:" + gate.port());
		ManyAppActivity launcher = Robolectric.buildActivity(ManyAppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("ManyApp opens " + shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName());
		gate.stop();
	}
}
