package com.raltavo.secondscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import server.LeagueServer;

/**
 * Starts the app the way its host would (README, "Start the app"): the stand-in backend on the app's
 * server port with the data folder -Dleague.data (default stubs/server/data), then SplashActivity,
 * then each screen the current one starts, until one starts nothing for ten seconds. Each screen
 * reached is printed and drawn to target/screens/N-Name.png. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		LeagueServer server = new LeagueServer(new File(System.getProperty("league.data", "stubs/server/data")));
		server.start(URI.create(SettingsManager.SERVER_BASE_URL).getPort());
		File screens = new File("target/screens");
		screens.mkdirs();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.raltavo.secondscreen", SplashActivity.class.getName());
			for (int n = 1; intent != null; n++) {
				Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				intent = null;
				for (int waited = 0; intent == null && waited < 10000; waited += 250) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
					intent = shadowOf(screen).getNextStartedActivity();
				}
				String name = screen.getClass().getSimpleName();
				System.out.println("Screen " + n + ": " + name);
				View root = screen.getWindow().getDecorView();
				Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(picture));
				try (FileOutputStream png = new FileOutputStream(new File(screens, n + "-" + name + ".png"))) {
					picture.compress(Bitmap.CompressFormat.PNG, 100, png);
				}
			}
		} finally {
			server.stop();
		}
	}
}
