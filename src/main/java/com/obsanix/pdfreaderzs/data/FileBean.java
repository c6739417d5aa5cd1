/*
 * A LitePal-persisted file record shared by two lists: the recent-files list reads name, path and
 * time, and the local-file list reads path, iconId, size, time and isSelect.
 */
package com.obsanix.pdfreaderzs.data;

import org.litepal.crud.DataSupport;

/**
 * A file row: a recently opened file (time in Unix seconds) or a scanned local file (time already
 * formatted).
 */
public class FileBean extends DataSupport {

    /**
     * Has no setter; LitePal assigns it when the row is saved.
     */
    private int id;
    private String name;
    private String path;
    private String time;
    private String remark;
    /**
     * An image resource id drawn directly by LocalFileAdapter; LastOpenFileAdapter ignores it and
     * picks an icon from the path.
     */
    private int iconId;
    private long size;
    /**
     * 1 shows a ticked box in merge-choice mode; any other value shows an empty box.
     */
    private int isSelect;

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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
