package com.obsanix.pdfreaderzs.data;

import org.litepal.crud.DataSupport;

/**
 * A file the app produced (merge or split); time in Unix seconds. type 1 does not open on tap.
 */
public class Conversionfile extends DataSupport {

    private int id;
    private String name;
    private String path;
    private String time;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
