package com.quavivik.share.model;

import java.io.Serializable;

/**
 * Audio or video attached to a share: its address and length.
 */
public class BaseShareMedia implements Serializable {

    public String url;

    public long duration;
}
