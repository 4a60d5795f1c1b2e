/*
 * Parses the bundled stface.xml asset into a FaceInfos that holds a version string and a list of
 * FacePackage objects, each filled with Face items. While parsing it also builds a static map from
 * "[name]" text to face id. getFaceInfos parses again on every call. getInstance and
 * getFaceMapInstance wrap it with double-checked locking on the class, so only the first caller
 * triggers a parse. Each getFaceInfos run replaces the shared map with a new one, so a later
 * direct call swaps the map that getFaceMapInstance callers see.
 */
package com.quavivik.comment.input.view.face;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <P>
 * Face All Info
 * </P>
 */
public class FaceInfos implements Serializable {
    /**
     * Taken from the ver attribute of the emoctions element; stays null when no such element
     * exists.
     */
    String mVersion;
    /**
     * One entry per face element, in document order; the position becomes the tab index in
     * FaceView.
     */
    ArrayList<FacePackage> mFacePackages = new ArrayList<FacePackage>();
    private static volatile FaceInfos sInstance;
    /**
     * Keys are "[name]" strings and values are face ids; replaced by every getFaceInfos call.
     */
    private static volatile HashMap<String,Integer> sFaceMapInstance;

    public static FaceInfos getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FaceInfos.class) {
                if (sInstance == null) {
                    sInstance = FaceInfos.getFaceInfos(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Parses only if the map is absent and returns the map filled as a side effect; the FaceInfos
     * from that parse is dropped, so sInstance stays unset.
     */
    public static HashMap<String,Integer> getFaceMapInstance(Context context) {
        if (sFaceMapInstance == null) {
            synchronized (FaceInfos.class) {
                if (sFaceMapInstance == null) {
                    FaceInfos.getFaceInfos(context);
                }
            }
        }
        return sFaceMapInstance;
    }

    /**
     * get face infos
     */
    public static FaceInfos getFaceInfos(Context context) {
        // ParserConfigurationException, SAXException and IOException raised while parsing are
        // printed rather than thrown, and the object filled so far is still returned.
        FaceInfos faceInfos = new FaceInfos();
        sFaceMapInstance = new HashMap<String,Integer>();
        /**get face data according to xml file*/
        InputStream stream = null;
        try {
            /**open xml file*/
            stream = context.getResources().getAssets().open("stface.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Element root = null, element = null, elementChild = null;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.parse(stream);
            root = document.getDocumentElement();


            // If there are several emoctions elements, the ver of the last one wins.
            NodeList faceVerNode = document.getElementsByTagName("emoctions");
            for (int i = 0; i < faceVerNode.getLength(); i++) {
                element = (Element) faceVerNode.item(i);
                faceInfos.mVersion = element.getAttribute("ver");
            }

            // Each face element below the root becomes one FacePackage, and so one tab.
            NodeList faces = root.getElementsByTagName("face");
            for (int i = 0; i < faces.getLength(); i++) {
                FacePackage face = new FacePackage();
                element = (Element) faces.item(i);
                face.mName = element.getAttribute("name");
                face.mTitle = element.getAttribute("title");
                face.mExtension = element.getAttribute("extension");
                face.mVersion = element.getAttribute("ver");


                // getElementsByTagName matches every descendant Item element, not only direct
                // children.
                NodeList faceItemNodes = element.getElementsByTagName("Item");
                for (int j = 0; j < faceItemNodes.getLength(); j++) {
                    elementChild = (Element) faceItemNodes.item(j);
                    Face faceItem = new Face();
                    // A non-numeric id throws NumberFormatException, which none of the catch
                    // blocks below handle.
                    faceItem.mID = Integer.valueOf(elementChild.getAttribute("id"));
                    // The name is the value of the item's first child node, e.g. smile for <Item
                    // id="5">smile</Item>.
                    faceItem.mName = elementChild.getFirstChild()
                            .getNodeValue();
                    // For the example above this stores "[smile]" to 5; a repeated name overwrites
                    // the earlier id.
                    sFaceMapInstance.put("["+faceItem.mName+"]",(int)faceItem.mID);
                    face.mFaceList.add(faceItem);
                }
                faceInfos.mFacePackages.add(face);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed after parsing, whether or not parsing succeeded, as long as opening
        // worked.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return faceInfos;
    }
}
