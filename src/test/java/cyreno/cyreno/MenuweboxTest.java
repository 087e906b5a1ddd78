package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Checks that both Menuwebox buttons open their screens. It then builds each opened screen from
 * the intent it received, with a saved user, so any crash while starting that screen fails the
 * test.
 */
public class MenuweboxTest extends PruebaBase {

	@Test
	public void abreLasDosPantallasDeLlamada() throws Exception {
		conf.SetUserDatos("600111222", "clave");
		Menuwebox menu = Robolectric.buildActivity(Menuwebox.class).setup().get();
		menu.findViewById(R.id.btn_menullamar).performClick();
		// Peeked before abierta consumes it, so the same intent can start the screen below.
		Intent menullamar = shadowOf(menu).peekNextStartedActivity();
		assertEquals(Menullamar.class.getName(), abierta(menu));
		Robolectric.buildActivity(Menullamar.class, menullamar).setup();
		menu.findViewById(R.id.btn_llamar).performClick();
		Intent llamar = shadowOf(menu).peekNextStartedActivity();
		assertEquals(Llamar.class.getName(), abierta(menu));
		Robolectric.buildActivity(Llamar.class, llamar).setup();
	}
}
