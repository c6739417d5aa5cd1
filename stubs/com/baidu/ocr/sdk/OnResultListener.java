// Stand-in for the OCR cloud SDK's OnResultListener (the cloud server cannot be had; see OCR.java).
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
