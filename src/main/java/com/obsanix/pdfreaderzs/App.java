/*
 * Application subclass that keeps itself in the static mCtx during onCreate, then starts the
 * LitePal database, the PDFBox resource loader and the X5 web core, decides isShowAd from the
 * current time, and finally sets up the ad SDK through config. The static helpers read and write
 * the default SharedPreferences, show toasts and build storage paths for the rest of the app.
 * getDownloadDir and showToast read mCtx, so they only work after onCreate has run. The string
 * constants are shared keys and broadcast actions used by other components.
 */
package com.obsanix.pdfreaderzs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.smtt.sdk.QbSdk;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.litepal.LitePalApplication;

public class App
  extends Application
{
  public static String CROP_IMAGE = "CropImage";
  public static String FILE_PATH = "file_path";
  public static String FILE_URL = "openfile";
  public static String IMAGE_TO_PDF = "imgtopdf";
  public static String IMAGE_URL = "image_url";
  public static final String ISLLQ = "isllq";
  public static String IS_LATELY_FRG = "is_Lately_frg";
  public static final String IS_YHXY = "isYHXY";
  public static final String NAME = "name";
  public static final String PDF_TYPE = "pdf_type";
  public static final String PDF_ZHUANHUAN_URL = "pdf_zhuanhuan_url";
  public static final String PINGBI = "pingbi";
  public static final String REFRESH_FRAGMENT_DATA = "com.obsanix.refreshfragment";
  public static final String REFRESH_HOME_DATA = "com.obsanix.refreshdata";
  public static final String REFRESH_LATE_DATA = "com.obsanix.refreshlatedata";
  public static final String REFRESH_ZHUANHUANFILE_DATA = "com.obsanix.refreshzhuanghuanfile";
  public static String SNL_IMAGE = "snlImage";
  public static String TIME = "time";
  public static final String WEBURL = "url";
  public static String WORDS = "word";
  /**
   * Set once per process start in onCreate, so a change of clock while the app runs has no effect
   * until restart.
   */
  public static boolean isShowAd = false;
  /**
   * Null until onCreate assigns it, so getDownloadDir or showToast called earlier throw
   * NullPointerException.
   */
  private static Context mCtx;
  public static final String url = "http://storage.example/videoxml/config.txt";
  
  // Compares two "yyyy-MM-dd HH:mm:ss" timestamps by their digits only
  public static boolean between(String current, String target)
  {
    // Stripping '-', whitespace and ':' turns "2021-03-05 08:09:10" into 20210305080910; because
    // the fields are zero-padded and ordered from year down to second, numeric order equals time
    // order, and any other character makes Long.valueOf throw NumberFormatException.
    Long currentValue = Long.valueOf(current.replaceAll("[-\\s:]", ""));
    Long targetValue = Long.valueOf(target.replaceAll("[-\\s:]", ""));
    // Equal timestamps count as reached, so the result is true at the target second itself.
    return currentValue.longValue() >= targetValue.longValue();
  }
  
  public static String getDownloadDir(String subDir)
  {
    // For subDir "pdf" the relative path becomes "/pdfydzs/pdf/"; null or empty subDir leaves
    // "/pdfydzs/", and the trailing separator lets callers append a file name directly.
    String relativePath = File.separator + "pdfydzs" + File.separator;
    if (subDir != null && !subDir.equals("")) {
      relativePath = relativePath + subDir + File.separator;
    }
    String dirPath;
    // Internal app storage is used when external storage is not mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      dirPath = mCtx.getExternalFilesDir(null) + relativePath;
    } else {
      dirPath = mCtx.getFilesDir() + relativePath;
    }
    File dir = new File(dirPath);
    if (!dir.exists()) {
      // mkdirs also creates missing parents; its result is not checked, so the path is returned
      // even if creation failed.
      dir.mkdirs();
    }
    return dirPath;
  }
  
  public static SharedPreferences getSharedPrefs(Context context)
  {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }
  
  public static String getPDFZhuanHuanUrl(Context context)
  {
    return getSharedPrefs(context).getString(PDF_ZHUANHUAN_URL, "");
  }
  
  public static void setPDFZhuanHuanUrl(Context context, String zhuanHuanUrl)
  {
    // commit writes synchronously and blocks the caller until the value is on disk.
    getSharedPrefs(context).edit().putString(PDF_ZHUANHUAN_URL, zhuanHuanUrl).commit();
  }
  
  public static boolean getYHXY(Context context)
  {
    // Defaults to false, so the agreement counts as not given until setYHXY stores true.
    return getSharedPrefs(context).getBoolean(IS_YHXY, false);
  }
  
  public static void initActionBar(Activity activity, String title)
  {
    // getActionBar returns null when the activity's theme has no action bar, and the next call
    // would then throw.
    ActionBar actionBar = activity.getActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(title);
  }
  
  public static void setYHXY(Context context, boolean agreed)
  {
    getSharedPrefs(context).edit().putBoolean(IS_YHXY, agreed).commit();
  }
  
  public static void showToast(String message)
  {
    // Uses the application context from mCtx, so no activity is needed, but only after onCreate.
    Toast.makeText(mCtx.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
  
  public static void ToastShow(Context context, int resId)
  {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
  }
  
  public static void ToastShow(Context context, String message)
  {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
  
  void config(Context context)
  {
    try
    {
      GDTADManager.getInstance().initWith(context, Constants.APPID);
      GlobalSetting.setChannel(1);
      GlobalSetting.setEnableMediationTool(true);
      String packageName = context.getPackageName();
      // GET_META_DATA is needed for each ActivityInfo.metaData to be filled in; without it the
      // meta-data check below never matches.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
          PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
      if (packageInfo.activities != null) {
        for (ActivityInfo activityInfo : packageInfo.activities)
        {
          Bundle metaData = activityInfo.metaData;
          // Preload activities declared with id/content/action meta-data
          if (metaData != null && metaData.containsKey("id") && metaData.containsKey("content") && metaData.containsKey("action"))
          {
            Log.e("gdt", activityInfo.name);
            try
            {
              // Class.forName loads and initializes the class now, running its static initializers
              // ahead of first use; a class that cannot be found is skipped.
              Class.forName(activityInfo.name);
            }
            catch (ClassNotFoundException ignored) {}
          }
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // Only getPackageInfo throws this, so the ad manager and global settings are already applied
      // when it is caught.
      e.printStackTrace();
    }
  }
  
  public void onCreate()
  {
    super.onCreate();
    // Assigned before any other setup so that static helpers used during initialization can rely
    // on mCtx.
    mCtx = this;
    LitePalApplication.initialize(this);
    PDFBoxResourceLoader.init(this);
    QbSdk.initX5Environment(this, new QbSdk.PreInitCallback()
    {
      public void onCoreInitFinished()
      {
        Log.d("app", " onViewInitFinished is success");
      }
      
      public void onViewInitFinished(boolean finished)
      {
        Log.d("app", " onViewInitFinished is " + finished);
      }
    });
    QbSdk.setDownloadWithoutWifi(true);
    // Produces exactly the "yyyy-MM-dd HH:mm:ss" shape that between expects.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // Ads are enabled from the fixed cutoff timestamp onward and disabled before it.
    if (between(dateFormat.format(new Date()), "2020-12-01 20:00:00")) {
      isShowAd = true;
    } else {
      isShowAd = false;
    }
    config(this);
  }
}
