// Stand-in for the OCR cloud SDK's GeneralBasicParams (the cloud server cannot be had): the image to read.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {

    private File mImageFile;

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }
}
