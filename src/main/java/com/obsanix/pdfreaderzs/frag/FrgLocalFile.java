/*
 * Shows the files returned by FileWordUtil.getFilesByType(0, 0) in a pull-to-refresh list, with a
 * filter by file kind that is set through updateType(). initData() sets up the views and calls
 * load(). load() scans on a worker thread, replaces mList and sends a message to UIHandler, which
 * then calls showFiles() on the thread that ran initData(). showFiles() stops the spinner and,
 * unless mType is 1, filters mList into mListByType by suffix. It then installs a fresh
 * LocalFileAdapter: a click opens AllPDFActivity or TbsActivity, and a long click opens a
 * ButtomDialogView whose callback starts a new load(). An empty result hides the list and shows
 * ll_nodata instead.
 */
package com.obsanix.pdfreaderzs.frag;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.TbsActivity;
import com.obsanix.pdfreaderzs.adapter.LocalFileAdapter;
import com.obsanix.pdfreaderzs.base.BaseFragment;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.util.FileWordUtil;
import com.obsanix.pdfreaderzs.view.ButtomDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FrgLocalFile extends BaseFragment implements FragPdfFile.UpdateFiltType {

    /**
     * These three views are assigned by FrgLocalFile_ViewBinding from the inflated layout before
     * initData() uses them.
     */
    RecyclerView xreyclerview;
    SwipeRefreshLayout swipeRefreshView;
    LinearLayout ll_nodata;

    LocalFileAdapter localFileAdapter;
    Intent intent;
    /**
     * 1 shows every scanned file. Values 2 to 6 keep only paths ending in pdf, doc/docx, xls/xlsx,
     * ppt/pptx or txt. Any other value matches no case in showFiles() and ends on ll_nodata.
     */
    int mType = 1;
    LinearLayoutManager linearLayoutManager;
    UIHandler uiHandler;
    FileWordUtil fileWordUtil;
    /**
     * Holds the latest scan result, replaced as a whole by load()'s worker thread. mListByType is
     * the filtered copy that showFiles() rebuilds on each call where mType is not 1.
     */
    List<FileBean> mList;
    List<FileBean> mListByType;
    ButtomDialogView buttomDialogView;

    @Override
    protected void initData(View view) {
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);


        fileWordUtil = FileWordUtil.getInstance(getActivity());
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xreyclerview.setLayoutManager(linearLayoutManager);
        mList = new ArrayList<>();
        localFileAdapter = new LocalFileAdapter(getActivity(), mList, 0);
        // The adapter starts on the empty mList, so the list begins blank. showFiles() swaps in a
        // new adapter once the scan returns.
        if (localFileAdapter.getItemCount() == 0) {
            xreyclerview.setAdapter(localFileAdapter);
        }
        // load() reads both fileWordUtil and uiHandler from its worker thread, so both must be
        // assigned before the first load() call below.
        uiHandler = new UIHandler(this);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        load();
    }

    @Override
    public void updateType(int type) {
        // Re-filters the cached mList without a new scan. If mList is empty, every type shows
        // ll_nodata.
        mType = type;
        showFiles();
    }

    @Override
    public int getMtype() {
        return mType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any scan result still queued, and ignores later ones, so showFiles() is not run
        // for them after destroy.
        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.weakReference.clear();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_localfile;
    }

    @Override
    protected void initListener() {

    }

    private void showFiles() {
        // The spinner is stopped first, so it turns off on every path below, including the empty
        // ones.
        if (swipeRefreshView.isRefreshing()) swipeRefreshView.setRefreshing(false);
        if (mType == 1) {
            if (mList != null && mList.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                // A new adapter and listener are built on each render. Click positions index the
                // same list the adapter was given: mList here, mListByType in the filtered branch.
                localFileAdapter = new LocalFileAdapter(getActivity(), mList, 0);
                localFileAdapter.setItemClickListener(new LocalFileAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String filePath = mList.get(position).getPath();
                        // Only an exact ".pdf" or ".PDF" ending opens AllPDFActivity. A name like
                        // "a.Pdf", or any other file, goes to TbsActivity.
                        if (filePath.endsWith(".pdf") || filePath.endsWith(".PDF")) {
                            intent = new Intent(getActivity(), AllPDFActivity.class);
                            intent.putExtra(App.FILE_PATH, filePath);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), TbsActivity.class);
                            intent.putExtra(App.FILE_PATH, filePath);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        // The FileBean is passed as the second argument and the conversion-record
                        // slot is null. Whatever type and name the dialog reports back,
                        // refreshData starts a full rescan.
                        buttomDialogView = new ButtomDialogView(getActivity(), mList.get(position), null, true, true, false,null);
                        buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                            @Override
                            public void refreshData(String type,String name) {
                                load();
                            }
                        });
                        buttomDialogView.show();
                    }
                });
                xreyclerview.setAdapter(localFileAdapter);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                xreyclerview.setVisibility(View.GONE);
            }

        } else {
            if (mList != null && mList.size() > 0) {
                mListByType = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    FileBean fileBean = mList.get(i);
                    String lowerPath = fileBean.getPath().toLowerCase();
                    switch (mType) {
                        case 2:
                            // Suffixes are checked without the dot and in lower case.
                            // "notapdf" matches type 2, and "A.DOCX" matches type 3.
                            if (lowerPath.endsWith("pdf")) {
                                mListByType.add(fileBean);
                            }
                            break;
                        case 3:
                            if (lowerPath.endsWith("doc") || lowerPath.endsWith("docx")) {
                                mListByType.add(fileBean);
                            }
                            break;
                        case 4:
                            if (lowerPath.endsWith("xls") || lowerPath.endsWith("xlsx")) {
                                mListByType.add(fileBean);
                            }
                            break;
                        case 5:
                            if (lowerPath.endsWith("ppt") || lowerPath.endsWith("pptx")) {
                                mListByType.add(fileBean);
                            }
                            break;
                        case 6:
                            if (lowerPath.endsWith("txt")) {
                                mListByType.add(fileBean);
                            }
                            break;
                    }
                }
                // Example: with mType 4 and paths "a.xlsx" and "b.pdf", only "a.xlsx" is kept.
                // With mType 7 nothing matches, the filtered list is empty and ll_nodata is shown.
                if (mListByType != null && mListByType.size() > 0) {
                    ll_nodata.setVisibility(View.GONE);
                    xreyclerview.setVisibility(View.VISIBLE);
                    localFileAdapter = new LocalFileAdapter(getActivity(), mListByType, 0);
                    localFileAdapter.setItemClickListener(new LocalFileAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            String filePath = mListByType.get(position).getPath();
                            if (filePath.endsWith(".pdf") || filePath.endsWith(".PDF")) {
                                intent = new Intent(getActivity(), AllPDFActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), TbsActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onItemLongClick(int position) {
                            buttomDialogView = new ButtomDialogView(getActivity(), mListByType.get(position), null, true, true, false,null);
                            buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                                @Override
                                public void refreshData(String type,String name) {
                                    load();
                                }
                            });
                            buttomDialogView.show();
                        }
                    });
                    xreyclerview.setAdapter(localFileAdapter);
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    xreyclerview.setVisibility(View.GONE);
                }

            } else {
                // An empty or missing scan result shows ll_nodata whatever filter is selected.
                ll_nodata.setVisibility(View.VISIBLE);
                xreyclerview.setVisibility(View.GONE);
            }

        }
    }

    private void load() {
        // When a pull-to-refresh calls onRefresh(), the spinner is already running. So the spinner
        // is only started here for calls from initData() and from the dialog callback.
        if (!swipeRefreshView.isRefreshing()) {
            swipeRefreshView.measure(0, 0);
            swipeRefreshView.setRefreshing(true);
        }
        // The scan runs off the main thread. mList is replaced as a whole, and the views are
        // touched only after the message reaches showFiles().
        new Thread(() -> {
            mList = fileWordUtil.getFilesByType(0, 0);
            uiHandler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Passes finished scans to showFiles(). If the weak reference is already cleared, the message
     * is ignored.
     */
    public class UIHandler extends Handler {

        WeakReference<FrgLocalFile> weakReference;

        public UIHandler(FrgLocalFile frgLocalFile) {
            weakReference = new WeakReference<>(frgLocalFile);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not inspected, so every message re-renders the list.
            FrgLocalFile fragment = weakReference.get();
            if (null != fragment) {
                fragment.showFiles();
            }
        }
    }
}
