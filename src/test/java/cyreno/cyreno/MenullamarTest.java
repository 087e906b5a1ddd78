/*
 * Checks Menullamar with a saved user and a days-left reply. It covers the countdown text, calls
 * by typed number and through the contact list, the rejection and connection-error dialogs, and
 * the number rules that keep some destinations off the server. Each test starts from a fresh
 * activity built in abrir.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MenullamarTest extends PruebaBase {

	private Menullamar menu;

	@Before
	public void abrir() {
		conf.SetUserDatos("600111222", "clave");
		// Set before the activity is built, because it asks calcfecha.php on creation.
		respuestas.put("calcfecha.php", "OK: 30 días");
		menu = Robolectric.buildActivity(Menullamar.class).setup().get();
	}

	/**
	 * Types the number and presses the call button, as a user would.
	 */
	private void marca(String numero) {
		((EditText) menu.findViewById(R.id.destinollam)).setText(numero);
		menu.findViewById(R.id.btn_lanzarllam).performClick();
	}

	@Test
	public void muestraLosDiasQueQuedan() throws Exception {
		// The text after "OK: " becomes the countdown.
		esperar(() -> ((TextView) menu.findViewById(R.id.cuentaatras)).getText().toString().equals("30 días"));
		assertEquals("calcfecha.php datousuario=600111222&datopass=clave", peticiones.get(0));
	}

	@Test
	public void okweboxAbreEfectuandoLlamadaTambienEnLaSegundaLlamada() throws Exception {
		respuestas.put("llamada.php", "okwebox");
		marca("600123456");
		assertEquals(Efectuando_Llamada.class.getName(), abierta(menu));
		// A second call on the same activity must also open Efectuando_Llamada, and both numbers
		// reach the server in order.
		marca("0044123456789");
		assertEquals(Efectuando_Llamada.class.getName(), abierta(menu));
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=600123456", peticiones.get(peticiones.size() - 2));
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=0044123456789", peticiones.get(peticiones.size() - 1));
	}

	@Test
	public void rechazoConRecargaAbreRecarga() throws Exception {
		respuestas.put("llamada.php", "NO: Saldo insuficiente: Recarga: Menullamar");
		marca("600123456");
		AlertDialog rechazo = dialogo("Imposible llamar");
		assertEquals("Saldo insuficiente", shadowOf(rechazo).getMessage());
		pulsa(rechazo, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Recarga.class.getName(), abierta(menu));
	}

	@Test
	public void sinServidorLoDiceYVuelveAlMenu() throws Exception {
		parar();
		marca("600123456");
		AlertDialog aviso = dialogo("Imposible llamar");
		assertEquals("No se ha podido conectar con el servidor", shadowOf(aviso).getMessage());
		// Here the neutral button returns to Menullamar instead of opening Recarga.
		pulsa(aviso, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Menullamar.class.getName(), abierta(menu));
	}

	@Test
	public void reglasDelNumero() throws Exception {
		// Traces the rules: empty gives a toast, and 0034600111222 gives a Destino erroneo dialog.
		// 905123456 gives a dialog whose positive button hands ACTION_CALL tel:905123456 to the
		// dialer. 112 goes straight to the dialer.
		marca("");
		assertEquals("El campo número está vacio", ShadowToast.getTextOfLatestToast());
		marca("0034600111222");
		dialogo("Destino erroneo");
		marca("905123456");
		pulsa(dialogo("Imposible llamar"), AlertDialog.BUTTON_POSITIVE);
		Intent operador = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, operador.getAction());
		assertEquals("tel:905123456", operador.getDataString());
		assertEquals("com.android.server.telecom", operador.getPackage());
		marca("112");
		Intent urgencias = shadowOf(menu).getNextStartedActivity();
		assertEquals("tel:112", urgencias.getDataString());
		assertEquals("com.android.server.telecom", urgencias.getPackage());
		// None of these numbers may reach llamada.php.
		for (String peticion : peticiones) {
			assertFalse(peticion.startsWith("llamada.php"));
		}
	}

	@Test
	public void contactosSeFiltranYSeLlaman() throws Exception {
		ListView lista = (ListView) menu.findViewById(R.id.lv);
		EditText busqueda = (EditText) menu.findViewById(R.id.busqueda2);
		// The contacts button swaps the number field for the list and its search box.
		menu.findViewById(R.id.btncontacto).performClick();
		assertEquals(View.VISIBLE, lista.getVisibility());
		assertEquals(View.VISIBLE, busqueda.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.destinollam).getVisibility());

		// All three provider contacts are listed, and the first shows the 4x4 photo from the test
		// provider.
		assertEquals(3, lista.getAdapter().getCount());
		View ana = lista.getAdapter().getView(0, null, lista);
		assertEquals("Ana Ruiz", ((TextView) ana.findViewById(R.id.nombre)).getText().toString());
		assertEquals("600123456", ((TextView) ana.findViewById(R.id.numero)).getText().toString());
		assertEquals(4, ((BitmapDrawable) ((ImageView) ana.findViewById(R.id.foto)).getDrawable()).getBitmap().getWidth());
		// Reusing the first row for the second contact must replace the photo with the
		// placeholder.
		View luis = lista.getAdapter().getView(1, ana, lista);
		assertNotEquals(4, ((BitmapDrawable) ((ImageView) luis.findViewById(R.id.foto)).getDrawable()).getBitmap().getWidth());

		// Filtering by "an" leaves two of the three contacts, with the third contact now at
		// position 1.
		busqueda.setText("an");
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Pedro Ana", ((City) lista.getAdapter().getItem(1)).getName());
		respuestas.put("llamada.php", "okwebox");
		lista.performItemClick(null, 1, 1);
		// The confirmation's title is the name and the number; its negative button places the
		// call.
		AlertDialog pregunta = dialogo("Pedro Ana: 622333444");
		pulsa(pregunta, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Efectuando_Llamada.class.getName(), abierta(menu));
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=622333444", peticiones.get(peticiones.size() - 1));

		// The keypad button hides the list and shows the number field again.
		menu.findViewById(R.id.btnteclado2).performClick();
		assertEquals(View.GONE, lista.getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.destinollam).getVisibility());
	}
}
