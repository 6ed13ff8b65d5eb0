package com.zalnodex.instabeauty.picmakeover.jd12;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would, under Robolectric (the host here): run with
 * {@code mvn -q test -Dtest=AppLauncher [-Donline=false]}. It puts the device online (unless
 * -Donline=false), starts the launcher activity, lets its delays pass, follows each activity it
 * starts and draws the screen it reaches to target/screen-&lt;Activity&gt;.png. Not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	
	@Test
	public void start() throws Exception {
		// Only the exact string "false" turns the network off. An unset property means online.
		setOnline(!"false".equals(System.getProperty("online")));
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (true) {
			// Ten seconds of main-looper time lets delays and posted starts run before the next
			// started activity is read.
			shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The walk ends at the first activity that starts no other.
			if (next == null) {
				break;
			}
			Class<? extends Activity> type =
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
		File png = draw(activity);
		System.out.println("Screen reached: " + activity.getClass().getName() + " (" + png + ")");
	}
	
	/** Sets the platform's active network, as a device on Wi-Fi or one without a network has it. */
	public static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline is a null active network, which is how the platform reports no connection.
		NetworkInfo info = online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		shadowOf(manager).setActiveNetworkInfo(info);
	}
	
	/** Draws the activity's window to target/screen-&lt;name&gt;.png. */
	public static File draw(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory, so a target folder must exist there.
		File png = new File("target", "screen-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png.getAbsoluteFile();
	}
}
