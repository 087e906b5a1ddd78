/*
 * Reads and writes the app's settings in the private CyrenoPrefs preferences: the saved user and
 * password, the call mode and the server address. Each method reopens the preferences from the
 * context, so separate instances see the same values. Writes use commit, which stores before
 * returning.
 */
package cyreno.cyreno;

import android.content.Context;
import android.content.SharedPreferences;

public class configuracion {

	private final String SHARED_PREFS_FILE = "CyrenoPrefs";
	private final String KEY_USUARIO = "usuario";
	private final String KEY_PASS = "pass";
	private final String KEY_CALL = "call";
	private final String KEY_SERVIDOR = "servidor";
	private Context mContext;

	public configuracion(Context context) {
		mContext = context;
	}

	private SharedPreferences getSettings() {
		return mContext.getSharedPreferences(SHARED_PREFS_FILE, Context.MODE_PRIVATE);
	}

	public String getUserUsuario() {
		// Returns null until SetUserDatos has stored a value, and the same holds for the password
		// and call mode.
		return getSettings().getString(KEY_USUARIO, null);
	}

	public String getUserPass() {
		return getSettings().getString(KEY_PASS, null);
	}

	public void SetUserDatos(String usuario, String pass) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putString(KEY_USUARIO, usuario);
		editor.putString(KEY_PASS, pass);
		editor.commit();
	}

	public String getCall() {
		return getSettings().getString(KEY_CALL, null);
	}

	public void SetCall(String call) {
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putString(KEY_CALL, call);
		editor.commit();
	}

	// dirección del servidor de llamadas, con la barra final
	public String getServidor() {
		// Used when no address is stored; page names are appended straight to it, so it must keep
		// its trailing slash.
		return getSettings().getString(KEY_SERVIDOR, "http://203.0.113.10/cyreno/");
	}
}
