/*
 * Keeps two LitePal tables of file records: FileBean rows for opened files and Conversionfile rows
 * for converted output. Adding a row sends an App broadcast so listeners can reload their lists.
 * Rename and delete look up a path in FileBean first, then in Conversionfile, and act only on the
 * first match.
 */
package com.obsanix.pdfreaderzs.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.obsanix.pdfreaderzs.data.FileBean;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DataSqlHelper {

    /**
     * A null or empty path is ignored. A path that is already stored has its old row deleted and a
     * fresh row saved with the current time, so opening a file again replaces its entry rather
     * than duplicating it. The time is stored as whole seconds in a string; for example,
     * 1700000000123 ms becomes "1700000000".
     */
    public static void addFileBean(Context context,String path, String name) {
        if (path == null || path.equals("")) {
            return;
        }
        List<FileBean> fileBeans = DataSupport.where("path = ?", path).find(FileBean.class);
        if (fileBeans.size() > 0) {
            deleteHistoryData(fileBeans.get(0).getId());
        }
        FileBean data = new FileBean();
        data.setName(name);
        data.setPath(path);
        data.setTime(String.valueOf(System.currentTimeMillis() / 1000L));
        data.setRemark("");
        data.save();
        context.sendBroadcast(new Intent(App.REFRESH_LATE_DATA));
    }

    /**
     * Returns the number of FileBean rows removed, which is 0 when the id is absent.
     */
    public static int deleteHistoryData(int id) {
        return DataSupport.deleteAll(FileBean.class, "id = "  + id);
    }

    /**
     * Overwrites only the name and path columns of the row with this id and returns LitePal's
     * count of updated rows.
     */
    public static int updateFileBean(String name, String path, int id) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        return DataSupport.update(FileBean.class, values, id);
    }

    public static int updateConversionfile(String name, String path, int id) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        return DataSupport.update(Conversionfile.class, values, id);
    }

    /**
     * The refresh broadcast is sent before save runs. The return value is the result of save.
     */
    public static boolean AddConversionfile(Context context,String name, String path) {
        Conversionfile data = new Conversionfile();
        data.setName(name);
        data.setPath(path);
        data.setTime(String.valueOf(System.currentTimeMillis() / 1000L));
        context.sendBroadcast(new Intent(App.REFRESH_ZHUANHUANFILE_DATA));
        return data.save();
    }

    /**
     * Finds the row whose stored path equals newPath and writes newName and path into it. A
     * FileBean match takes precedence over a Conversionfile match. When neither table matches, it
     * returns 1 without changing anything.
     */
    public static int updateFileName(String newName, String path, String newPath) {
        List<FileBean> fileBeans = DataSupport.where("path = ?", newPath).find(FileBean.class);
        if (fileBeans.size() > 0) {
            return updateFileBean(newName, path, fileBeans.get(0).getId());
        }

        List<Conversionfile> conversionfiles = DataSupport.where("path = ?", newPath).find(Conversionfile.class);
        if (conversionfiles.size() > 0) {
            return updateConversionfile(newName, path, conversionfiles.get(0).getId());
        }
        return 1;
    }

    /**
     * Deletes at most one row, checking FileBean before Conversionfile. When nothing matches, it
     * still returns 1.
     */
    public static int deleteByPath(String path) {
        List<FileBean> fileBeans = DataSupport.where("path = ?", path).find(FileBean.class);
        if (fileBeans.size() > 0) {
            return DataSupport.delete(FileBean.class, fileBeans.get(0).getId());
        }
        List<Conversionfile> conversionfiles = DataSupport.where("path = ?", path).find(Conversionfile.class);
        if (conversionfiles.size() > 0) {
            return DataSupport.delete(Conversionfile.class, conversionfiles.get(0).getId());
        }
        return 1;
    }

}
