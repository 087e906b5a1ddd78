/*
 * Keeps a full-screen waiting screen open while a call is requested. It reads the number from the
 * "allamar" extra, then posts the stored user, password and number from a worker thread to
 * llamada.php. The reply returns to the main thread through conector. While this screen is alive,
 * a telephony listener answers any incoming ringing call by sending a headset-button press. The
 * screen ends in one of three ways: a timer closes it when no refusal arrived, a refusal dialog
 * sends the user to Recarga or Menullamar, or an unrecognised reply goes straight to Menullamar.
 */
package cyreno.cyreno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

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

public class MainReceiver2 extends ActionBarActivity {

	private configuracion confas;
	/**
	 * trimeado, trimeadoA and trimeadoC are parts one to three of a refusal reply; trimeado stays
	 * null until a refusal arrives, and the close timer checks it.
	 */
	String num, valorfinal, trimeado,separado2, useruser,number2, passpass, valorfinal2, trimeadoA, trimeadoC;
	Message eseseme = new Message();
	Message eseseme2 = new Message();
	/**
	 * 10000 ms, so the screen closes itself after 10 seconds.
	 */
	private final int DURACION_SPLASH = 10000;
	String tipo ="ninguno";
	TelephonyManager telephonyManager;
	PhoneStateListener phoneStateListener;
	
