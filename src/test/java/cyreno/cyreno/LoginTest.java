package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PruebaBase {

	private Login entra(String usuario, String pass) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.usuario)).setText(usuario);
		((EditText) login.findViewById(R.id.password)).setText(pass);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void camposVaciosDanAvisoSinPreguntarAlServidor() {
		entra("", "clave");
		assertEquals("Por favor, introduzca el Usuario", ShadowToast.getTextOfLatestToast());
		entra("600111222", "");
		assertEquals("Por favor , indroduzca la Contraseña", ShadowToast.getTextOfLatestToast());
		assertEquals(0, peticiones.size());
	}

	@Test
	public void okGuardaLosDatosYAbreMenuwebox() throws Exception {
		respuestas.put("login.php", "OK");
		Login login = entra("600111222", "clave");
		esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("login.php valor1=600111222&valor2=clave", peticiones.get(0));
		assertEquals(Menuwebox.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("600111222", conf.getUserUsuario());
		assertEquals("clave", conf.getUserPass());
		assertEquals("cyreno", conf.getCall());
	}

	@Test
	public void rechazoMuestraErrorLoginYVuelveALogin() throws Exception {
		respuestas.put("login.php", "NO");
		Login login = entra("600111222", "mala");
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error login", shadowOf(dialogo).getTitle());
		assertNull(conf.getUserUsuario());
		pulsa(dialogo, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Login.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registroAbreRegistrar() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.btn_halog).performClick();
		assertEquals(Registrar.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
