package cyreno.cyreno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Llamadas marcadas con el marcador del teléfono: en modo cyreno las cursa MainReceiver2.
public class MainReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		configuracion confas = new configuracion(context);
		if ("cyreno".equals(confas.getCall())) {
			String numero = getResultData();
			setResultData(null);
			Intent in = new Intent(context, MainReceiver2.class);
			in.putExtra("allamar", numero);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
	}
}