	//handler de la respuesta del servidor a la llamada
		private Handler conector = new Handler() {	
		    	// Runs on the main thread, where the handler was created, so it can show dialogs
		    	// and start activities.
		    	public void handleMessage(Message msg) {
		    		valorfinal = msg.obj.toString();
		    		// A reply containing "okwebox" does nothing here; the screen waits for the
		    		// timer while the ringing listener answers the call.
		    		if (!valorfinal.contains("okwebox")) {
		    			// A reply without "NO:" that is also not a success skips the dialog and
		    			// returns to Menullamar.
		    			if (valorfinal.contains("NO:"))
		    			{
		    				// Expects four colon-separated parts. Example: "NO: No se ha podido
		    				// conectar con el servidor: Menullamar: Menullamar" gives the message
		    				// "No se ha podido conectar con el servidor" and "Menullamar" for both
		    				// targets.
		    				String[] separated = valorfinal.split(":");
		    				trimeado=separated[1].trim(); //mensaje error
		    				trimeadoA=separated[2].trim();
		    				trimeadoC=separated[3].trim();
		    				
		    				AlertDialog.Builder dialogo3 = new AlertDialog.Builder(MainReceiver2.this);
		    			    dialogo3.setCancelable(false);
		    			    dialogo3.setTitle("Imposible llamar");
		    			    dialogo3.setMessage(trimeado);
		    			    dialogo3.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
		    			            public void onClick(DialogInterface dialogo3, int id) {
		    			            	// Aceptar opens Recarga or Menullamar according to the
		    			            	// third part; any other value only closes the dialog.
		    			            	if (trimeadoA.equals("Recarga"))
		    			            	{
		    			            		Intent volver = new Intent(MainReceiver2.this, Recarga.class);
		    			        			startActivity(volver);
		    			        			finish();
		    			            	}
		    			            	
		    			            	if (trimeadoA.equals("Menullamar"))
		    			            	{
		    			            		Intent volver = new Intent(MainReceiver2.this, Menullamar.class);
		    			        			startActivity(volver);
		    			        			finish();
		    			            	}
		    			            	}
		    			        });
		    			    dialogo3.setPositiveButton("Desabilitar", new DialogInterface.OnClickListener() {
		    			        public void onClick(DialogInterface dialogo3, int id) {
		    			        	
		    			        	// Desabilitar acts only when the fourth part is "Menullamar".
		    			        	if (trimeadoC.equals("Menullamar"))
		    		            	{
		    		            		Intent volver = new Intent(MainReceiver2.this, Menullamar.class);
		    		        			startActivity(volver);
		    		        			finish();
		    		            	}
		    			        }
		    			    });
		    			    dialogo3.show();
		    			}
		    			else {
		    				Intent volver = new Intent(MainReceiver2.this, Menullamar.class);
		        			startActivity(volver);
		        			finish(); 
		    			}
		    		}
		    		
		        		
		        }
		    };
		    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainreceiver2);
		
		// The number to call arrives in the starting intent's "allamar" extra.
		num = getIntent().getExtras().getString("allamar");
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		confas=new configuracion(this);
		
		  // The request uses the stored credentials and runs off the main thread.
		  Thread hilo2 = new Thread(new Runnable(){
				public void run() {
					Lanzarllamada(confas.getUserUsuario(), confas.getUserPass(), num.toString());
				}
			});
			
		  hilo2.start();
				
          // Posted on the main thread; by the time it fires, trimeado shows whether a refusal
          // dialog is waiting.
          new Handler().postDelayed(new Runnable(){
              public void run() {    	        	
              	  // cierra la pantalla, no el proceso; el aviso de una negativa espera al usuario
              	  if (trimeado == null) {
              		  finish();
              	  }
              }
       	  }, DURACION_SPLASH);
		
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Any call that starts ringing while this screen is alive is answered, not only a
                // specific number.
                if (state == TelephonyManager.CALL_STATE_RINGING){
                		  answerPhoneHeadsethook(getApplicationContext());
                }
            }
        };
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	
	@Override
	protected void onDestroy() {
		// deja de escuchar el teléfono, o descolgaría también las llamadas que lleguen después
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Back is ignored, so the screen is left only through the timer or the dialog buttons.
	 */
	@Override
	public void onBackPressed() {
	    // Nothing! 
	}

	private void answerPhoneHeadsethook(final Context context) {
		// Runs on its own thread; the press is sent as a key-down followed by a key-up, like a
		// real headset button.
		new Thread(new Runnable(){
        	@Override
		    public void run() {
        		// pulsación de la tecla del auricular: descuelga la llamada del servidor
        		for (int accion : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
        			Intent pulsar = new Intent(Intent.ACTION_MEDIA_BUTTON);
        			pulsar.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(accion, KeyEvent.KEYCODE_HEADSETHOOK));
        			// Ordered broadcast: receivers get the intent one at a time in priority order.
        			context.sendOrderedBroadcast(pulsar, null);
        		}
        	}
       }).start();
	}
	
	public String StreamToString(InputStream is) {

	      // Same reader as in Login: default charset, "\n" after each line, partial text on a read
	      // error, stream closed in finally.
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
	
private void Lanzarllamada(String usuario, String pass, String numero){
		
		HttpClient httpClient = new DefaultHttpClient();
		
		// Endpoint is the stored server base with llamada.php appended.
		HttpPost httpPost = new HttpPost(confas.getServidor() + "llamada.php");
		
		
		  try {
			  
	          List<NameValuePair> postValues =
	                                new ArrayList<NameValuePair>(4);
	          // Three form fields: datousuario, datopass and datonum.
	          postValues.add(new BasicNameValuePair("datousuario", usuario)); 
	          postValues.add(new BasicNameValuePair("datopass", pass));
	          postValues.add(new BasicNameValuePair("datonum", numero));
	          httpPost.setEntity(new UrlEncodedFormEntity(postValues));
	          
	          
	          HttpResponse respuesta = httpClient.execute(httpPost);
	          HttpEntity entidad= respuesta.getEntity();
	          
	          InputStream is3= entidad.getContent();
	          
	          
	          String resultfinal= StreamToString(is3);
	          
	          eseseme.obj=resultfinal;
	          // The raw reply text goes to conector, which parses it on the main thread.
	          conector.sendMessage(eseseme);
		  }catch(IOException ex)
		  {
			  // sin respuesta del servidor: se avisa como una llamada rechazada
			  eseseme.obj="NO: No se ha podido conectar con el servidor: Menullamar: Menullamar";
			  conector.sendMessage(eseseme);
		  }
	}
}
