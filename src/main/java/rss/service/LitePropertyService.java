package rss.service;

/**
 * A "mini" property service used to look up named property values.
 */
public interface LitePropertyService {

	/**
	 * Version of cachedPropertyValue() for boolean values
	 */
    public boolean cachedBooleanValue(String parameterName);

    /**
     * Look up a property value, which implementations may cache
     * on a per parameterName basis.
     */
    public String cachedPropertyValue(String parameterName);
    /**
     * Each typed overload returns defaultValue when the property is absent; how unparsable text is
     * handled is up to the implementation.
     */
    public int    cachedPropertyValue(String parameterName, int defaultValue);
    public long   cachedPropertyValue(String parameterName, long defaultValue);
    public boolean cachedPropertyValue(String parameterName, boolean defaultValue);
    public float  cachedPropertyValue(String parameterName, float defaultValue);
    /**
     * The String overload differs from the one-argument form only in returning defaultValue
     * instead of null.
     */
    public String cachedPropertyValue(String parameterName, String defaultValue);
    
    /**
     * Same as cachedPropertyValue except for the fact that it DOES NOT cache the
     * fetched property value.
     */
    public String propertyValue(String parameterName);
    /**
     * Uncached reads can pick up property changes that happened since an earlier cached read of
     * the same name.
     */
    public int    propertyValue(String parameterName, int defaultValue);
    public long   propertyValue(String parameterName, long defaultValue);
    public boolean propertyValue(String parameterName, boolean defaultValue);
    public float  propertyValue(String parameterName, float defaultValue);
    public String propertyValue(String parameterName, String defaultValue);

    /**
     * simple boolean value query using the propertyValue method
     */
    public boolean booleanValue(String parameterName);
}
