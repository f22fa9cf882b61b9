/*
 * Keeps two image names and a navigation mode in static fields readable from anywhere.
 */
package com.eltefen.codebhak.data.mode;

import android.util.Base64;

public class ImageNames {
	public static String imageNameOne;
	public static String imageNameTwo;
	
	public static String getCorrentImageName_one(){
		return imageNameOne;
	}

	public static String getCorrentImageName_two(){
		return imageNameTwo;
	}

	/**
	 * Returns the Base64-decoded text without assigning either static name field.
	 */
	public static String setCorrentImageName(String s){
		byte deMicImg[] = Base64.decode(s.getBytes(), Base64.DEFAULT);
        s = new String(deMicImg);
        return s;
	}
	public static NavigationMode navigationMode;
}
