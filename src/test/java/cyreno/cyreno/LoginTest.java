/*
 * Checks Login. Empty fields give a toast without a request. An OK reply stores the user, password
 * and call mode cyreno and opens Menuwebox. A rejection or a stopped server shows the Error login
 * dialog.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PruebaBase {

	@Test
	public void camposVaciosDanAvisoSinPreguntarAlServidor() {
		rellena(Login.class, "", "clave", R.id.btn_login);
		assertEquals("Por favor, introduzca el Usuario", ShadowToast.getTextOfLatestToast());
		rellena(Login.class, "600111222", "", R.id.btn_login);
		assertEquals("Por favor , indroduzca la Contraseña", ShadowToast.getTextOfLatestToast());
		// Both toasts came before any request, so the server saw nothing.
		assertEquals(0, peticiones.size());
	}

	@Test
	public void okGuardaLosDatosYAbreMenuwebox() throws Exception {
		respuestas.put("login.php", "OK");
		Login login = rellena(Login.class, "600111222", "clave", R.id.btn_login);
		assertEquals(Menuwebox.class.getName(), abierta(login));
		assertEquals("login.php valor1=600111222&valor2=clave", peticiones.get(0));
		assertEquals("600111222", conf.getUserUsuario());
		assertEquals("clave", conf.getUserPass());
		assertEquals("cyreno", conf.getCall());
	}

	@Test
	public void rechazoMuestraErrorLoginYVuelveALogin() throws Exception {
		respuestas.put("login.php", "NO");
		Login login = rellena(Login.class, "600111222", "mala", R.id.btn_login);
		AlertDialog dialogo = dialogo("Error login");
		// Nothing is saved on rejection, and the dialog's button reopens Login.
		assertNull(conf.getUserUsuario());
		pulsa(dialogo, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), abierta(login));
	}

	@Test
	public void sinServidorMuestraErrorLogin() throws Exception {
		parar();
		rellena(Login.class, "600111222", "clave", R.id.btn_login);
		dialogo("Error login");
	}

	@Test
	public void registroAbreRegistrar() throws Exception {
		// The register button opens Registrar even with both fields empty.
		Login login = rellena(Login.class, "", "", R.id.btn_halog);
		assertEquals(Registrar.class.getName(), abierta(login));
	}
}
