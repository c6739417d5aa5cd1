/*
 * Static helpers for storage paths, folder creation, grayscale bitmaps, text sharing, clipboard
 * copy, the soft keyboard and line splitting. Also covers the target SDK check, random digit
 * strings and saving bitmaps as PNG. updateWords writes to the LitePal HistoryWord table. Each
 * helper works on its own, with no shared state.
 */
package com.obsanix.pdfreaderzs.util;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.data.HistoryWord;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.litepal.crud.DataSupport;

public class HelpUtils {
	
	/**获取SD卡路径*/
	public static String getSDPath(){ 
		   // Returns null when external storage is not in the mounted state.
		   File sdDir = null; 
		   boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
		   if (sdCardExist){ 
		       sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		       return sdDir.toString();
		   }
		   return null; 
	}
	/**
	 * 创建文件夹
	 */
	public  static boolean CreatePath(String strpath){
		File fp = new File(strpath);
		if(!fp.exists()){
			try {
				fp.mkdirs();//创建多级目录
			} catch (Exception e) {
				return false;
			}
		}
		// The mkdirs result is not used. Success is judged by whether the path exists afterwards,
		// so a folder created by someone else also counts.
		return fp.exists();
	}
	/** 
     * 将彩色图转换为黑白图 
     * @param bmp 位图 
     * @return 返回转换好的位图 
     */  
    public static Bitmap bitmap2Gray(Bitmap bmp){  
        int w = bmp.getWidth();  
        int h = bmp.getHeight();  
        // RGB_565 has no alpha channel, so transparent pixels do not stay transparent in the
        // result.
        Bitmap grayBmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(grayBmp);  
        Paint paint = new Paint();          
        ColorMatrix cm = new ColorMatrix();  
        // Saturation 0 maps every colour to its luminance, giving the gray image when drawn
        // through this paint.
        cm.setSaturation(0);  
        paint.setColorFilter(new ColorMatrixColorFilter(cm));  
        canvas.drawBitmap(bmp, 0,0, paint);  
        return grayBmp;  
    } 
    //分享到朋友
    public static void ShareToFriend(Context context, String title, String content){
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The subject is always the fixed string "分享"; the title argument only titles the chooser.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(shareIntent, title));
    }
    /**更新&保存*/
    public static boolean updateWords(Context context,String name,String word,String time,String remark){
    	ContentValues values = new ContentValues();
    	values.put(App.NAME, name);
		values.put(App.WORDS, word);
    	// Changes name and words on every HistoryWord row whose time column equals time. It
    	// returns true if at least one row changed; remark is not written.
    	return DataSupport.updateAll(HistoryWord.class, values, App.TIME+"=?", String.valueOf(time)) > 0;
    }
    /**复制*/
    public static void Copy(Context context,String words){
    	ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
        clipboard.setText(words);
    }
    /** 显示键盘 */
	public static void showKeyboard(EditText editText, Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
	}
    /**分行*/
    public static String GetTextLineByArray(String paraText,String[] mTexts){
        // Returns null for empty input. Otherwise each entry's length without spaces sets how many
        // characters to cut from the front of paraText, plus one extra when that length exceeds 4.
        // Pieces are joined with CRLF. For example, "abcdefghij" with {"ab cd","xyz"} cuts 4 then
        // 3 and gives "abcd\r\nefg". When the remaining text is too short, it is appended after a
        // CRLF.
        if(paraText == null ||paraText.equals("")||
                mTexts==null||mTexts.length==0){
            return null;
        }
        String words = "";
        int len = 0;
        int cutLength = 0;
        StringBuilder sb = new StringBuilder();
        String rest = paraText;
        for(int i=0;i<mTexts.length;i++){
            words = mTexts[i];
            len = words.replace(" ","").length();
            cutLength = len;
            if(cutLength>4){
                cutLength = cutLength+1;
            }
            if(len+1<=rest.length()){
                words = rest.substring(0, cutLength);
                if(i!=mTexts.length-1) sb.append(words+"\r\n");
                else sb.append(words);
                if(rest.length()>=cutLength)
                    rest = rest.substring(cutLength, rest.length());
            }else sb.append("\r\n"+rest);
        }
        return sb.toString();
    }
    /** 检测"targetSdkVersion值"大于等于23（android 6.0）*/
	public static boolean checkTargetSdkVersion(Context context) {
    	PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Compares the app's own declared target SDK, not the device's version, against API 23.
		int targetSdkVersion = info.applicationInfo.targetSdkVersion;
    	//6.0才用动态权限
        return targetSdkVersion >= Build.VERSION_CODES.M;
    }
	/**产生随机数*/
	public static String genRandomNum() {
		int pwd_len = 8;// 随机数长度
		int i; // 生成的随机数
		int count = 0; // 生成的密码的长度
		char[] c = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		StringBuffer pwd = new StringBuffer("");
		Random r = new Random();
		while (count < pwd_len) {
			// 生成随机数，取绝对值，防止生成负数，
			i = Math.abs(r.nextInt(36)); // 生成的数最大为36-1
			if (i >= 0 && i < c.length) {
				pwd.append(c[i]);
				count++;
			}
		}
		return pwd.toString();
	}
	/**保存bitmap*/
	public static boolean onSaveBitmapTo(Bitmap bitmap, String filePath){
		if(bitmap == null)return false;
		FileOutputStream outStream = null;
		try {
			
			File f = new File(filePath);
			// 已存在且删除失败时不写入
			if(!f.exists() || f.delete()){
				outStream = new FileOutputStream(filePath);
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			//关流
			close(outStream);
		}
		return true;
	}
	/** 关闭流 */
	public static void close(Closeable closeable) {
		// Null is ignored and any exception from close is swallowed, so it can be called from
		// finally blocks.
		try {
			if (null != closeable)
				closeable.close();
		} catch (Exception e) {
		}
	}
}
