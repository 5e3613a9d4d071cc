/*
 * Wraps Commons Text's HTML 4 unescaping in one static call: entities outside the HTML 4 set stay
 * as written, and a null string gives null back.
 */
package gag.beans;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Decodes the HTML entities, named and numeric, of the titles read from the list pages.
 */
public class HTMLEntities {

	public static String unhtmlentities(String str) {
		return StringEscapeUtils.unescapeHtml4(str);
	}
}
