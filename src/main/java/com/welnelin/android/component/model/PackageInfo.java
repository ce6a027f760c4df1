/*
 * A plain holder for one package entry. Setters fill it, and toString writes it back out as a JSON
 * object.
 */
package com.welnelin.android.component.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One component package of compconfig.json: its id, version, download url and type.
 */
public class PackageInfo implements Serializable {
    private String id;
    private String version;
    private String url;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The package as a JSON object, as compconfig.json holds it. */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        // If a put throws, the exception is ignored and the keys written before it are still
        // returned.
        try {
            // A null field is written as JSON null so that every key stays present, since putting
            // a plain null would drop the key.
            object.put("id", id == null ? JSONObject.NULL : id);
            object.put("version", version == null ? JSONObject.NULL : version);
            object.put("url", url == null ? JSONObject.NULL : url);
            object.put("type", type == null ? JSONObject.NULL : type);
        } catch (Exception ignore) {
        }
        return object.toString();
    }
}
