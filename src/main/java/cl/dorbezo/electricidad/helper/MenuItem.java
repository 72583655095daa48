/*
 * Holds a menu entry's strings, each defaulting to empty, plus a color resource ID.
 */
package cl.dorbezo.electricidad.helper;

public class MenuItem {
	public String id ="";
	public String name ="";
	public String url ="";
	public String background ="";
	public int color = android.R.color.background_light;
	public String imagename ="";
}
