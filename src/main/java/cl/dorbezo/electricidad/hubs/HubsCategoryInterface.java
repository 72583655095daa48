package cl.dorbezo.electricidad.hubs;

/**
 * A row of the side panel: a category of the hub or a publication of the library.
 */
public interface HubsCategoryInterface {
	int numToLoad();

	String getTitle();

	String getCapitalLetter();

	int getColor();

	String getCategoryID();

	String getIcon();

	String getType();
}
