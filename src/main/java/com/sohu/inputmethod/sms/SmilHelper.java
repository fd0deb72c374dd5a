package com.sohu.inputmethod.sms;

import com.sohu.inputmethod.multimedia.SogouMedia;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.smil.SMILDocument;

/**
 * Builds the SMIL presentation part of an MMS: a layout with an image region over a text region,
 * and one timed slide (par) per media part, each naming its part by file name.
 */
public final class SmilHelper {

    private static final int SLIDE_DURATION_MS = 5000;

    private SmilHelper() {
    }

    /**
     * The SMIL document of the given SogouMedia parts. It is an XML DOM document; the SMIL
     * document type answers the DOM calls of it.
     */
    public static SMILDocument createSmilDocument(List list) {
        final Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        Element smil = document.createElement("smil");
        document.appendChild(smil);
        Element head = document.createElement("head");
        smil.appendChild(head);
        Element layout = document.createElement("layout");
        head.appendChild(layout);
        Element rootLayout = document.createElement("root-layout");
        rootLayout.setAttribute("width", "320");
        rootLayout.setAttribute("height", "480");
        layout.appendChild(rootLayout);
        layout.appendChild(region(document, "Image", "0", "320"));
        layout.appendChild(region(document, "Text", "320", "160"));

        Element body = document.createElement("body");
        smil.appendChild(body);
        for (Object o : list) {
            SogouMedia media = (SogouMedia) o;
            String tag;
            String region = null;
            switch (media.type) {
            case 0:
                tag = "text";
                region = "Text";
                break;
            case 1:
                tag = "img";
                region = "Image";
                break;
            case 2:
                tag = "audio";
                break;
            case 3:
                tag = "video";
                region = "Image";
                break;
            default:
                continue;
            }
            Element par = document.createElement("par");
            par.setAttribute("dur", SLIDE_DURATION_MS + "ms");
            Element element = document.createElement(tag);
            element.setAttribute("src", media.getFileNameWithExtension());
            if (region != null) {
                element.setAttribute("region", region);
            }
            par.appendChild(element);
            body.appendChild(par);
        }
        return (SMILDocument) Proxy.newProxyInstance(SMILDocument.class.getClassLoader(),
                new Class[] {SMILDocument.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            return method.invoke(document, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    private static Element region(Document document, String id, String top, String height) {
        Element region = document.createElement("region");
        region.setAttribute("id", id);
        region.setAttribute("left", "0");
        region.setAttribute("top", top);
        region.setAttribute("width", "320");
        region.setAttribute("height", height);
        region.setAttribute("fit", "meet");
        return region;
    }
}
