package rss.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class LitePropertyServiceStubTest {

    @Test
    public void typedLookupsFallBackToDefaults() {
        Properties props = new Properties();
        props.setProperty("s", "text");
        props.setProperty("i", " 42 ");
        props.setProperty("l", "1234567890123");
        props.setProperty("b", "TRUE");
        props.setProperty("f", "1.5");
        props.setProperty("bad", "x1");
        LitePropertyService service = new LitePropertyServiceStub(props);

        assertEquals("text", service.propertyValue("s"));
        assertNull(service.propertyValue("none"));
        assertEquals("dflt", service.propertyValue("none", "dflt"));

        assertEquals(42, service.propertyValue("i", 7));
        assertEquals(7, service.propertyValue("none", 7));
        assertEquals(7, service.propertyValue("bad", 7));

        assertEquals(1234567890123L, service.propertyValue("l", 7L));
        assertEquals(7L, service.propertyValue("none", 7L));
        assertEquals(7L, service.propertyValue("bad", 7L));

        assertTrue(service.propertyValue("b", false));
        assertTrue(service.propertyValue("none", true));
        assertTrue(service.propertyValue("bad", true));
        assertFalse(service.booleanValue("none"));

        assertEquals(1.5f, service.propertyValue("f", 7f), 0f);
        assertEquals(7f, service.propertyValue("none", 7f), 0f);
        assertEquals(7f, service.propertyValue("bad", 7f), 0f);
    }

    @Test
    public void cachedFormSeesLaterChange() {
        Properties props = new Properties();
        LitePropertyService service = new LitePropertyServiceStub(props);
        assertEquals(1, service.cachedPropertyValue("n", 1));
        props.setProperty("n", "2");
        props.setProperty("flag", "true");
        assertEquals(2, service.cachedPropertyValue("n", 1));
        assertTrue(service.cachedBooleanValue("flag"));
    }
}
