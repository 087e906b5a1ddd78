/*
 * Splash screen: after DURACION_SPLASH it opens Menuwebox when both a stored user and a stored
 * password exist, and Login otherwise.
 */
package cyreno.cyreno;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

public class MainActivity extends ActionBarActivity {

	/**
	 * Delay in milliseconds, so 1.5 seconds.
	 */
	private final int DURACION_SPLASH = 1500;
	private configuracion config;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        config=new configuracion(this);
		
		
			new Handler().postDelayed(new Runnable(){
	            public void run(){  
	            	//call to check if is first time
	                if ( (config.getUserUsuario()!=null) && (config.getUserPass()!=null)) {  
	                	
	                    Intent in = new Intent(MainActivity.this, Menuwebox.class); 
	                    startActivity(in);	                    
	                } else {
	                    Intent in = new Intent(MainActivity.this, Login.class); 
	                    startActivity(in);	                    
	                }
	                // Runs in both branches, so Back from the next screen does not return to the
	                // splash.
	                finish();
	            }

	        }, DURACION_SPLASH);

	    }
	}
