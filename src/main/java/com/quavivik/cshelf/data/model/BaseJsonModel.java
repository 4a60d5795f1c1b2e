package com.quavivik.cshelf.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a gallery as the server sends it: {"id", "template", "metadata", "data": [...]}.
 * The template names the node's kind (a frame such as "grid", an element such as "bean"); data
 * holds the child nodes, first as raw JSON (D), then, once CShelfResultHelper has parsed them, as
 * models. That is why data is read and written as a plain list.
 */
public class BaseJsonModel<M, D> implements Serializable {

    private String id;
    private String template;
    private M metadata;
    private List<D> data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public M getMetadata() {
        return metadata;
    }

    public void setMetadata(M metadata) {
        this.metadata = metadata;
    }

    @SuppressWarnings("rawtypes")
    public List getData() {
        return data;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setData(List data) {
        this.data = data;
    }
}
