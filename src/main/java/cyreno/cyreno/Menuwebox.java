/*
 * Menu screen with two buttons that each open a call screen, one Menullamar and the other Llamar.
 * The buttons are looked up after setContentView, which must run first or findViewById finds
 * nothing.
 */
package cyreno.cyreno;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

public class Menuwebox extends ActionBarActivity {

	Button botonmenullamar, botonllamar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuwebox);

		botonmenullamar = (Button)findViewById(R.id.btn_menullamar);
		botonllamar = (Button)findViewById(R.id.btn_llamar);

		botonmenullamar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Menuwebox.this, Menullamar.class));
			}
		});

		botonllamar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Menuwebox.this, Llamar.class));
			}
		});
	}
}
