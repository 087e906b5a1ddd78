/*
 * Screen opened once a call request is accepted; it only inflates its layout.
 */
package cyreno.cyreno;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class Efectuando_Llamada extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.efectuando_llamada);
	}
}
