/*
 * Shows a bottom-anchored action sheet for one file, offering share, rename, delete and PDF split.
 * The target file is taken from fileBean first, then conversionfile, then path, and every action
 * repeats that order. onCreate builds the menu as a list of name/remark maps and hands it to
 * DialogRecyclerViewAdapter, whose click callback returns the row position to a switch. Rename and
 * delete change the file through Util, also update DataSqlHelper when isSql is set, and then
 * report through the optional UpdateFileInterface listener.
 */
package com.obsanix.pdfreaderzs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.activity.PdfChaiFenActivity;
import com.obsanix.pdfreaderzs.adapter.DialogRecyclerViewAdapter;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.util.PdfUtil;
import com.obsanix.pdfreaderzs.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ButtomDialogView extends Dialog {

    RecyclerView recylerview;
    /**
     * Menu rows in display order; the position a click reports indexes into this list.
     */
    List<HashMap<String,String>> mList;
    TextView tv_titile;
    FileBean fileBean;
    Conversionfile conversionfile;
    Context context;
    HashMap<String,String> map ;
    DialogRecyclerViewAdapter mDialogAdapter;
    private boolean isCancelable;
    private boolean isOutsideCancelable;
    /**
     * When true, rename and delete also change the database row, and the listener is told only if
     * exactly one row changed.
     */
    boolean isSql;
    /**
     * A non-null value drops rename and delete from the menu, which shifts the positions the click
     * handler sees.
     */
    String path;

    /**
     * The cancel flags are only stored here and are applied at the end of onCreate.
     */
    public ButtomDialogView(Context context,FileBean fileBean,Conversionfile conversionfile,boolean isCancelable,boolean isOutsideCancelable,boolean isSql,String path) {
        super(context,R.style.MyDialog);
        this.context  = context;
        this.fileBean = fileBean;
        this.conversionfile = conversionfile;
        this.isCancelable = isCancelable;
        this.isOutsideCancelable = isOutsideCancelable;
        this.isSql= isSql;
        this.path = path;
    }

    /**
     * The menu and title are built once in onCreate, so a later call changes which file the
     * actions use but not the title or the rows shown.
     */
    public void setFileBean(FileBean fileBean) {
        this.fileBean = fileBean;
    }

    public void setConversionfile(Conversionfile conversionfile) {
        this.conversionfile = conversionfile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find the list and title
        // views.
        this.setContentView(R.layout.dialog_buttom);

        recylerview = findViewById(R.id.recylerview);
        tv_titile = findViewById(R.id.tv_titile);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerview.setLayoutManager(mLayoutManager);//给RecyclerView设置LayoutManager
        // Share is always row 0, rename and delete are rows 1 and 2 only when path is null, and
        // split is appended for .pdf names. For example, a null path with "a.pdf" gives share,
        // rename, delete, split, while path "/x/a.pdf" gives share, split.
        mList = new ArrayList<>();
        HashMap<String,String> map = new HashMap<>();
        map.put("name","分享");
        map.put("remark","");
        mList.add(map);

        if(path == null) {
            map = new HashMap<>();
            map.put("name", "重命名");
            map.put("remark", "");
            mList.add(map);
            map = new HashMap<>();
            map.put("name", "删除");
            map.put("remark", "");
            mList.add(map);
        }

        // Same fileBean, conversionfile, path precedence that every action below uses.
        String fileName;
        if(fileBean != null){
            fileName = fileBean.getPath();
        }else if(conversionfile != null){
            fileName = conversionfile.getPath();
        }else{
            fileName = path;
        }

        tv_titile.setText(fileName);

        // The check is case-sensitive, so a name ending in ".PDF" gets no split row.
        if(fileName.endsWith(".pdf")) {
            map = new HashMap<>();
            map.put("name", "PDF拆分");
            map.put("remark", "");
            mList.add(map);
        }
        mDialogAdapter = new DialogRecyclerViewAdapter(context, mList);
        recylerview.setAdapter(mDialogAdapter);

        //设置item的监听事件的回调
        mDialogAdapter.setItemClickListener((position) -> {

            // Position 1 means different actions depending on whether path is null.
            switch (position){
                case 0:
                    if(fileBean != null) {
                        PdfUtil.shareSingleFile(context, fileBean.getPath());
                    }else if(conversionfile != null){
                        PdfUtil.shareSingleFile(context, conversionfile.getPath());
                    }else{
                        PdfUtil.shareSingleFile(context, path);
                    }
                    break;
                case 1:
                    // With a null path, row 1 is rename; otherwise row 1 can only be the split
                    // row, because rename and delete were not added.
                    if(path == null) {

                        EditText text = new EditText(context);
                        if (fileBean != null) {
                            int index = fileBean.getPath().lastIndexOf("/");
                            int index2 = fileBean.getPath().lastIndexOf(".");
                            // Pre-fills the name without folder or extension. For example,
                            // "/sdcard/a/report.pdf" gives "report", and "/sdcard/a/report" too.
                            text.setText(fileBean.getPath().substring(index + 1, index2 > index ? index2 : fileBean.getPath().length()));
                        } else if (conversionfile != null) {
                            int index = conversionfile.getPath().lastIndexOf("/");
                            int index2 = conversionfile.getPath().lastIndexOf(".");
                            text.setText(conversionfile.getPath().substring(index + 1, index2 > index ? index2 : conversionfile.getPath().length()));
                        } else {
                            int index = path.lastIndexOf("/");
                            int index2 = path.lastIndexOf(".");
                            text.setText(path.substring(index + 1, index2 > index ? index2 : path.length()));
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("修改文件名称");
                        builder.setView(text);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // getText().toString() returns a string, so in practice this
                                // rejects empty or whitespace-only input, and the file is left
                                // unchanged.
                                if (text.getText().toString() == null || text.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "文件名称不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                try {
                                    String oldPath;
                                    if (fileBean != null) {
                                        oldPath = fileBean.getPath();
                                    } else if (conversionfile != null) {
                                        oldPath = conversionfile.getPath();
                                    } else {
                                        oldPath = path;
                                    }
                                    // The name is trimmed first, so " final " becomes "final".
                                    String newPath = getNewFilePath(oldPath, text.getText().toString().trim());
                                    // The new file's name, with the extension getNewFilePath gave
                                    // it, is what the database and the listener are told.
                                    String newName = newPath.substring(newPath.lastIndexOf("/") + 1);
                                    // The file on disk is renamed before the database row, so if
                                    // the rename throws, the catch shows the toast and neither the
                                    // database nor the listener is touched.
                                    Util.renameFile(oldPath, newPath);
                                    if (isSql) {
                                        // The returned count is the number of rows changed; the
                                        // listener is called only when exactly one row matched
                                        // oldPath.
                                        int count = DataSqlHelper.updateFileName(newName, newPath, oldPath);
                                        if (count == 1) {
                                            if (updateFileInterface != null) {
                                                updateFileInterface.refreshData(newName, newPath);
                                            }
                                        }
                                    } else {
                                        // Without the database, the listener is told as soon as
                                        // the rename returns.
                                        if (updateFileInterface != null) {
                                            updateFileInterface.refreshData(newName, newPath);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from the rename or the database update ends up
                                    // here.
                                    Toast.makeText(context, "重命名失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                                .setNegativeButton("取消", null);
                        // The rename prompt is a separate dialog, so it stays up after this sheet
                        // is dismissed at the end of the callback.
                        builder.create().show();


                    }else{
                        Intent intent1 = new Intent(context, PdfChaiFenActivity.class);
                        if(fileBean != null) {
                            intent1.putExtra(App.FILE_PATH, fileBean.getPath());
                        }else if(conversionfile != null){
                            intent1.putExtra(App.FILE_PATH, conversionfile.getPath());
                        }else{
                            intent1.putExtra(App.FILE_PATH, path);
                        }
                        context.startActivity(intent1);
                        // Returning here skips the dismiss() call at the end of the callback, so
                        // this sheet stays open while the split activity starts.
                        return;
                    }

                    break;
                case 2:
                    // Deletion asks for confirmation first, because the file cannot be recovered
                    // afterwards.
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(context);
                    aBuilder.setTitle("删除").setMessage("删除文件后无法恢复，是否删除")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        String filePath;
                                        if(fileBean != null) {
                                           filePath = fileBean.getPath();
                                        }else if(conversionfile != null){
                                            filePath = conversionfile.getPath();
                                        }else{
                                            filePath = path;
                                        }
                                        // The file is deleted before its database row;
                                        // refreshData(null, null) tells the listener the entry is
                                        // gone.
                                        Util.deleteFile(filePath);
                                        if(isSql) {
                                            int count = DataSqlHelper.deleteByPath(filePath);
                                            if (count == 1) {
                                                if (updateFileInterface != null) {
                                                    updateFileInterface.refreshData(null, null);
                                                }
                                            }
                                        }else{
                                            if (updateFileInterface != null) {
                                                updateFileInterface.refreshData(null, null);
                                            }
                                        }
                                    }catch (Exception e){
                                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("否",null);
                    aBuilder.create().show();
                    break;
                // Only reached when path is null and the name ends with ".pdf", since that is the
                // only way a fourth row exists.
                case 3:{
                    Intent intent = new Intent(context, PdfChaiFenActivity.class);
                    if(fileBean != null) {
                        intent.putExtra(App.FILE_PATH, fileBean.getPath());
                    }else if(conversionfile != null){
                        intent.putExtra(App.FILE_PATH, conversionfile.getPath());
                    }else{
                        intent.putExtra(App.FILE_PATH, path);
                    }
                    context.startActivity(intent);
                    break;
                }

            }
            // Closes the sheet after share, rename, delete and row-3 split; the follow-up dialogs
            // opened above run on their own.
            dismiss();
        });

        // 按下返回键是否取消dialog
        setCancelable(isCancelable);
        // 点击空白处是否取消dialog
        setCanceledOnTouchOutside(isOutsideCancelable);

        // Anchors the sheet to the bottom edge at full width and content height; the edited params
        // take effect only once setAttributes is called.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialog_anim);
        window.setAttributes(params);
    }

    /**
     * @功能描述 生成重命名后的文件路径
     * @参数 [oldPath, name]
     * @返回值 新文件路径
     */
    final String getNewFilePath(String oldPath,String name){
        // Keeps the folder of oldPath and the old extension unless the new name has its own. For
        // example, "/sdcard/a/report.pdf" with "final" gives "/sdcard/a/final.pdf", and with
        // "final.txt" gives "/sdcard/a/final.txt". A path with no "/" gives index -1, an empty
        // folder, and just the name.
        int index = oldPath.lastIndexOf("/");
        // Empty when the name has no extension.
        String extension = oldPath.lastIndexOf(".") > index ? oldPath.substring(oldPath.lastIndexOf(".")) : "";
        String folder = oldPath.substring(0, index + 1);
        String newPath;
        // Any dot in the new name counts as an extension, so the user can change the extension
        // this way.
        if(name.contains(".")){

            newPath = folder +  name;
        }else{
            newPath = folder +  name + extension;
        }
        return newPath;
    }

    /**
     * May stay null; every call site checks for null before notifying.
     */
    UpdateFileInterface updateFileInterface;

    public void setUpdateFileInterface(UpdateFileInterface updateFileInterface) {
        this.updateFileInterface = updateFileInterface;
    }

    /**
     * Receives the new name and path after a rename, and (null, null) after a delete.
     */
    public interface UpdateFileInterface{
        void refreshData(String name,String refreshPath);
    }
}
