// Stand-in for the call server: the real one commands a phone switch and is not rebuilt here.
// It answers the app's pages from the accounts file and prints the call it would place.
// Start: java stubs/ServidorLlamadas.java <port> <accounts file>; it listens on 127.0.0.1 only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the accounts file into the shared map, with each line as user;pass;balance;expiry date and
 * lines starting with # skipped, and then serves form posts under /cyreno/. atender decodes the
 * ISO-8859-1 form fields and passes them to responder, which looks up the page: login and registro
 * check or add an account, and the other pages first check datousuario and datopass. The answer
 * goes back as UTF-8 plain text, with 404 for an unknown page.
 */
public class ServidorLlamadas {

	static class Cuenta {
		String pass;
		double saldo;
		LocalDate caducidad;

		Cuenta(String pass, double saldo, LocalDate caducidad) {
			this.pass = pass;
			this.saldo = saldo;
			this.caducidad = caducidad;
		}
	}

	static final Map<String, Cuenta> cuentas = new HashMap<String, Cuenta>();

	public static void main(String[] args) throws IOException {
		for (String linea : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			String[] campos = linea.split(";");
			if (!linea.startsWith("#") && campos.length == 4) {
				cuentas.put(campos[0].trim(), new Cuenta(campos[1].trim(), Double.parseDouble(campos[2].trim()),
						LocalDate.parse(campos[3].trim())));
			}
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		servidor.createContext("/cyreno/", ServidorLlamadas::atender);
		servidor.start();
		System.out.println("Servidor de llamadas en http://127.0.0.1:" + args[0] + "/cyreno/ con " + cuentas.size() + " cuentas");
	}

	static synchronized String responder(String pagina, Map<String, String> campos) {
		if (pagina.equals("login.php") || pagina.equals("registro.php")) {
			String usuario = campos.getOrDefault("valor1", "");
			String pass = campos.getOrDefault("valor2", "");
			if (pagina.equals("login.php")) {
				Cuenta cuenta = cuentas.get(usuario);
				return cuenta != null && cuenta.pass.equals(pass) ? "OK" : "NO: Usuario o contraseña incorrectos";
			}
			if (cuentas.containsKey(usuario)) {
				return "NO: El usuario ya existe";
			}
			cuentas.put(usuario, new Cuenta(pass, 0, LocalDate.now()));
			return "OK";
		}
		String usuario = campos.getOrDefault("datousuario", "");
		Cuenta cuenta = cuentas.get(usuario);
		boolean valida = cuenta != null && cuenta.pass.equals(campos.getOrDefault("datopass", ""));
		switch (pagina) {
		case "calcsaldo.php":
			return valida ? String.format(Locale.ROOT, "OK: %.2f", cuenta.saldo) : "NO: Usuario o contraseña incorrectos";
		case "calcfecha.php":
			return valida ? "OK: " + ChronoUnit.DAYS.between(LocalDate.now(), cuenta.caducidad) + " días"
					: "NO: Usuario o contraseña incorrectos";
		case "llamada.php":
			if (!valida) {
				return "NO: Usuario o contraseña incorrectos: Menullamar: Menullamar";
			}
			if (cuenta.saldo <= 0) {
				return "NO: Saldo insuficiente: Recarga: Menullamar";
			}
			System.out.println("Llamada: llamar a " + usuario + " y conectarle con " + campos.get("datonum"));
			return "okwebox";
		default:
			return null;
		}
	}

	static void atender(HttpExchange intercambio) throws IOException {
		String pagina = intercambio.getRequestURI().getPath().substring("/cyreno/".length());
		Map<String, String> campos = new HashMap<String, String>();
		// la app envía los campos como formulario en ISO-8859-1
		String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String par : cuerpo.split("&")) {
			String[] nombreValor = par.split("=", 2);
			if (nombreValor.length == 2) {
				campos.put(URLDecoder.decode(nombreValor[0], StandardCharsets.ISO_8859_1),
						URLDecoder.decode(nombreValor[1], StandardCharsets.ISO_8859_1));
			}
		}
		String respuesta = responder(pagina, campos);
		byte[] datos = (respuesta == null ? "Página no encontrada" : respuesta).getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		intercambio.sendResponseHeaders(respuesta == null ? 404 : 200, datos.length);
		try (OutputStream os = intercambio.getResponseBody()) {
			os.write(datos);
		}
	}
}
