/*
 * Fills list rows with a contact's name, number and photo, loading each photo from the contacts
 * provider once and keeping it in a memory cache. getView inflates a row only when no recycled one
 * is passed in. It sets the texts and the image on every call, so a reused row never keeps the
 * previous contact's picture.
 */
package cyreno.cyreno;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class CityListAdapterWithCache extends ArrayAdapter<City> {

	// fotos ya cargadas, por id de contacto (null: el contacto no tiene foto)
	private static HashMap<Long, Bitmap> cache = new HashMap<Long, Bitmap>();
	private int resource;

	public CityListAdapterWithCache(Context context, int resource, List<City> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		City city = getItem(position);
		((TextView) fila.findViewById(R.id.nombre)).setText(city.getName());
		((TextView) fila.findViewById(R.id.numero)).setText(city.getNumber());
		Bitmap foto = getFoto(city.getId());
		ImageView imagen = (ImageView) fila.findViewById(R.id.foto);
		if (foto != null) {
			imagen.setImageBitmap(foto);
		} else {
			// A zero id or an undecodable photo gives null, so the bundled image is used. For
			// example, a row reused after a 4x4 photo gets this drawable instead.
			imagen.setImageResource(R.drawable.contacto);
		}
		return fila;
	}

	private Bitmap getFoto(long id) {
		// 0 marks a contact with no photo, so no query is made and nothing is cached.
		if (id == 0) {
			return null;
		}
		// The cache is static, so every adapter shares it for the life of the process. Contacts
		// with no photo stream are stored as null, so containsKey rather than get decides, and the
		// provider is asked only once per id.
		if (!cache.containsKey(id)) {
			InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
			Bitmap foto = null;
			if (is != null) {
				foto = BitmapFactory.decodeStream(is);
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			cache.put(id, foto);
		}
		return cache.get(id);
	}
}
