package com.obsanix.pdfreaderzs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.share.ShareContentType;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * PDF work on pdfbox-android: merge, page extraction, page images, images to PDF, and sharing.
 * PDFBoxResourceLoader.init runs in App.onCreate before any of these is called.
 */
public class PdfUtil {

    /**
     * Writes every page of each input file, in list order, into outPath.
     */
    public static boolean mergePDFFiles(String outPath, List<String> inPaths) {
        try {
            PDFMergerUtility merger = new PDFMergerUtility();
            merger.setDestinationFileName(outPath);
            for (String inPath : inPaths) {
                merger.addSource(new File(inPath));
            }
            merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the given 1-based pages, in the given order, into a new document at outPath.
     * False when the source cannot be read or a page number is out of range.
     */
    public static boolean ExtractPages(String srcPath, String outPath, int[] pages) {
        PDDocument src = null;
        PDDocument out = null;
        try {
            src = PDDocument.load(new File(srcPath));
            int count = src.getNumberOfPages();
            out = new PDDocument();
            for (int page : pages) {
                if (page < 1 || page > count) {
                    return false;
                }
                out.importPage(src.getPage(page - 1));
            }
            // The imported pages still refer to the source's resources, so the source stays
            // open until the new document is saved.
            out.save(outPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            HelpUtils.close(out);
            HelpUtils.close(src);
        }
    }

    /**
     * Renders every page (page == -1) or the one zero-based page into PNG files under
     * App.getDownloadDir(App.SNL_IMAGE). After each page, handler (when given) gets what=3 with
     * arg1 the pages done and arg2 the pages to do. Returns the image paths in page order, or an
     * empty list on failure.
     */
    public static ArrayList<String> getPathPdfToBitmap(Context ctx, File pdf, int page, Handler handler) {
        ArrayList<String> paths = new ArrayList<>();
        PDDocument document = null;
        try {
            document = PDDocument.load(pdf);
            int count = document.getNumberOfPages();
            int first = page == -1 ? 0 : page;
            int last = page == -1 ? count - 1 : page;
            if (first < 0 || last >= count) {
                return paths;
            }
            int total = last - first + 1;
            String dir = App.getDownloadDir(App.SNL_IMAGE);
            String baseName = pdf.getName();
            int dot = baseName.lastIndexOf(".");
            if (dot > 0) {
                baseName = baseName.substring(0, dot);
            }
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = first; i <= last; i++) {
                Bitmap bitmap = renderer.renderImage(i, 1f);
                String imagePath = dir + baseName + "_" + i + "_" + System.currentTimeMillis() + ".png";
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imagePath);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    bitmap.recycle();
                }
                paths.add(imagePath);
                if (handler != null) {
                    handler.obtainMessage(3, i - first + 1, total).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            paths.clear();
        } finally {
            HelpUtils.close(document);
        }
        return paths;
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteDirectory(String dirPath) {
        deleteRecursive(new File(dirPath));
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static void shareSingleImage(Context ctx, String path) {
        share(ctx, path, ShareContentType.IMAGE);
    }

    public static void shareSingleFile(Context ctx, String path) {
        share(ctx, path, ShareContentType.FILE);
    }

    private static void share(Context ctx, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // file:// is allowed because targetSdkVersion is 23.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(intent, "分享");
        if (!(ctx instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(chooser);
    }

    /**
     * Writes one page per image, in list order, each page the image's size in points with the
     * image over the whole page. On failure the output file is removed and false returned.
     */
    public static boolean imagesToPdf(Context ctx, List<Uri> images, String outPath) {
        if (images == null || images.isEmpty()) {
            return false;
        }
        PDDocument document = new PDDocument();
        boolean saved = false;
        try {
            for (Uri uri : images) {
                InputStream in = ctx.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return false;
                }
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (bitmap == null) {
                    return false;
                }
                try {
                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();
                    PDPage pdPage = new PDPage(new PDRectangle(width, height));
                    document.addPage(pdPage);
                    PDImageXObject image = LosslessFactory.createFromImage(document, bitmap);
                    PDPageContentStream contentStream = new PDPageContentStream(document, pdPage);
                    try {
                        contentStream.drawImage(image, 0, 0, width, height);
                    } finally {
                        contentStream.close();
                    }
                } finally {
                    bitmap.recycle();
                }
            }
            document.save(outPath);
            saved = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            HelpUtils.close(document);
            if (!saved) {
                new File(outPath).delete();
            }
        }
    }
}
