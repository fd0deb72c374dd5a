package com.sohu.inputmethod.mms.dom.smil.parser;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.smil.SMILDocument;

/**
 * Writes a SMIL document as XML text (UTF-8): its elements with their attributes, nested.
 */
public final class SmilXmlSerializer {

    private SmilXmlSerializer() {
    }

    public static void serialize(SMILDocument document, OutputStream out) {
        try {
            Writer writer = new OutputStreamWriter(out, "UTF-8");
            writeElement(writer, document.getDocumentElement());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void writeElement(Writer writer, Element element) throws IOException {
        writer.write('<');
        writer.write(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            writer.write(' ');
            writer.write(attribute.getNodeName());
            writer.write("=\"");
            writer.write(escape(attribute.getNodeValue()));
            writer.write('"');
        }
        NodeList children = element.getChildNodes();
        boolean hasChildren = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (!hasChildren) {
                    writer.write('>');
                    hasChildren = true;
                }
                writeElement(writer, (Element) child);
            }
        }
        if (hasChildren) {
            writer.write("</");
            writer.write(element.getTagName());
            writer.write('>');
        } else {
            writer.write("/>");
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
