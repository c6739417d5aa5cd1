/*
 * Saves a list of bitmaps as JPEG files in a "dearxy" folder on external storage, registers each
 * one with MediaStore, and then asks the media scanner to scan that folder. Each failing step
 * shows its own failure toast, and a single success toast appears only if no step failed.
 * App.showToast is used, so App must already be created.
 */
package com.obsanix.pdfreaderzs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtil
{
  public static void saveImageToGallery(Context context, ArrayList<Bitmap> bitmaps)
  {
    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy");
    boolean failed = false;
    for (int i = 0; i < bitmaps.size(); i++)
    {
      if (!dir.exists()) {
        dir.mkdir();
      }
      // The current time in milliseconds names the file and also serves as its gallery title.
      String fileName = System.currentTimeMillis() + ".jpg";
      File imageFile = new File(dir, fileName);
      Log.e("test_sign", "图片全路径localFile = " + dir.getAbsolutePath() + fileName);
      FileOutputStream stream = null;
      try
      {
        stream = new FileOutputStream(imageFile);
        // 100 is the top of JPEG's 0–100 quality scale, which keeps the most detail and gives the
        // largest files.
        bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.flush();
        stream.close();
      }
      catch (FileNotFoundException e)
      {
        failed = true;
        App.showToast("保存到相册失败！");
        e.printStackTrace();
      }
      catch (IOException e)
      {
        failed = true;
        App.showToast("保存到相册失败！");
        e.printStackTrace();
      }
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
            // The bitmap is recycled once written and can no longer be drawn, so callers must not
            // reuse the bitmaps they passed in.
            bitmaps.get(i).recycle();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
      try
      {
        // Registers the written file with the gallery under fileName, and this runs for every
        // bitmap.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
      }
      catch (FileNotFoundException e)
      {
        failed = true;
        App.showToast("保存到相册失败！");
        e.printStackTrace();
      }
    }
    // failed stays false only if no write or MediaStore insert failed for any bitmap.
    if (!failed) {
      App.showToast("已保存到手机相册！");
    }
    // Broadcasts a scan request for the whole folder so gallery apps pick up the new files.
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dir.getPath()))));
  }
}
