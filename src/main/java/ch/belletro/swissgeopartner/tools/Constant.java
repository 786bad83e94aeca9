/*
 * Mutable static settings shared across the app, namely message codes, splash timing, the current
 * language and the service request URLs. LANG is overwritten with the device language by
 * Download.getCategories.
 */
package ch.belletro.swissgeopartner.tools;

public class Constant {

	public static int FINISH = 0;
	public static int UPDATE = 1;
	public static int SPLASH_IMAGE = 0;
	public static int SPLASH_TIME  = 5000;
	
	//LANG
	public static String LANG = "fr";
	
	//Request URLs returning JSON; the language code is appended
	public static String URL_PARTNER_GOLD = "http://www.directory.example/proxy.php?action=getRandomPartnerWithLogo&partnerType=10&lang=";
	public static String URL_PARTNER = "http://www.directory.example/proxy.php?action=getRandomPartnerWithLogo&lang=";
	public static String URL_CATEGORIES = "http://www.directory.example/proxy.php?action=getAllCategories&lang=";
	public static String URL_SEARCH = "http://www.directory.example/proxy.php?action=getPartner&lang=";
	
	/**
	 * Static search counter, separate from Download's private SearchId field.
	 */
	public static int SearchId = 0; 
}
