/*
 * Registers a new account. The button checks that the user and password are non-empty, disables
 * itself and posts both to the server's registro.php on a worker thread. The server's reply, or a
 * fixed connection-error text, goes to a Handler on the main thread. That handler opens Login on
 * success, or re-enables the button and shows the reply in a dialog.
 */
package cyreno.cyreno;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Registrar extends ActionBarActivity {

	private configuracion conf;
	Button botonregistrar;
	EditText textousuario, textopass;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; its messages come only from Registro.
	 */
	private Handler conector = new Handler() {
		public void handleMessage(Message msgreg) {
			String valorfinal = msgreg.obj.toString();
			// Any reply containing OK anywhere counts as success. For example, "OK" opens Login,
			// while "NO: El usuario ya existe" is shown as the dialog message.
			if (valorfinal.contains("OK")) {
				startActivity(new Intent(Registrar.this, Login.class));
				finish();
			} else {
				// Re-enabled so the user can retry after a rejection or a failed connection.
				botonregistrar.setClickable(true);
				AlertDialog.Builder dialogfail = new AlertDialog.Builder(Registrar.this);
				dialogfail.setTitle("Error registro");
				dialogfail.setMessage(valorfinal.trim());
				dialogfail.setPositiveButton("Aceptar", null);
				dialogfail.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registrar);

		botonregistrar = (Button)findViewById(R.id.btn_registrar);
		textousuario = (EditText)findViewById(R.id.usuario);
		textopass = (EditText)findViewById(R.id.password);

		conf = new configuracion(this);

		botonregistrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textousuario.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "Por favor, introduzca el Usuario", Toast.LENGTH_LONG).show();
				} else if (textopass.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "Por favor , indroduzca la Contraseña", Toast.LENGTH_LONG).show();
				} else {
					Thread hilo = new Thread(new Runnable() {
						public void run() {
							Registro(textousuario.getText().toString(), textopass.getText().toString());
						}
					});
					// Disabled before the thread starts, so further taps do nothing until the
					// handler re-enables it.
					botonregistrar.setClickable(false);
					hilo.start();
				}
			}
		});
	}

	private void Registro(String usuario, String pass) {
		HttpClient httpClient = new DefaultHttpClient();
		// The page name is appended directly because getServidor returns an address that already
		// ends in a slash.
		HttpPost httpPost = new HttpPost(conf.getServidor() + "registro.php");
		try {
			List<NameValuePair> postValues = new ArrayList<NameValuePair>(2);
			postValues.add(new BasicNameValuePair("valor1", usuario));
			postValues.add(new BasicNameValuePair("valor2", pass));
			httpPost.setEntity(new UrlEncodedFormEntity(postValues));
			HttpResponse respuesta = httpClient.execute(httpPost);
			conector.sendMessage(conector.obtainMessage(0, EntityUtils.toString(respuesta.getEntity())));
		} catch (IOException ex) {
			conector.sendMessage(conector.obtainMessage(0, "No se ha podido conectar con el servidor"));
		}
	}
}
