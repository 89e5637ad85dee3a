package com.renletix.smartparking.app;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import com.renletix.smartparking.app.application.MyApplication;

import parkserver.ParkServer;

/** The tests' server stand-in: one per run, on the port that the build reserved (parkserver.port). */
public final class StandInServer {

	private static ParkServer server;

	public static synchronized ParkServer get() throws Exception {
		if (server == null) {
			server = new ParkServer();
			server.start(Integer.getInteger("parkserver.port"));
		}
		return server;
	}

	/** Runs the main looper until done says so (a Volley reply has come back), for 10 s at most. */
	public static void loopUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** The next screen that a started, once it has started one (10 s at most). */
	public static Intent next(Activity a) throws InterruptedException {
		loopUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Cancels the requests still on their way, so that no reply reaches the next test of the class. */
	public static void dropReplies() {
		MyApplication.mQueue.cancelAll(request -> true);
	}
}
