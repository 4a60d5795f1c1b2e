package com.quavivik.hsibusiness.vip;

import java.io.Serializable;

/**
 * A VIP product listed in the app config: its id, name and price.
 */
public class VIPEntity implements Serializable {
    private String id;
    private String name;
    private String price;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
