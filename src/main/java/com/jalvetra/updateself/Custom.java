/*
 * Picks the update-query server address once, when the class loads, from the bundled
 * "updatemode.properties" resource. Its "ischinamode" key defaults to true and selects one of two
 * fixed hosts, which getUpdateQueryUrl then returns. The class also holds constants for the update
 * directory name and path.
 */
package com.jalvetra.updateself;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Custom {
	private static String WIDGET_UPDATE_QUERY_URL;
	public final static String UPDATE_DIR_NAME = "UpdateSelf";
	public final static String UPDATE_DIR_PATH = "/FreemeHealthCenter/"+UPDATE_DIR_NAME;
	
	static {
		InputStream assetsProperties = null;
        try {
        	// If the resource is absent this stream is null, and Properties.load then throws
        	// NullPointerException; the catch below swallows it, so getUpdateQueryUrl returns
        	// null.
        	assetsProperties = Custom.class.getClassLoader().getResourceAsStream("updatemode.properties");
            Properties properties = new Properties();
            properties.load(assetsProperties);
            String isMode = properties.getProperty("ischinamode", "true").trim();
            // parseBoolean gives true only for "true" in any letter case, so any other value, such
            // as "yes", selects the global host.
            boolean isChinaMode = Boolean.parseBoolean(isMode);
            if (isChinaMode) {
            	WIDGET_UPDATE_QUERY_URL = "http://update.china.example:2520";
			} else {
				WIDGET_UPDATE_QUERY_URL = "http://update.global.example:2520";
			}
          Log.i("wallog", "=is china="+isChinaMode+"==host address=="+WIDGET_UPDATE_QUERY_URL);
         } catch (Exception e) {
             e.printStackTrace();
        } finally {
        	try {
        		if (assetsProperties != null) {
        			assetsProperties.close();
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
    }
	public static String getUpdateQueryUrl(){
		return WIDGET_UPDATE_QUERY_URL;
	}
}
