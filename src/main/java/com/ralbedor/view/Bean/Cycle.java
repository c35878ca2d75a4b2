package com.ralbedor.view.Bean;

import java.io.Serializable;

/** A carousel entry of GetImageConfig: Key, ImageUrl, Action and Content (the page it opens). */
public class Cycle implements Serializable {

    /**
     * All values are kept as strings, as the reply gives them. Changing a field's name or type
     * changes the serialized form of saved entries.
     */
    private String id;
    private String url;
    private String type;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
