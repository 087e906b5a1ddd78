/*
 * Lets the user place calls either through a remote server or, for some numbers, through the
 * device's own dialer, and shows the account balance. On creation it fetches the balance on a
 * background thread, attaches a validator to the number field, wires the call button, and loads
 * the phone's contacts into a searchable list. Both server requests run on worker threads and post
 * their replies to the Handlers conector (call result) and conector2 (balance), which update the
 * screen on the main thread. The contact search rebuilds the parallel lists nombres, numeros and
 * idscontacto, plus listCity, from the full arrays that getNumber fills once.
 */
package cyreno.cyreno;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Credentials and the server base URL come from configuracion; each request posts the stored user
 * and password as form fields.
 */
public class Llamar extends ActionBarActivity {

	Button btn_lanzarllam, btn_saldo;
	EditText et_destinollam, et;
	ListView lv;
	configuracion confas;
	String phoneNumber;
	String separado2, trimeado, trimeado2,  valorfinal, valorfinal2;
	/**
	 * eseseme carries the call reply to conector and is replaced by a fresh Message on each call;
	 * eseseme2 carries the balance reply to conector2.
	 */
	Message eseseme = new Message();
	Message eseseme2 = new Message();
	/**
	 * Formatted balance text shown on btn_saldo; it holds "vacio" until conector2 stores a result
	 * or a placeholder.
	 */
	String supsaldo="vacio";
	/**
	 * validate holds "yes" or "no" as set by the number field's watcher; validanumero becomes
	 * "yes" only when the call button finds the field empty.
	 */
	String name, valores, validate="no",validanumero="no";
	String number;
	int textlength = 0;
	/**
	 * These four lists stay parallel, so index i in each describes the same row. The item click
	 * handler depends on this to read the name and number for a tapped position.
	 */
	ArrayList<String> nombres = new ArrayList<String>();
	ArrayList<String> numeros = new ArrayList<String>();
	ArrayList<Long> idscontacto = new ArrayList<Long>();
	ArrayList<String> numeroslimpios = new ArrayList<String>();
	long laid;
	List<City> listCity = new ArrayList<City>();
	/**
	 * The lists are empty when these arrays are built, so the arrays start with length zero.
	 * getNumber later replaces them with full snapshots that the search filter reads from.
	 */
	String[] todoslosnombres = new String[nombres.size()];
	String[] todoslosnumeros = new String[numeros.size()];
	Long[] todoslosids = new Long[idscontacto.size()];
	private Context ctx;
	/**
	 * Release strings starting with "4." send call intents to com.android.phone; every other
	 * release uses com.android.server.telecom.
	 */
	String deviceVersion = Build.VERSION.RELEASE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.llamar);

		confas = new configuracion(this);
		btn_saldo = (Button) findViewById(R.id.btn_saldo);
		btn_lanzarllam = (Button) findViewById(R.id.btn_lanzarllam);
		et_destinollam = (EditText) findViewById(R.id.destinollam);

		et = (EditText) findViewById(R.id.busqueda2);
		lv = (ListView) findViewById(R.id.lv);
		ctx = this;



		if  (supsaldo.equals("- - - - €") || supsaldo.equals("vacio")){
		if (!verificaConexion(getApplicationContext())) {
			Toast.makeText(
					getBaseContext(),
					"Lo lamentamos pero no dispones de saldo suficiente para cursar la llamada. ",
					Toast.LENGTH_SHORT).show();
		} else {
			// The balance request runs on a separate thread because Android rejects network I/O on
			// the main thread. Its reply reaches the UI only through conector2.
			Thread hilear3 = new Thread(new Runnable() {

				@Override
				public void run() {
					Consultarsaldo(confas.getUserUsuario(), confas.getUserPass());
				}
			});
			hilear3.start();
		}
		}
		//Verificar la validación.
		et_destinollam.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Sets validate on every edit. At 7 or more characters: 803, 905, 806 and 807 are
				// rejected first. Nine-digit numbers starting with 6, 71, 72, 74, 8 or 9 pass, for
				// example "612345678". Numbers of 10 or more digits starting with 00 pass unless
				// they begin with 0034 followed by 803, 905, 806, 807, 73, 75, 76, 77, 78 or 79.
				// Below 7 characters only "112" passes.
				int longitud = et_destinollam.length();

				if (longitud >= 7) {
					if (et_destinollam.getText().toString().startsWith("803")
							|| et_destinollam.getText().toString()
									.startsWith("905")
							|| et_destinollam.getText().toString()
									.startsWith("806")
							|| et_destinollam.getText().toString()
									.startsWith("807")) {
						validate = "no";
					} else if ((et_destinollam.getText().toString()
							.startsWith("6") && longitud == 9)
							|| (et_destinollam.getText().toString()
									.startsWith("71") && longitud == 9)
							|| (et_destinollam.getText().toString()
									.startsWith("72") && longitud == 9)
							|| (et_destinollam.getText().toString()
									.startsWith("74") && longitud == 9)
							|| (et_destinollam.getText().toString()
									.startsWith("8") && longitud == 9)
							|| (et_destinollam.getText().toString()
									.startsWith("9") && longitud == 9)) {
						validate = "yes";
					} else if (((et_destinollam.getText().toString()
							.startsWith("00") && longitud >= 10)

					) && (!(et_destinollam.getText().toString()
							.startsWith("0034803"))
							&& !(et_destinollam.getText().toString()
									.startsWith("0034905"))
							&& !(et_destinollam.getText().toString()
									.startsWith("0034806"))
							&& !(et_destinollam.getText().toString()
									.startsWith("0034807"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003473"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003475"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003476"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003477"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003478"))
							&& !(et_destinollam.getText().toString()
									.startsWith("003479")))) {
						validate = "yes";
					} else {
						validate = "no";
					}
				} else {
					if (et_destinollam.getText().toString().equals("112")) {
						validate = "yes";
					} else {
						validate = "no";
					}
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});//TERMINA EL TEXT CHANGED
		
		btn_lanzarllam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset on each click so a previous empty-field result does not block this
				// attempt.
				validanumero = "no";
				if (et_destinollam.getText().toString().equals("")) {
						Toast.makeText(getBaseContext(),"El campo número está vacio", Toast.LENGTH_LONG).show();
						validanumero = "yes";
				}
				
				if (validanumero.equals("no")) {
					// Routing has three outcomes. Validated numbers outside the excluded
					// emergency, special, free and premium set go to the server. Any other number
					// that is not 112, 091, 080 or a 900/800 prefix, such as "118xx" or an
					// unvalidated entry, gets a dialog offering the device dialer. The remaining
					// case, for example "091", is dialed directly.
					if (!et_destinollam.getText().toString().equals("112")
							&& !et_destinollam.getText().toString().equals("091")
							&& !et_destinollam.getText().toString().equals("080")
							&& !et_destinollam.getText().toString()
									.startsWith("803")
							&& !et_destinollam.getText().toString()
									.startsWith("806")
							&& !et_destinollam.getText().toString()
									.startsWith("807")
							&& !et_destinollam.getText().toString()
									.startsWith("905")
							&& !et_destinollam.getText().toString()
									.startsWith("118")
							&& !et_destinollam.getText().toString()
									.startsWith("900")
							&& !et_destinollam.getText().toString()
									.startsWith("800")
							&& !validate.equals("no")) {

					// The thread is built before the connectivity check but started only when the
					// device is online and the number is not the user's own.
					Thread hilo = new Thread(new Runnable() {

						@Override
						public void run() {
							Lanzarllamada(confas.getUserUsuario(),confas.getUserPass(), et_destinollam.getText().toString());
						}
					});
					
					
					if (!verificaConexion(getApplicationContext())) {
						Toast.makeText(
								getBaseContext(),
								"Lo lamentamos pero no dispones de saldo suficiente para cursar la llamada. ",
								Toast.LENGTH_SHORT).show();
					} else {
						
						// A substring test: any number that contains the stored user id is treated
						// as a call to oneself.
						if (et_destinollam.getText().toString().contains(confas.getUserUsuario())) {
							
							AlertDialog.Builder dialogomismo = new AlertDialog.Builder(Llamar.this); 
							dialogomismo.setCancelable(false);
							dialogomismo.setTitle("Destino erroneo"); 
							dialogomismo.setMessage("No puedes llamarte a ti mismo.\nGracias."); 
							dialogomismo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialogomismo, int which) {
								// Starting a new instance and finishing this one resets all fields
								// and reloads the contacts and balance.
								Intent vamos33 = new Intent(Llamar.this,Llamar.class);
								startActivity(vamos33);
								finish();
								dialogomismo.cancel();
							}
							});
							dialogomismo.show();	
							
						} else {
						// Disabled until conector handles the server reply and re-enables it, so
						// repeated taps cannot send duplicate requests meanwhile.
						btn_lanzarllam.setClickable(false);
						hilo.start();
						}
					}
				
					 } else if (!et_destinollam.getText().toString().equals("112")
									&& !et_destinollam.getText().toString().equals("091")
									&& !et_destinollam.getText().toString().equals("080")
									&& !et_destinollam.getText().toString()
											.startsWith("900")
									&& !et_destinollam.getText().toString()
											.startsWith("800")) {
							 //Si no recibe los datos correctos.
							 
								AlertDialog.Builder dialogo2 = new AlertDialog.Builder(Llamar.this); 
								dialogo2.setCancelable(false);
								dialogo2.setTitle("Imposible llamar"); 
								dialogo2.setMessage("La llamada al número marcado no se puede efectuar." +
										"La llamada será efectuada con su operador móvil."); 
								dialogo2.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dialogo1, int id) {

									// ACTION_CALL places the call immediately rather than opening
									// the dialer screen, and the target package is pinned by
									// deviceVersion.
									Intent callIntent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ et_destinollam.getText()
															.toString()));
									if (!deviceVersion.startsWith("4.")) {
										callIntent
												.setPackage("com.android.server.telecom");
									} else {
										callIntent.setPackage("com.android.phone");
									} 
									
									startActivity(callIntent);


								}
								});
								dialogo2.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() { 
									public void onClick(DialogInterface dialogo1, int id) { 
									dialogo1.cancel();
										}
									});	
								
								dialogo2.show();

					 } else {

								Intent callIntent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ et_destinollam.getText()
														.toString()));
								if (!deviceVersion.startsWith("4.")) {
									callIntent
											.setPackage("com.android.server.telecom");
								} else {
									callIntent.setPackage("com.android.phone");
								}
								startActivity(callIntent);
					}
					
			 }
				}
				
			
		});
		
		et.addTextChangedListener(new TextWatcher() { 
			  public void afterTextChanged(Editable s) { } 
			  public void beforeTextChanged(CharSequence s, int start, 
					  int count, int after) { } 
			  public void onTextChanged(CharSequence s, int start, 
					  int before, int count) { 
				  // A name matches if it starts with the typed text or contains a space followed
				  // by it, ignoring case. For example, "ana gil" matches the query "gil" through "
				  // gil". Names shorter than the query are skipped before the string tests.
				  textlength = et.getText().length();
				  nombres.clear();
				  numeros.clear();
		          idscontacto.clear();
		          listCity.clear();
				  for (int i = 0; i < todoslosnombres.length; i++) { 
					  if (textlength <= todoslosnombres[i].length()) { 
						  if(todoslosnombres[i].toLowerCase().startsWith(et.getText().toString().toLowerCase()) || todoslosnombres[i].toLowerCase().contains(" "+et.getText().toString().toLowerCase())) {
					   nombres.add(todoslosnombres[i]); 
					   numeros.add(todoslosnumeros[i]);
					   idscontacto.add(todoslosids[i]);
		               listCity.add(new City(todoslosnombres[i], todoslosnumeros[i],todoslosids[i]));
						  }
					  }
					  
				  }
				  // A new adapter is set on each keystroke so the list order matches the rebuilt
				  // parallel lists.
				  lv.setAdapter(new CityListAdapterWithCache(ctx,
			  			 R.layout.city_row_item, listCity));
			  } 
		});	
		
		// Runs after the watchers are attached; it fills the lists and arrays and sets the first
		// adapter.
		getNumber(getContentResolver());		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AlertDialog.Builder dialogo1 = new AlertDialog.Builder(Llamar.this); 
				// The position indexes numeros and nombres, which match the order of listCity in
				// the current adapter.
				final String numerollam = numeros.get(position);
				dialogo1.setCancelable(false);
				dialogo1.setTitle(nombres.get(position) + ": " + numeros.get(position)); 
				dialogo1.setNegativeButton("Llamar", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialogo1, int id) { 
					
						// A tapped contact goes straight to the server request. The prefix rules
						// and the connectivity check used by the call button are not applied on
						// this path.
						Thread hilo2 = new Thread(new Runnable() {

							@Override
							public void run() {
								Lanzarllamada(confas.getUserUsuario(),
										confas.getUserPass(), numerollam);
							}
						});
						hilo2.start();
					}
					});
				dialogo1.setPositiveButton("Cancelar", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialogo1, int id) { 
					dialogo1.cancel();
						}
					});	
				dialogo1.show();
						
			}

		});	
	 		
	}
	

	private void Consultarsaldo(String usuario, String pass) {
		// Posts the user and password to the server's calcsaldo.php and forwards the whole
		// response body to conector2. An IOException forwards an empty string instead, which
		// conector2 shows as the placeholder because it contains no colon.
		HttpClient httpClient3 = new DefaultHttpClient();
		HttpPost httpPost3 = new HttpPost(
				confas.getServidor() + "calcsaldo.php");

		try {
			List<NameValuePair> postValues3 = new ArrayList<NameValuePair>(2);

			postValues3.add(new BasicNameValuePair("datousuario", usuario));
			postValues3.add(new BasicNameValuePair("datopass", pass));
			httpPost3.setEntity(new UrlEncodedFormEntity(postValues3));
			HttpResponse respuesta3 = httpClient3.execute(httpPost3);
			HttpEntity entidad3 = respuesta3.getEntity();
			InputStream is3 = entidad3.getContent();
			String resultfinal3 = StreamToString(is3);
			eseseme2.obj = resultfinal3;
			conector2.sendMessage(eseseme2);
		} catch (IOException e) {
			eseseme2.obj = "";
			conector2.sendMessage(eseseme2);
		}

	}

	public String StreamToString(InputStream is) {

		// Reads line by line and appends "\n" after each line, including the last, so "OK: 12.50"
		// comes back as "OK: 12.50\n". A read error returns the text read so far, and the stream
		// is closed in every case.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static boolean verificaConexion(Context ctx) {
		// Returns true if any network interface, Wi-Fi or mobile, reports CONNECTED; with no
		// interfaces it returns false.
		boolean bConectado = false;
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No sólo wifi, también GPRS
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		// este bucle devuelve el estado de todas las interfaces de red del
		// dispositivo
		for (int i = 0; i < redes.length; i++) {
			// ¿Tenemos conexión? ponemos a true
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				bConectado = true;
			}
		}
		return bConectado;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	
	private void Lanzarllamada(String usuario, String pass, String numero) {
		// Posts the user, password and dialed number to the server's llamada.php and forwards the
		// response body to conector.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				confas.getServidor() + "llamada.php");

		try {
			List<NameValuePair> postValues = new ArrayList<NameValuePair>(4);

			postValues.add(new BasicNameValuePair("datousuario", usuario));
			postValues.add(new BasicNameValuePair("datopass", pass));
			postValues.add(new BasicNameValuePair("datonum", numero));
			httpPost.setEntity(new UrlEncodedFormEntity(postValues));
			HttpResponse respuesta = httpClient.execute(httpPost);
			HttpEntity entidad = respuesta.getEntity();
			InputStream is3 = entidad.getContent();
			String resultfinal = StreamToString(is3);
			// a sent Message is recycled by the looper, so each call needs a fresh one
			eseseme = Message.obtain();
			eseseme.obj = resultfinal;
			conector.sendMessage(eseseme);
		} catch (IOException e) {
			// sin respuesta del servidor: se avisa como una llamada rechazada
			eseseme = Message.obtain();
			// The text after "NO:" is what conector shows in its dialog, and the "NO:" prefix
			// routes this failure to that dialog branch.
			eseseme.obj = "NO: No se ha podido conectar con el servidor";
			conector.sendMessage(eseseme);
		}

	}

 
	private Handler conector = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The button is re-enabled first so every reply, success or not, frees it. A reply
			// containing "okwebox" opens the in-progress screen. A reply containing "NO:" shows
			// the text after the first colon: "NO: Saldo insuficiente" splits into "NO" and "
			// Saldo insuficiente", which is trimmed, and text after any second colon is dropped.
			// Any other reply restarts this screen.
			valorfinal = msg.obj.toString();
			btn_lanzarllam.setClickable(true);
			if (valorfinal.contains("okwebox")) {
				Intent vamos = new Intent(Llamar.this, Efectuando_Llamada.class);
				startActivity(vamos);
			} else if (valorfinal.contains("NO:")) 
			{
				String[] separated = valorfinal.split(":");
				trimeado = separated[1].trim();
				AlertDialog.Builder dialogo3 = new AlertDialog.Builder(Llamar.this); 
				dialogo3.setCancelable(false);
				dialogo3.setTitle("Imposible llamar"); 
				dialogo3.setMessage(trimeado); 
				dialogo3.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialogo3, int id) {
					Intent volver = new Intent(Llamar.this, Llamar.class);
					startActivity(volver);
					finish();
				}
				});
				dialogo3.show();

			} else {
				Intent volver = new Intent(Llamar.this, Llamar.class);
				startActivity(volver);
				finish();
			}
			
		}
	};
	
	private Handler conector2 = new Handler() {
		@Override
		public void handleMessage(Message msg2) {
			// Expects a reply like "OK: 12.50\n". The part before the first colon must contain
			// "OK" and the trimmed part after it must contain ".", giving "12.50 €" on a button
			// that is then made visible. Anything else shows the placeholder.
			valorfinal2 = msg2.obj.toString();
			if (valorfinal2.contains(":")) {
				String[] separado = valorfinal2.split(":");
				separado2 = separado[0];
				trimeado2 = separado[1].trim();
				if (trimeado2.equals(null)) {
					trimeado2 = "- - - -";
				}

				if (separado2.contains("OK") && trimeado2.contains(".")) {
					supsaldo = trimeado2 + " €";
					btn_saldo.setText(supsaldo);
                    btn_saldo.setVisibility(View.VISIBLE);
				} else {
					btn_saldo.setText(" - - - - €");
					supsaldo = " - - - - €";
				}

			} else {
				btn_saldo.setText(" - - - - €");
				supsaldo = " - - - - €";
			}

		}
	};

	
	public void getNumber(ContentResolver cr) {

		// query for everything phone
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,

				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

		while (phones.moveToNext())
		{
			name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// laid takes the contact id only when the row has a photo id; otherwise it is 0.
			String idfoto = phones.getString(phones.getColumnIndex("photo_id"));
			if (idfoto !=null){
			laid = phones.getLong(phones.getColumnIndex("contact_id"));
			} else{
				laid = 0;
			}
			number = phoneNumber;

			// Normalizes the number only as a duplicate key; the list still stores the original
			// phoneNumber. For example, "+34 612-34 56 78" becomes "612345678". "0034612345678" is
			// not reduced the same way, so it stays a separate entry.
			number = number.replaceAll("\\+34", "");
			number = number.replaceAll("\\+", "");
			number = number.replaceAll("\\%20", "");
			number = number.replaceAll("\\-", "");
			number = number.replaceAll(" ", "");
			number = number.replaceAll("\\(", "");
			number = number.replaceAll("\\)", "");
			number = number.replaceAll("\\?", "");
			// The first row for each normalized number is kept. Because rows are sorted by name,
			// that is the alphabetically first name sharing the number.
			if (numeroslimpios.contains(number)) {
			} else {
				numeroslimpios.add(number);
				nombres.add(name);
				numeros.add(phoneNumber);
				idscontacto.add(laid);
				listCity.add(new City(name, phoneNumber,laid));
				
				valores = phoneNumber;
			
		}
			
		} 

		// Snapshots the full lists into the arrays the search filter reads; after this, the lists
		// change only through filtering.
		todoslosnombres = nombres.toArray(todoslosnombres);
		for (String nombre : todoslosnombres) { 
			System.out.println(nombre);
			} 
		todoslosnumeros = numeros.toArray(todoslosnumeros);
		for (String numero : todoslosnumeros) { 
			System.out.println(numero);
			} 
		todoslosids = idscontacto.toArray(todoslosids);
		for (Long idcontacto : todoslosids) { 
			System.out.println(idcontacto);
			} 


		    phones.close();        
		
	// Shows the full, unfiltered contact list until the user types in the search field.
	lv.setAdapter(new CityListAdapterWithCache(ctx, R.layout.city_row_item,
			listCity));
	}
	
}
