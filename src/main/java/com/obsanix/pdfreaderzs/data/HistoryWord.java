/*
 * A LitePal-persisted record of one scan, holding the recognised text, the cropped and original
 * image references and a time; Serializable, so a whole record can be put in an Intent extra.
 */
package com.obsanix.pdfreaderzs.data;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One scan result: the recognised text with its images. isSelect ("1"/"0") marks the row in the
 * history list's edit mode.
 */
public class HistoryWord extends DataSupport implements Serializable {

    private int id;
    private String name;
    private String word;
    private String remark;
    private String time;
    private String cropperImage;
    private String originalImage;
    /**
     * Has only a setter; its int value is stored with the row.
     */
    private int collection;
    /**
     * Public and initialised to "0", so each new record starts unselected until edit mode sets it.
     */
    public String isSelect = "0";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCropperImage() {
        return cropperImage;
    }

    public void setCropperImage(String cropperImage) {
        this.cropperImage = cropperImage;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
