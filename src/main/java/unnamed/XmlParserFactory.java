package unnamed;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes the kXML2 parser that PageParser reads a page with: a thin stand-in for XmlPull's
 * XmlPullParserFactory. That factory creates each parser by reflection, and after some pages the JVM
 * generates an accessor class for it that MicroEmulator's MIDlet class loader cannot load.
 */
public final class XmlParserFactory {

    private boolean namespaceAware;

    /** Both arguments are ignored: the parser is always kXML2's. */
    public static XmlParserFactory create(String className, Class context) {
        // A new factory on every call, so a namespace setting never carries over between callers.
        return new XmlParserFactory();
    }

    public final void setNamespaceAware(boolean aware) {
        namespaceAware = aware;
    }

    public final KXmlParser newParser() throws XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        // Applied to each new parser; false unless setNamespaceAware(true) was called.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaceAware);
        return parser;
    }
}
