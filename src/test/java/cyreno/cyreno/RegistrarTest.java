package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrarTest extends PruebaBase {

	private Registrar registra(String usuario, String pass) {
		Registrar registrar = Robolectric.buildActivity(Registrar.class).setup().get();
		((EditText) registrar.findViewById(R.id.usuario)).setText(usuario);
		((EditText) registrar.findViewById(R.id.password)).setText(pass);
		registrar.findViewById(R.id.btn_registrar).performClick();
		return registrar;
	}

	@Test
	public void aceptadoAbreLogin() throws Exception {
		respuestas.put("registro.php", "OK");
		Registrar registrar = registra("600111222", "clave");
		esperar(() -> shadowOf(registrar).peekNextStartedActivity() != null);
		assertEquals("registro.php valor1=600111222&valor2=clave", peticiones.get(0));
		assertEquals(Login.class.getName(), shadowOf(registrar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechazadoMuestraLaRespuesta() throws Exception {
		respuestas.put("registro.php", "NO: El usuario ya existe");
		registra("600111222", "clave");
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("NO: El usuario ya existe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void campoVacioDaAviso() {
		registra("600111222", "");
		assertEquals("Por favor , indroduzca la Contraseña", ShadowToast.getTextOfLatestToast());
		assertEquals(0, peticiones.size());
	}
}
