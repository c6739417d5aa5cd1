// Stand-in for the OCR cloud SDK's GeneralResult (the cloud server cannot be had): the answer's JSON text.
package com.baidu.ocr.sdk.model;

public class GeneralResult {

    private final String mJsonRes;

    public GeneralResult(String jsonRes) {
        mJsonRes = jsonRes;
    }

    public String getJsonRes() {
        return mJsonRes;
    }
}
