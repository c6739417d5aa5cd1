// Stand-in for the OCR cloud SDK's OCRError (the cloud server cannot be had; see OCR.java).
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {

    private final int mErrorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
