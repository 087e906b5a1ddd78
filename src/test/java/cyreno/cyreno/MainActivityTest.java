/*
 * Checks that the splash screen chooses its next screen after a delay, depending on whether a user
 * is saved.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PruebaBase {

	private String abreTrasSplash() {
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing has started at 1400 ms but something has by 1500 ms, which pins the delay
		// between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(actividad).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(actividad).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void sinUsuarioAbreLoginYConUsuarioMenuwebox() {
		assertEquals(Login.class.getName(), abreTrasSplash());
		// Saving a user before a second, fresh splash switches the target to Menuwebox.
		conf.SetUserDatos("600111222", "clave");
		assertEquals(Menuwebox.class.getName(), abreTrasSplash());
	}
}
