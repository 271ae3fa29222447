package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The XML pull reader PageParser and SeatMapLoader read pages with: a thin wrapper around a kXML2
 * parser, under the names those callers use. Event codes are the XmlPull ones: 1 END_DOCUMENT,
 * 2 START_TAG, 3 END_TAG.
 */
public final class XmlPullReader {

    final KXmlParser parser;

    public XmlPullReader() {
        parser = new KXmlParser();
    }

    /** A null encoding lets the parser detect it (UTF-8 by default). */
    public final void setInput(InputStream in, String encoding) throws XmlPullParserException {
        parser.setInput(in, encoding);
    }

    /** The current event, without moving. */
    public final int currentEvent() throws XmlPullParserException {
        return parser.getEventType();
    }

    /** Moves to the next event of any kind. */
    public final int nextEvent() throws XmlPullParserException, IOException {
        return parser.next();
    }

    /** Moves to the next start or end tag, skipping whitespace; other text throws. */
    public final int eventType() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }

    /** SeatMapLoader's name for eventType(). */
    public final int next() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }

    /** On a start tag: returns the element's text and leaves the reader on its end tag. */
    public final String getText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    public final String getName() {
        return parser.getName();
    }

    public final String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }

    /** On a start tag: moves to its matching end tag. */
    public final void skipElement() throws XmlPullParserException, IOException {
        parser.skipSubTree();
    }

    public final String getPosition() {
        return parser.getPositionDescription();
    }
}
