/*
 * MIME type strings for share intents; FILE matches any type, and SOURCE retention leaves nothing
 * at runtime.
 */
package com.obsanix.pdfreaderzs.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String FILE = "*/*";

    String IMAGE = "image/*";

    String AUDIO = "audio/*";

    String VIDEO = "video/*";

    String TEXT = "text/plain";
}
