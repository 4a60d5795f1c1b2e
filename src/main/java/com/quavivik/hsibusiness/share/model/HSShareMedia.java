package com.quavivik.hsibusiness.share.model;

import java.io.Serializable;

/**
 * Audio or video attached to a share: its url and duration.
 */
public class HSShareMedia implements Serializable {
    public String url;
    public long duration;
}
