/*
 * Holds one shared, changeable image length setting, defaulting to 45.
 */
package com.cynenix.visitor.util;

public class ImagePath {
	
	/*******************************************
	 * image length value
	 *******************************************/
	
	public static int image_length=45;

}
