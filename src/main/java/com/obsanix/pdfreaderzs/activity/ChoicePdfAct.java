/*
 * Lists local files and, depending on the "pdf_type" extra, either lets the user pick several
 * files to merge into one PDF (type 1) or opens a tapped file in another screen (types 2 and 3).
 * initData sets the title, the progress dialog and an empty list, then load fetches the files on a
 * worker thread and posts message 0. UIHandler then calls showFiles on the main thread, which
 * installs the adapter and its click handler. In type 1, each tap toggles a file's isSelect flag
 * and adds it to or removes it from mListChoice, which MyAdapter shows as a reorderable list. The
 * merge button builds an output name from the chosen files, merges them on a worker thread and
 * posts message 1, after which SaveHeBingPdf records the result and closes the screen.
 */
package com.obsanix.pdfreaderzs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.adapter.DragListViewAdapter;
import com.obsanix.pdfreaderzs.adapter.LocalFileAdapter;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.util.FileWordUtil;
import com.obsanix.pdfreaderzs.util.PdfUtil;
import com.obsanix.pdfreaderzs.view.DragListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChoicePdfAct extends BaseActivity {

	RecyclerView xreyclerview;

	TextView tv_title;
	Button btn_heibing;
	LinearLayout ll_choice;
	DragListView lv_choice;
	LinearLayout ll_nodata;

	LinearLayoutManager linearLayoutManager;
	LocalFileAdapter localFileAdapter;
	//文件列表数据
	List<FileBean> mList;
	Intent intent;
	//合并PDF的路径
	String path;
	//合并PDF的文件名
	String name;
	//弹出框提示文字
	TextView tvTip;
	AlertDialog mAlertDialog;
	MyAdapter myAdapter;
	private int type;
	List<FileBean> mListChoice;
	FileWordUtil fileWordUtil;

	UIHandler uiHandler;


	@Override
	public int getLayoutRes() {
		return R.layout.act_localfile;
	}

	@Override
	protected void initData() {
		Bundle b = getIntent().getExtras();
		// The type picks the title here and the tap behaviour in showFiles; only type 1 shows the
		// merge button.
		type = b.getInt("pdf_type");
		//默认不显示合并按钮
		btn_heibing.setVisibility(View.GONE);
		//初始化Title
		if (type == 1) {
			btn_heibing.setVisibility(View.VISIBLE);
			tv_title.setText("选择文件");
		} else if (type == 2) {
			tv_title.setText("PDF拆分");
		} else if (type == 3) {
			tv_title.setText("PDF转图片");
		} else if (type == 5) {
			tv_title.setText("PDF转Word");
		} else if (type == 6) {
			tv_title.setText("PDF转Excel");
		} else if (type == 7) {
			tv_title.setText("PDF转PPT");
		}
		//初始化弹出框
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this, R.style.CustomProgressDialog).create();
		}
		View view1=LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog_view,null);
		mAlertDialog.setView(view1,0,0,0,0);
		mAlertDialog.setCanceledOnTouchOutside(false);
		// tvTip is kept so showDialog can change the dialog text later.
		tvTip = view1.findViewById(R.id.tvTip);
		//初始化界面
		ll_nodata.setVisibility(View.GONE);
		xreyclerview.setVisibility(View.VISIBLE);
		//文件工具类初始化
		fileWordUtil = FileWordUtil.getInstance(this);
		//初始化RecyclerView
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		xreyclerview.setLayoutManager(linearLayoutManager);
		//数据集合初始化
		mList = new ArrayList<>();
		mListChoice = new ArrayList<>();
		//适配器初始化
		localFileAdapter = new LocalFileAdapter(ChoicePdfAct.this, mList, type);
		if (localFileAdapter.getItemCount() == 0) {
			xreyclerview.setAdapter(localFileAdapter);
		}
		// The handler has to exist before load runs, because the worker thread posts to it.
		uiHandler = new UIHandler(this);
		load();
	}

	/**
	 * Shows the chosen files with a 1-based index and a delete icon for each one.
	 */
	public class MyAdapter extends DragListViewAdapter<FileBean> {

		public MyAdapter(Context context, List<FileBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_hbpdf,
					parent, false);
				holder = new ViewHolder();
				holder.name = convertView.findViewById(R.id.tv_name);
				holder.tv_index = convertView.findViewById(R.id.tv_flag);
				holder.iv_delete = convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//显示文件名
			String path = mDragDatas.get(position).getPath();
			// The name falls back to the full path when there is no '/', e.g. "/sdcard/a/b.pdf"
			// gives last = 9 and the name "b.pdf".
			String name = mDragDatas.get(position).getPath();
			int last = path.lastIndexOf("/");
			if (path.length() > last && last != -1) name = path.substring(last + 1);
			holder.name.setText(name);
			holder.tv_index.setText(String.valueOf(position + 1));
			// The listener keeps the row's position, so deleting clears the matching file's flag
			// in mList by path, then removes that row and hides the panel once none are left.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int t = 0; t < mList.size(); t++) {
						if (mList.get(t).getPath().equals(mDragDatas.get(position).getPath())) {
							mList.get(t).setIsSelect(0);
							localFileAdapter.notifyDataSetChanged();
							break;
						}
					}
					mDragDatas.remove(position);
					notifyDataSetChanged();
					if (mDragDatas.size() == 0) {
						ll_choice.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView tv_index;
			ImageView iv_delete;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that showFiles or SaveHeBingPdf do not run after destroy.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void initListener() {


	}

	/**
	 * Holds the activity weakly, so a queued message does not keep a closed activity alive.
	 * Message 0 builds the file list, unless the activity was destroyed meanwhile, and message 1
	 * finishes a merge. It is created in initData, so
	 * it runs on the main thread.
	 */
	public class UIHandler extends Handler {
		WeakReference<ChoicePdfAct> weakReference;

		public UIHandler(ChoicePdfAct activity) {
			super();
			this.weakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChoicePdfAct choicePdfAct = weakReference.get();
			if (choicePdfAct != null) {
				if (msg.what == 0 && !choicePdfAct.isDestroyed()) {
					choicePdfAct.showFiles();
				} else if (msg.what == 1){
					choicePdfAct.SaveHeBingPdf();
				}
			}
		}
	}

	/**
	 * UI刷新前加入文件显示内容
	 */
	private void showFiles() {
		if (mList != null && mList.size() > 0) {
			//隐藏提示内容，展示文件内容
			ll_nodata.setVisibility(View.GONE);
			xreyclerview.setVisibility(View.VISIBLE);
			//适配器
			localFileAdapter = new LocalFileAdapter(ChoicePdfAct.this, mList, type);
			localFileAdapter.setItemClickListener(new LocalFileAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					if (type == 1) {
						// A second tap on a selected file clears its flag and removes it from the
						// chosen list.
						if (mList.get(position).getIsSelect() == 1) {
							mList.get(position).setIsSelect(0);
							mListChoice.remove(mList.get(position));
						} else {
							mList.get(position).setIsSelect(1);
							mListChoice.add(mList.get(position));
						}
						// MyAdapter is created on the first selection; after that the existing
						// adapter is only refreshed.
						if (myAdapter == null) {
							if (mListChoice != null && mListChoice.size() > 0) {
								ll_choice.setVisibility(View.VISIBLE);
								myAdapter = new MyAdapter(ChoicePdfAct.this, mListChoice);
								lv_choice.setAdapter(myAdapter);
							} else {
								ll_choice.setVisibility(View.GONE);
							}
						}else{
							if (mListChoice != null && mListChoice.size() > 0) {
								ll_choice.setVisibility(View.VISIBLE);
								myAdapter.notifyDataSetChanged();
							} else {
								ll_choice.setVisibility(View.GONE);
							}
						}
						localFileAdapter.notifyDataSetChanged();
					} else if (type == 3) {
						String path = mList.get(position).getPath();
						// The suffix check is case-sensitive: ".pdf" and ".PDF" open
						// PdfImgActivity, and anything else, such as ".Pdf", opens TbsActivity.
						if (path.endsWith(".pdf") || path.endsWith(".PDF")) {
							intent = new Intent(ChoicePdfAct.this, PdfImgActivity.class);
							intent.putExtra(App.FILE_PATH, path);
							startActivity(intent);
						} else {
							intent = new Intent(ChoicePdfAct.this, TbsActivity.class);
							intent.putExtra(App.FILE_PATH, path);
							startActivity(intent);
						}
					} else if (type == 2) {
						String path = mList.get(position).getPath();
						intent = new Intent(ChoicePdfAct.this, PdfChaiFenActivity.class);
						intent.putExtra(App.FILE_PATH, path);
						startActivity(intent);
					}
				}

				@Override
				public void onItemLongClick(int p) {

				}
			});
			xreyclerview.setAdapter(localFileAdapter);
		} else {
			ll_nodata.setVisibility(View.VISIBLE);
			xreyclerview.setVisibility(View.GONE);
			Toast.makeText(ChoicePdfAct.this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 在后台线程获取文件列表
	 */
	private void load() {
		new Thread(()->{
			// mList is replaced on the worker thread, and showFiles reads it only after message 0
			// arrives.
			mList = fileWordUtil.getFilesByType(0,1);
			uiHandler.sendEmptyMessage(0);
		}).start();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.btn_heibing:
				// tmpList takes every chosen path, but only paths that contain both a '/' and a
				// '.' add to the name. For example, "/d/a.pdf" and "/d/b.pdf" build "a_b_".
				final List<String> tmpList = new ArrayList<>();
				name = "";
				for (int i = 0; i < mListChoice.size(); i++) {
					String path = mListChoice.get(i).getPath();
					tmpList.add(path);
					int last = path.lastIndexOf("/");
					int last2 = path.lastIndexOf(".");
					if (path.length() > last && path.length() > last2 && last != -1 && last2 != -1) {
						path = path.substring(last + 1, last2);
						name += path + "_";
					}
				}
				// With fewer than two files it returns before the dialog is shown or any work
				// starts.
				if (tmpList.size() < 2) {
					App.showToast("请选择两个或两个以上PDF文件合并");
					return;
				}
				// Removes the trailing underscore, so "a_b_" becomes "a_b".
				if (name != null && !name.equals("") && name.length() > 1)
					name = name.substring(0, name.length() - 1);
				showDialog("正在合并文件");
				new Thread(()->{
					// path and name are stored in fields because SaveHeBingPdf reads them when
					// message 1 arrives. The output is the download directory plus name plus
					// ".pdf".
					path = App.getDownloadDir(App.FILE_URL) + name + ".pdf";
					PdfUtil.mergePDFFiles(path, tmpList);
					uiHandler.sendEmptyMessage(1);
				}).start();
				break;
		}
	}

	/**
	 * 显示弹出框
	 * @param s
	 */
	private void showDialog(String s) {
		tvTip.setText(s);
		Log.d("LLLL",s);
		// Shows the dialog only if it is not already showing, so a second call only updates the
		// text.
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			mAlertDialog.show();
		}
	}

	/**
	 * 关闭弹出框
	 */
	private void dismissDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	/**
	 * pdf合成成功提示
	 */
	private void SaveHeBingPdf() {
		dismissDialog();
		// The toast and finish happen only when the record is added; otherwise the dialog closes
		// and the screen stays open.
		if (DataSqlHelper.AddConversionfile(this, name, path)) {
			Toast.makeText(ChoicePdfAct.this, "合成成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}


}
