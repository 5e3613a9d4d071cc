/*
 * Names the SQLite table that GagActivity creates and reads saved posts from.
 */
package gag.main;

public class Constants {
	public static String tableName = "gagVinetas";
}
