package cyreno.cyreno;

public class City {

	private String name;
	private String number;
	private long id;

	public City(String name, String number, long id) {
		this.name = name;
		this.number = number;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	// id del contacto cuando tiene foto, si no 0
	public long getId() {
		return id;
	}
}
