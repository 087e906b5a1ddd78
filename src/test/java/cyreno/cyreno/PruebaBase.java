/*
 * Sets up what every test shares: an HTTP server on a free local port, the saved server address
 * pointing at it, and a fake contacts provider. The server answers each page from respuestas and
 * logs each request in peticiones. Requests run on worker threads and their results reach handlers
 * on the main looper, so the helpers idle that looper while polling until the expected screen,
 * dialog or text appears. A test calls parar early to make later requests fail to connect.
 */
package cyreno.cyreno;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Base de las pruebas: un servidor de llamadas en 127.0.0.1 con las respuestas que pone cada prueba,
// la dirección del servidor guardada en los ajustes y unos contactos en el teléfono.
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	/**
	 * Filled by the test and read on the server thread, hence a concurrent map. A page with no
	 * entry is answered with an empty body.
	 */
	protected final Map<String, String> respuestas = new ConcurrentHashMap<String, String>();
	/**
	 * Each entry is the page and the form body, such as "login.php valor1=600111222&valor2=clave".
	 * The server thread appends while tests read.
	 */
	protected final List<String> peticiones = new CopyOnWriteArrayList<String>();
	protected Application app;
	protected configuracion conf;
	private HttpServer servidor;

	@Before
	public void arrancar() throws IOException {
		// Port 0 picks a free port, which is read back below for the stored address.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/cyreno/", intercambio -> {
			// Strips the context prefix, so a request for /cyreno/login.php is logged and answered
			// as login.php.
			String pagina = intercambio.getRequestURI().getPath().substring("/cyreno/".length());
			peticiones.add(pagina + " " + new String(intercambio.getRequestBody().readAllBytes(), UTF_8));
			byte[] respuesta = respuestas.getOrDefault(pagina, "").getBytes(UTF_8);
			// For an empty reply, -1 tells HttpServer that no body follows; otherwise the exact
			// length is sent.
			intercambio.sendResponseHeaders(200, respuesta.length == 0 ? -1 : respuesta.length);
			try (OutputStream os = intercambio.getResponseBody()) {
				os.write(respuesta);
			}
		});
		servidor.start();
		app = RuntimeEnvironment.getApplication();
		// Uses the same file and key as configuracion, so getServidor returns this server. The
		// address keeps the trailing slash that page names are appended to.
		app.getSharedPreferences("CyrenoPrefs", 0).edit()
				.putString("servidor", "http://127.0.0.1:" + servidor.getAddress().getPort() + "/cyreno/").commit();
		conf = new configuracion(app);
		// Registers Contactos under the contacts authority, so the app's contact queries reach it.
		Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
	}

	@After
	public void parar() {
		// Stopping twice is harmless here, since tests may already have called this to simulate an
		// unreachable server.
		servidor.stop(0);
	}

	// deja correr el hilo principal hasta que se cumple la condición (5 s como mucho)
	protected void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Polls every 20 ms and idles the main looper each time, so messages posted from worker
		// threads are handled between checks.
		for (int i = 0; i < 250 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condicion.getAsBoolean());
	}

	// la pantalla que abre la actividad, cuando la abre
	protected String abierta(Activity actividad) throws InterruptedException {
		esperar(() -> shadowOf(actividad).peekNextStartedActivity() != null);
		// get consumes the intent rather than peeking at it, so a later call waits for the next
		// started screen.
		return shadowOf(actividad).getNextStartedActivity().getComponent().getClassName();
	}

	// abre la pantalla, escribe usuario y contraseña y pulsa el botón
	protected <T extends Activity> T rellena(Class<T> pantalla, String usuario, String pass, int boton) {
		T actividad = Robolectric.buildActivity(pantalla).setup().get();
		((EditText) actividad.findViewById(R.id.usuario)).setText(usuario);
		((EditText) actividad.findViewById(R.id.password)).setText(pass);
		// The request thread started by the click may still be running when this returns.
		actividad.findViewById(boton).performClick();
		return actividad;
	}

	// el último aviso, cuando llega uno con ese título
	protected AlertDialog dialogo(String titulo) throws InterruptedException {
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& titulo.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void pulsa(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		// Idling runs whatever the button's listener posted, such as starting the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Los contactos del teléfono: Ana tiene foto, los demás no.
	public static class Contactos extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] args, String orden) {
			// Any photo request gets one row holding a 4x4 PNG, whatever the contact; every other
			// query gets the three phone rows.
			if (uri.getPath().endsWith(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				ByteArrayOutputStream foto = new ByteArrayOutputStream();
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, foto);
				MatrixCursor fotos = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO });
				fotos.addRow(new Object[] { foto.toByteArray() });
				return fotos;
			}
			MatrixCursor telefonos = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID });
			// Only this row has a PHOTO_ID, and the tests expect only this contact to show a
			// photo.
			telefonos.addRow(new Object[] { "Ana Ruiz", "600123456", "7", 3L });
			telefonos.addRow(new Object[] { "Luis Gil", "611222333", null, 4L });
			telefonos.addRow(new Object[] { "Pedro Ana", "622333444", null, 5L });
			return telefonos;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] args) {
			return 0;
		}
	}
}
