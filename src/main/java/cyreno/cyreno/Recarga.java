package cyreno.cyreno;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

// Pantalla de saldo insuficiente. El pago es un servicio de cobro que aquí no se reconstruye:
// no se cobra ni se abona nada.
public class Recarga extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recarga);
	}
}
