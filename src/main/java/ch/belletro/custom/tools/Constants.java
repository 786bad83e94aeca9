/*
 * Fixed pixel sizes, width and height, for image thumbnails and full images.
 */
package ch.belletro.custom.tools;

public class Constants {
	
    public static int IMAGE_THUMB_WIDTH = 70;  
    public static int IMAGE_THUMB_HEIGHT = 50; 
    
    public static int IMAGE_WIDTH = 600;  
    public static int IMAGE_HEIGHT = 300;
}
