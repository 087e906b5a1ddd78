/*
 * Checks how an outgoing call from the phone's dialer is diverted in cyreno mode. It also checks
 * what MainReceiver2 does with the diverted number: asking llamada.php, showing a rejection,
 * pressing the headset key when the phone rings, and staying open when the server is unreachable.
 */
package cyreno.cyreno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class MainReceiverTest extends PruebaBase {

	/**
	 * Written by the final receiver of the ordered broadcast and read after the looper has run.
	 */
	private String resultado;

	// el marcador del teléfono anuncia la llamada saliente; devuelve el número que le queda al marcador
	private String marcaConElTelefono(String numero) {
		// The dialed number is the initial result data, so a receiver that clears it leaves null
		// in resultado.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				resultado = getResultData();
			}
		}, null, Activity.RESULT_OK, numero, null);
		// Ordered broadcasts are delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		return resultado;
	}

	// el usuario 600111222 marca el 611222333 con el marcador del teléfono
	private MainReceiver2 abreMainReceiver2() {
		conf.SetUserDatos("600111222", "clave");
		return Robolectric.buildActivity(MainReceiver2.class,
				new Intent(app, MainReceiver2.class).putExtra("allamar", "611222333")).setup().get();
	}

	@Test
	public void enModoCyrenoLaLlamadaSalienteAbreMainReceiver2() {
		// Without a call mode, the number passes through untouched and nothing opens.
		assertEquals("600123456", marcaConElTelefono("600123456"));
		assertNull(shadowOf(app).getNextStartedActivity());

		conf.SetCall("cyreno");
		// In cyreno mode the result is cleared, so the dialer gets no number, and the number moves
		// to the allamar extra.
		assertNull(marcaConElTelefono("600123456"));
		Intent abierta = shadowOf(app).getNextStartedActivity();
		assertEquals(MainReceiver2.class.getName(), abierta.getComponent().getClassName());
		assertEquals("600123456", abierta.getStringExtra("allamar"));
	}

	@Test
	public void mainReceiver2PideLaLlamadaYMuestraElRechazo() throws Exception {
		respuestas.put("llamada.php", "NO: Saldo insuficiente: Recarga: Menullamar");
		MainReceiver2 receptor = abreMainReceiver2();
		AlertDialog rechazo = dialogo("Imposible llamar");
		assertEquals("llamada.php datousuario=600111222&datopass=clave&datonum=611222333", peticiones.get(0));
		assertEquals("Saldo insuficiente", shadowOf(rechazo).getMessage());
		// The neutral button on this rejection opens Recarga.
		pulsa(rechazo, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Recarga.class.getName(), abierta(receptor));
	}

	@Test
	public void alSonarElTelefonoPulsaLaTeclaDelAuricular() throws Exception {
		respuestas.put("llamada.php", "okwebox");
		MainReceiver2 receptor = abreMainReceiver2();
		// Simulates the incoming call that follows an okwebox reply.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		esperar(() -> shadowOf(app).getBroadcastIntents().size() >= 2);
		// The wait asks for at least two broadcasts, and the first must be a media-button press of
		// the headset hook key.
		Intent pulsacion = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, pulsacion.getAction());
		KeyEvent tecla = pulsacion.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, tecla.getKeyCode());
		// Ten seconds later, the activity has finished on its own.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(receptor.isFinishing());
	}

	@Test
	public void sinServidorLoDiceYNoCierraElAviso() throws Exception {
		parar();
		MainReceiver2 receptor = abreMainReceiver2();
		AlertDialog aviso = dialogo("Imposible llamar");
		assertEquals("No se ha podido conectar con el servidor", shadowOf(aviso).getMessage());
		// Unlike the ringing case, a connection error leaves the activity open, so the notice
		// stays up. Its neutral button goes to Menullamar.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertFalse(receptor.isFinishing());
		pulsa(aviso, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Menullamar.class.getName(), abierta(receptor));
	}
}
