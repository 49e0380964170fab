/*
 * Parses XML from a string or a file with Android's pull parser, in two shapes: a flat map from
 * path-like keys to attribute and text values, or an XElement tree. Each public reader sets up the
 * parser, moves to the root start tag and hands it to a recursive readElement. readElement
 * consumes the element up to its matching end tag. skip and readText are separate helpers for
 * callers that walk a parser themselves.
 */
package com.pribevel.wechatrestore.core.services;

import android.util.Xml;

import com.pribevel.wechatrestore.core.xml.XElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtil {


    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Must be called on a start tag. The depth count tracks nested tags so that the loop stops
        // on this element's own end tag, where the parser is left.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // When the next event is not text, e.g. in an empty element, "" is returned and the parser
        // stays on that event. After text, nextTag moves on to the following tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }


    public static Map<String, String> readXml2Map(String content) throws Exception {
        StringReader stringReader = new StringReader(content);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stringReader);
            parser.nextTag();
            String rooElementName = parser.getName();
            Map<String, String> resultMap = new HashMap<>();
            // Keys start with "//" plus the root name; e.g. <msg><a type="1">x</a></msg> gives
            // "//msg/a/@type" mapped to "1" and "//msg/a" mapped to "x".
            readElement(parser, rooElementName, "//" + rooElementName, resultMap);
            return resultMap;
        } finally {
            stringReader.close();
        }
    }

    public static Map<String, String> readXml2Map(File file, String encoding) throws Exception {
        InputStream inputStream = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(inputStream, encoding);
            parser.nextTag();
            String rooElementName = parser.getName();
            Map<String, String> resultMap = new HashMap<>();
            readElement(parser, rooElementName, "//" + rooElementName, resultMap);
            return resultMap;
        } finally {
            inputStream.close();
        }
    }

    private static void readElement(XmlPullParser parser, String elementName, String currentElementName, Map<String, String> resultMap) throws IOException, XmlPullParserException, JSONException {
        parser.require(XmlPullParser.START_TAG, null, elementName);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            // Attributes go in first, under "/@" plus their name, before any child is read.
            resultMap.put(currentElementName + "/@" + attrName, attrValue);
        }
        while (true) {
            // Children read their own end tags in the recursive call, so the first END_TAG seen
            // here closes this element.
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.TEXT) {
                // The last text event wins, including whitespace between child tags. Repeated
                // sibling names share one key, so a later sibling overwrites an earlier one.
                resultMap.put(currentElementName, parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                String childElementName = parser.getName();
                readElement(parser, childElementName, currentElementName + "/" + childElementName, resultMap);
            }
        }
    }

    public static XElement readXml2XElement(String content) throws Exception {
        StringReader stringReader = new StringReader(content);

        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stringReader);
            parser.nextTag();
            String rooElementName = parser.getName();
            // The parser is left on the root's end tag; anything after it is not read.
            return readElement(parser, rooElementName);
        } finally {
            stringReader.close();
        }

    }

    public static XElement readXml2XElement(File file, String encoding) throws Exception {
        InputStream inputStream = new FileInputStream(file);
        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, encoding);
            parser.nextTag();
            String rooElementName = parser.getName();
            return readElement(parser, rooElementName);
        } finally {
            inputStream.close();
        }
    }

    private static XElement readElement(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, elementName);
        XElement xElement = new XElement(elementName);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attrName = parser.getAttributeName(i);
            String attrValue = parser.getAttributeValue(i);
            xElement.getAttributes().put(attrName, attrValue);
        }
        while (true) {
            if (parser.next() == XmlPullParser.END_TAG) {
                break;
            }
            if (parser.getEventType() == XmlPullParser.TEXT) {
                // setText is called for each text event in order, and children are added in
                // document order.
                xElement.setText(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                XElement childXElement = readElement(parser, parser.getName());
                xElement.getChildren().add(childXElement);
            }
        }
        return xElement;
    }
}
