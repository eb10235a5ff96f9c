package backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.Callable;

/** The host's part: the stand-in back end, a device's network state, and waiting for replies. */
public final class Host {
	private static BackendStandIn server;

	public static synchronized BackendStandIn server() throws IOException {
		if (server == null)
			server = new BackendStandIn(9001);
		return server;
	}

	/** Makes Wi-Fi the active, connected network, named as a device names it. */
	public static void wifi(Context context) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/** Runs the main looper until the condition holds; false after 10 s. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
		}
		return false;
	}
}
