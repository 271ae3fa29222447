package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes the XmlPullReader that PageParser reads a page with: a thin stand-in for the XmlPull
 * parser factory over kXML2.
 */
public final class XmlParserFactory {

    private boolean namespaceAware;

    /** Both arguments are ignored: the parser is always kXML2's. */
    public static XmlParserFactory create(String className, Class context) {
        return new XmlParserFactory();
    }

    public final void setNamespaceAware(boolean aware) {
        namespaceAware = aware;
    }

    public final XmlPullReader newParser() throws XmlPullParserException {
        XmlPullReader reader = new XmlPullReader();
        reader.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaceAware);
        return reader;
    }
}
