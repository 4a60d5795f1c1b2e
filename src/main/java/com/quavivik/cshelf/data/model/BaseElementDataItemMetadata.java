package com.quavivik.cshelf.data.model;

/**
 * Metadata of one element (a bean, tofu, brick, banner or list item): its title and subtitle, its
 * picture and the picture's height-to-width ratio (0 when not given).
 */
public class BaseElementDataItemMetadata extends BaseActionMetadata {

    private String title;
    private String subtitle;
    private String imageUrl;
    private float imageScale;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getImageScale() {
        return imageScale;
    }

    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
    }
}
