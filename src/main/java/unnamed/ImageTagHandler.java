/*
 * SAX handler that collects image references while an XML layout is parsed. On each opening
 * ImageView or ImageButton element it reads a fixed group of attributes into a set, which callers
 * read through getTags once parsing is done. Text and closing tags are ignored.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析，获取图片标签
 *
 */
public final class ImageTagHandler extends DefaultHandler {

    private Set tags = new HashSet();

    /**
     * Attributes.getValue gives null for an absent attribute, so missing ones are skipped; the
     * HashSet drops duplicates, so a value used by several elements is kept once.
     */
    private void addTag(String tag) {
        if (tag != null) {
            tags.add(tag);
        }
    }

    public Set getTags() {
        return tags;
    }

    @Override
    public void characters(char[] ch, int start, int length) {}

    @Override
    public void endElement(String uri, String localName, String qName) {}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Matching uses the qualified name exactly, so any other element name adds nothing.
        if ("ImageView".equals(qName)) {
            addTag(attributes.getValue("android:tag"));
            addTag(attributes.getValue("sogouime:action_bigimg"));
            addTag(attributes.getValue("sogouime:imgad_landscape_img"));
        } else if ("ImageButton".equals(qName)) {
            addTag(attributes.getValue("sogouime:default_img"));
            addTag(attributes.getValue("sogouime:pressed_img"));
        }
    }

}
