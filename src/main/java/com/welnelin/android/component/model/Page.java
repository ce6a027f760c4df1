/*
 * Holds one page entry from a package config. ComponentManager keys pages by name and builds the
 * page URL from file; login, title and backgroundColor are only set here and shown in toString.
 */
package com.welnelin.android.component.model;

public class Page {
    /**
     * Used as the key in PackageMapper's page map, so it must be unique within a package.
     */
    private String name;
    private String file;
    private boolean login;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    private String title;
    private String backgroundColor;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        return "{" +
                "\"name\":\"" + name + "\"" +
                ", \"file\":\"" + file + "\"" +
                ", \"login\":" + login +
                ", \"title\":\"" + title + "\"" +
                ", \"backgroundColor\":\"" + backgroundColor + "\"" +
                "}";
    }
}
