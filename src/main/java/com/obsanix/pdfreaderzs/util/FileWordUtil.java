/*
 * Lists office and PDF documents found through the MediaStore files table on external storage,
 * newest first. A lazily created singleton holds the first caller's Context and its
 * ContentResolver in static fields. Each cursor row is kept only if its extension maps to the
 * requested type, the file exists on disk, and it is larger than 1 KB. Every kept row becomes a
 * FileBean with an icon resource, size and formatted date.
 */
package com.obsanix.pdfreaderzs.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.data.FileBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileWordUtil {

    /**
     * Set only on the first getInstance call; contexts passed in later calls are ignored.
     */
    private static Context mContext;

    /**
     * getFileType returns only this value or -1, so TYPE_APK and TYPE_ZIP never match a path.
     */
    public static final int TYPE_DOC = 0;

    public static final int TYPE_APK = 1;

    public static final int TYPE_ZIP = 2;

    private static FileWordUtil mInstance;

    private static ContentResolver mContentResolver;

    private static Object mLock = new Object();

    /**
     * Double-checked creation under mLock makes concurrent first callers build a single instance.
     * The resolver used by getFilesByType is also fixed at that point.
     */
    public static FileWordUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (null == mInstance) {
                    mInstance = new FileWordUtil();
                    mContext = context;
                    mContentResolver = mContext.getContentResolver();
                }
            }
        }
        return mInstance;
    }

    /**
     * mode 1 narrows the query to PDF only; any other value also matches Word, Excel and
     * PowerPoint types. fileType is checked afterwards against the file extension, not the MIME
     * type. Any exception is printed, and the rows collected so far are still returned.
     */
    public List<FileBean> getFilesByType(int fileType, int mode) {
        List<FileBean> file = new ArrayList<>();
        Cursor c = null;
        try {
            String selection = " mime_type= ?  or " +
                    "mime_type = ?  or " +
                    "mime_type = ?  or " +
                    "mime_type = ?  or " +
                    "mime_type = ?  or " +
                    "mime_type = ?  or " +
                    "mime_type = ? ";
            String[] selectionArgs = new String[]{
                    "application/msword",
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                    "application/vnd.ms-powerpoint",
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                    "application/vnd.ms-excel",
                    "application/pdf"
            };

            if (mode == 1) {
                selection = " mime_type= ? ";
                selectionArgs = new String[]{
                        "application/pdf"
                };
            }
            c = mContentResolver.query(
                    MediaStore.Files.getContentUri("external"),
                    new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE,
                            MediaStore.Files.FileColumns.DATE_MODIFIED
                    },
                    selection,
                    selectionArgs,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
            );
            int pathColIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeColIndex = c.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            int dateColIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//格式化时间
            while (c.moveToNext()) {
                String path = c.getString(pathColIndex);
                // The extension check runs before the disk check, so files of other types cost no
                // File lookup.
                if (path == null || getFileType(path) != fileType) continue;// 不是指定类型
                // 不显示不存在的文件
                if (!isExists(path)) continue;
                long date = c.getLong(dateColIndex);
                long size = c.getLong(sizeColIndex);
                // Files of 1024 bytes or less are skipped.
                if (size > 1 * 1024) {
                    FileBean f = new FileBean();
                    f.setIconId(getFileIconByPath(path));
                    f.setPath(path);
                    f.setSize(size);
                    // DATE_MODIFIED is in seconds, and SimpleDateFormat expects milliseconds. For
                    // example, 1700000000 becomes 1700000000000 before formatting.
                    f.setTime(sdf.format(date * 1000));
                    file.add(f);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return file;
    }

    /**
     * Matching is case-insensitive on the suffix, so "/sdcard/A.PDF" gives TYPE_DOC. Any other
     * suffix gives -1.
     */
    public static int getFileType(String filePath) {
        String lowerPath = filePath.toLowerCase();
        if (lowerPath.endsWith(".doc") || lowerPath.endsWith(".docx") ||
                lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx") ||
                lowerPath.endsWith(".ppt") || lowerPath.endsWith(".pptx") ||
                lowerPath.endsWith(".pdf")) {
            return TYPE_DOC;
        } else {
            return -1;
        }
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * The first matching suffix decides the icon. For example, "Notes.DOCX" lowercases to ".docx"
     * and gives type_doc. Unlisted suffixes get unknow_file_icon.
     */
    public static int getFileIconByPath(String path) {
        String lowerPath = path.toLowerCase();

        if (lowerPath.endsWith(".txt")) {
            return R.mipmap.type_txt;
        } else if (lowerPath.endsWith(".doc") || lowerPath.endsWith(".docx")) {
            return R.mipmap.type_doc;
        } else if (lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx")) {
            return R.mipmap.type_xls;
        } else if (lowerPath.endsWith(".ppt") || lowerPath.endsWith(".pptx")) {
            return R.mipmap.type_ppt;
        } else if (lowerPath.endsWith(".xml")) {
            return R.mipmap.type_xml;
        } else if (lowerPath.endsWith(".htm") || lowerPath.endsWith(".html")) {
            return R.mipmap.type_html;
        } else if (lowerPath.endsWith(".pdf")) {
            return R.mipmap.type_pdf;
        } else {
            return R.mipmap.unknow_file_icon;
        }
    }

}
