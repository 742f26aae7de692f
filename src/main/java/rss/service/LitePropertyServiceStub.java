/*
 * Answers property lookups straight from a supplied Properties object, with no caching: each
 * cached method forwards to its uncached counterpart. Typed lookups fetch the raw string first and
 * pass it, with the caller's default, to an RssUtil conversion. booleanValue and
 * cachedBooleanValue both use the boolean lookup with a default of false.
 */
package rss.service;

import com.dalderio.util.RssUtil;

import java.util.Properties;

/**
 * Stub implementation of LitePropertyService interface
 */
public class LitePropertyServiceStub implements LitePropertyService  {

	// the properties being supplied
    private Properties properties;
    
    /**
     * constructor
     * @param properties
     */
	public LitePropertyServiceStub(Properties properties) {
		// Kept by reference, so later edits to this Properties object show up in lookups.
		this.properties = properties;
	}
	
	public boolean cachedBooleanValue(String parameterName) {
		return booleanValue(parameterName);
	}
	public String cachedPropertyValue(String parameterName) {
		return propertyValue(parameterName);
	}
	/**
	 * Java picks the overload from the static type of defaultValue: passing 5 reaches the int
	 * version, 5L the long one.
	 */
	public int cachedPropertyValue(String parameterName, int defaultValue) {
		return propertyValue(parameterName, defaultValue);
	}
	public long cachedPropertyValue(String parameterName, long defaultValue) {
		return propertyValue(parameterName, defaultValue);
	}
	public boolean cachedPropertyValue(String parameterName, boolean defaultValue) {
		return propertyValue(parameterName, defaultValue);
	}

	public float cachedPropertyValue(String parameterName, float defaultValue) {
		return propertyValue(parameterName, defaultValue);
	}

	public String cachedPropertyValue(String parameterName, String defaultValue) {
		return propertyValue(parameterName, defaultValue);
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public String propertyValue(String parameterName) {
        // Properties.getProperty also falls back to the object's own defaults table when it has
        // one.
        return properties.getProperty(parameterName);
    }

    public int propertyValue(String parameterName, int defaultValue) {
    	return RssUtil.parseInt(propertyValue(parameterName), defaultValue);
    }
    
    public long propertyValue(String parameterName, long defaultValue) {
    	return RssUtil.parseLong(propertyValue(parameterName), defaultValue);
    }

    public boolean propertyValue(String parameterName, boolean defaultValue) {
    	return RssUtil.str2bool(propertyValue(parameterName), defaultValue);
    }

    public float propertyValue(String parameterName, float defaultValue) {
    	return RssUtil.str2float(propertyValue(parameterName), defaultValue);
    }

    public String propertyValue(String parameterName, String defaultValue) {
    	String pValue = propertyValue(parameterName);
    	// A key present with an empty value returns that empty string; only an absent key yields
    	// the default.
    	return (pValue != null) ? pValue : defaultValue;
    }

	public boolean booleanValue(String parameterName) {
		return propertyValue(parameterName, false);
	}
}
