/*
 * Checks Registrar. An OK reply opens Login after posting the user and password as valor1 and
 * valor2. A rejection is shown verbatim in Error registro, and a stopped server gives the
 * connection-error text. An empty password gives a toast without any request.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrarTest extends PruebaBase {

	@Test
	public void aceptadoAbreLogin() throws Exception {
		respuestas.put("registro.php", "OK");
		Registrar registrar = rellena(Registrar.class, "600111222", "clave", R.id.btn_registrar);
		assertEquals(Login.class.getName(), abierta(registrar));
		assertEquals("registro.php valor1=600111222&valor2=clave", peticiones.get(0));
	}

	@Test
	public void rechazadoMuestraLaRespuesta() throws Exception {
		respuestas.put("registro.php", "NO: El usuario ya existe");
		rellena(Registrar.class, "600111222", "clave", R.id.btn_registrar);
		// The reply itself is the dialog message, with nothing stripped but surrounding
		// whitespace.
		assertEquals("NO: El usuario ya existe", shadowOf(dialogo("Error registro")).getMessage());
	}

	@Test
	public void sinServidorLoDice() throws Exception {
		parar();
		rellena(Registrar.class, "600111222", "clave", R.id.btn_registrar);
		assertEquals("No se ha podido conectar con el servidor", shadowOf(dialogo("Error registro")).getMessage());
	}

	@Test
	public void campoVacioDaAviso() {
		rellena(Registrar.class, "600111222", "", R.id.btn_registrar);
		assertEquals("Por favor , indroduzca la Contraseña", ShadowToast.getTextOfLatestToast());
		assertEquals(0, peticiones.size());
	}
}
