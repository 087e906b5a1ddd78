/*
 * Checks the Llamar screen against the local test server with a saved user. It covers the balance
 * button text, calls to a typed number and to a contact, the rejection dialog, the
 * connection-error message, and emergency numbers going to the phone's own dialer.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LlamarTest extends PruebaBase {

	@Before
	public void entrar() {
		// Every request below carries these values as datousuario and datopass.
		conf.SetUserDatos("600111222", "clave");
	}

	@Test
	public void muestraElSaldoOGuiones() throws Exception {
		// The balance is the text after "OK: " plus a euro sign, so this reply shows "12.50 €". A
		// "NO" reply shows dashes instead.
		respuestas.put("calcsaldo.php", "OK: 12.50");
		Button saldo = (Button) Robolectric.buildActivity(Llamar.class).setup().get().findViewById(R.id.btn_saldo);
		esperar(() -> saldo.getText().toString().equals("12.50 €"));
		assertEquals(View.VISIBLE, saldo.getVisibility());
		assertEquals("calcsaldo.php datousuario=600111222&datopass=clave", peticiones.get(0));

		respuestas.put("calcsaldo.php", "NO: sin saldo");
		Button guiones = (Button) Robolectric.buildActivity(Llamar.class).setup().get().findViewById(R.id.btn_saldo);
		esperar(() -> guiones.getText().toString().equals(" - - - - €"));
	}

	@Test
	public void llamaAlNumeroYAlContactoYAtiendeLaRespuesta() throws Exception {
		Llamar llamar = Robolectric.buildActivity(Llamar.class).setup().get();
		respuestas.put("llamada.php", "okwebox");
		((EditText) llamar.findViewById(R.id.destinollam)).setText("600123456");
		llamar.findViewById(R.id.btn_lanzarllam).performClick();
		assertEquals(Efectuando_Llamada.class.getName(), abierta(llamar));
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=600123456", peticiones.get(peticiones.size() - 1));

		// The second colon-separated field of this reply, "Saldo insuficiente", becomes the dialog
		// message.
		respuestas.put("llamada.php", "NO: Saldo insuficiente: Recarga: Menullamar");
		ListView lista = (ListView) llamar.findViewById(R.id.lv);
		// Position 1 is the second contact, whose number 611222333 appears in the request checked
		// below. The confirmation's negative button places the call.
		lista.performItemClick(null, 1, 1);
		pulsa(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		AlertDialog rechazo = dialogo("Imposible llamar");
		assertEquals("Saldo insuficiente", shadowOf(rechazo).getMessage());
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=611222333", peticiones.get(peticiones.size() - 1));
		pulsa(rechazo, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Llamar.class.getName(), abierta(llamar));
	}

	@Test
	public void sinServidorLoDiceYLasUrgenciasVanAlTelefono() throws Exception {
		Llamar llamar = Robolectric.buildActivity(Llamar.class).setup().get();
		EditText numero = (EditText) llamar.findViewById(R.id.destinollam);
		// With the server stopped, the request fails and the connection-error text is shown.
		parar();
		numero.setText("600123456");
		llamar.findViewById(R.id.btn_lanzarllam).performClick();
		assertEquals("No se ha podido conectar con el servidor", shadowOf(dialogo("Imposible llamar")).getMessage());
		// 112 skips the server and is handed to the telecom package.
		numero.setText("112");
		llamar.findViewById(R.id.btn_lanzarllam).performClick();
		assertEquals("com.android.server.telecom", shadowOf(llamar).getNextStartedActivity().getPackage());
	}
}
