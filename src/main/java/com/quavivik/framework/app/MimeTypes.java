/*
 * Constants for MIME top-level types and one subtype. join builds the type/subtype form; for
 * example, APPLICATION_OCS becomes application/ocs.
 */
package com.quavivik.framework.app;

public class MimeTypes
{
    public static final String TYPE_APPLICATION = "application";

    public static final String TYPE_IMAGE = "image";

    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE_TEXT = "text";

    public static final String TYPE_X_WORLD = "x-world";

    public static final String SUBTYPE_OCS = "ocs";

    public static final String APPLICATION_OCS = join(TYPE_APPLICATION, SUBTYPE_OCS);

    public static String join(String type, String subType)
    {
        return new StringBuilder(type).append("/").append(subType).toString();
    }
}
