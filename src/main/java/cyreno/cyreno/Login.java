/*
 * Runs the login screen: it checks that both fields are filled, then posts the username and
 * password from a worker thread to the server's login.php and reads the whole reply as text. The
 * reply reaches the main thread through the conector handler. A reply containing "OK" stores the
 * credentials in configuracion and opens Menuwebox. Any other reply, including the empty one sent
 * on a network error, shows an error dialog that reopens this screen. The register button opens
 * Registrar instead.
 */
package cyreno.cyreno;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class Login extends ActionBarActivity {

	/**
	 * Stored settings: user, password and server base. They are created in onCreate, so the
	 * handler and the worker thread depend on onCreate having run first.
	 */
	private configuracion conf;
	Button  botonregi, botonlogin;
	EditText textousuario, textopass;
	/**
	 * validausuario and validapass hold "yes" when that field was found empty and "no" otherwise;
	 * valorfinal keeps the last server reply.
	 */
	String validapass, validausuario, valorfinal;
	
	/**
	 * Message handed to conector; its obj carries the reply text.
	 */
	Message esesemelog = new Message();
	/**
	 * Built on the thread that creates the activity, the main thread, so handleMessage can touch
	 * views and start activities even though the reply comes from the worker thread.
	 */
	private Handler conector = new Handler() {
    	public void handleMessage(Message msglog) {
    		valorfinal = msglog.obj.toString();
    		// Substring test: "OK\n" as returned by StreamToString passes, and so does any reply
    		// containing OK; the empty string sent on failure does not.
    		if (valorfinal.contains("OK")) {
    			// login correcto: guardar los datos e ir a Menuwebox
    		if( (conf.getUserUsuario()!=null) && (conf.getUserPass()!=null)){
    			textousuario.setText(conf.getUserUsuario());
    			textopass.setText(conf.getUserPass());
    		}
    		conf.SetUserDatos(textousuario.getText().toString(), textopass.getText().toString());
    		conf.SetCall("cyreno");
    		Intent inna = new Intent(Login.this,Menuwebox.class);
			startActivity(inna);
			// Finishing means Back from Menuwebox does not return to the login screen.
			finish();	
    		}
    		else {
    			 AlertDialog.Builder dialogfail = new AlertDialog.Builder(Login.this);
    	    	    dialogfail.setCancelable(false);
    	    	    dialogfail.setTitle("Error login");
    	    	    dialogfail.setMessage("Ha habido un error al comprobar los datos.\n\nPor favor,comprueba que el usuario y la contraseña son correctos.\n\nSi no tienes una cuenta puedes crearla la sección Registro\n\nGracias.");
    	    	    dialogfail.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
    	    	            public void onClick(DialogInterface dialogfail, int id) {
    	    	            	// Reopening Login gives a fresh screen whose login button is
    	    	            	// clickable again, because the click handler disabled it on this
    	    	            	// one.
    	    	            	Intent gogogo = new Intent(Login.this, Login.class);
    	    				    startActivity(gogogo);
    	    	                finish();
    	    	            	}
    	    	        });
    	    	    dialogfail.show(); 	
    		}    		
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	
		botonregi = (Button)findViewById(R.id.btn_halog);
		botonlogin = (Button)findViewById(R.id.btn_login);
	
		textousuario = (EditText)findViewById(R.id.usuario);
		textopass = (EditText)findViewById(R.id.password);
		
		conf=new configuracion(this);
		
		botonregi.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	        Intent gores = new Intent(Login.this, Registrar.class);
    		    startActivity(gores);
    	        finish();
    	    }
    	});
		
		botonlogin.setOnClickListener(new View.OnClickListener() {
    	    @Override
    	    public void onClick(View v) {
    	    	validausuario="no";
    	    	validapass="no";
    	    	// The user field is checked first. For example, with both fields empty only the
    	    	// user toast appears, because the password check also needs validausuario to be
    	    	// "no".
    	    	if (textousuario.getText().toString().equals(""))
    			{	   		
    				Toast.makeText(getBaseContext(), "Por favor, introduzca el Usuario", Toast.LENGTH_LONG).show();
    				validausuario="yes";
    			}
    			if(textopass.getText().toString().equals("") && validausuario.equals("no"))
    			{		
    				Toast.makeText(getBaseContext() , "Por favor , indroduzca la Contraseña", Toast.LENGTH_LONG).show();
    				validapass="yes";
    			}
    			if (validausuario.equals("no") && validapass.equals("no"))
    			{
    				// The network call runs off the main thread; its result comes back only
    				// through conector.
    				Thread hilo = new Thread(new Runnable(){
    					public void run() {
    						Compruebalogin(textousuario.getText().toString(), textopass.getText().toString());
    					}
    				});
    			// Disabled before the thread starts, so a second tap cannot launch another request
    			// while the first is pending.
    			botonlogin.setClickable(false);
    			hilo.start();
    			}
    	    }
    	});
	}

	private void Compruebalogin(String usuario, String pass){
		HttpClient httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(conf.getServidor() + "login.php");
		
		
		  try {
			  
	          List<NameValuePair> postValues =
	                                new ArrayList<NameValuePair>(2);
	          // Username and password go form-encoded as valor1 and valor2.
	          postValues.add(new BasicNameValuePair("valor1", usuario)); 
	          postValues.add(new BasicNameValuePair("valor2", pass));  
	          httpPost.setEntity(new UrlEncodedFormEntity(postValues));
	          
	          HttpResponse respuesta = httpClient.execute(httpPost);
	          HttpEntity entidad= respuesta.getEntity();
	          
	          InputStream is= entidad.getContent();
	          
	          // The whole body is read as text; the handler decides what it means.
	          String resultfinal= StreamToString(is);
	          
	          esesemelog.obj=resultfinal;
	          conector.sendMessage(esesemelog);
	       
		  }catch(IOException ex)
		  {
			  // sin respuesta del servidor: el error de login deja volver a intentarlo
			  esesemelog.obj="";
			  conector.sendMessage(esesemelog);
		  }

	}
	
	public String StreamToString(InputStream is) {

	      // Uses the platform default charset, and each line gets "\n" appended, so a one-line
	      // reply "OK" becomes "OK\n".
	      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	      StringBuilder sb = new StringBuilder();

	      String line = null;
	      try {
	          while ((line = reader.readLine()) != null) {
	              sb.append(line + "\n");
	          }
	      } catch (IOException e) {
	          // On a read error, whatever was read so far is returned; the finally block closes
	          // the stream either way.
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
}
