package fendafen.com.totemvelorio.Objetos;

/**
 * One page of the menu carousel: its picture, title and description.
 */
public class itens_menu {

	/**
	 * All values are set once in the constructor. There are no setters.
	 */
	int image;
	String title;
	String desc;

	public itens_menu(int image, String title, String desc) {
		this.image = image;
		this.title = title;
		this.desc = desc;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
