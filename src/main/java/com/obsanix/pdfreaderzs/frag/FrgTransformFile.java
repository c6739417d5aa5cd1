/*
 * Lists Conversionfile rows stored through LitePal, highest id first, in a pull-to-refresh list
 * that has the same kind filter as the local-file list. load() runs the query as a post to
 * mHandler and then, on the UI thread, either shows all rows (mType 1) or hands off to loadType(),
 * which filters by name suffix. updateType() re-renders from the cached mList without querying
 * again. Each render builds a new ConversionFileAdapter: clicks open a viewer unless the row's
 * type is 1, and long clicks open a ButtomDialogView that reloads afterwards. A receiver
 * registered in initData() and unregistered in onDestroy() calls load() when
 * App.REFRESH_ZHUANHUANFILE_DATA is broadcast.
 */
package com.obsanix.pdfreaderzs.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.TbsActivity;
import com.obsanix.pdfreaderzs.adapter.ConversionFileAdapter;
import com.obsanix.pdfreaderzs.base.BaseFragment;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.obsanix.pdfreaderzs.view.ButtomDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FrgTransformFile extends BaseFragment implements FragPdfFile.UpdateFiltType {
    RecyclerView xreyclerview;
    SwipeRefreshLayout swipeRefreshView;
    LinearLayout ll_nodata;


    ConversionFileAdapter conversionFileAdapter;
    Intent intent;
    /**
     * 1 lists every row. Values 2 to 6 filter names in loadType() by pdf, doc/docx, xls/xlsx,
     * ppt/pptx or txt. Any other value leaves the filtered list empty and shows ll_nodata.
     */
    int mType = 1;
    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so load()'s query
     * runs on that thread rather than on a new one. onDestroy() removes any post still queued.
     */
    private Handler mHandler = new Handler();

    LinearLayoutManager linearLayoutManager;
    /**
     * mList holds the last query result, replaced as a whole by load(). mListByType is rebuilt by
     * each loadType() call.
     */
    List<Conversionfile> mList;
    List<Conversionfile> mListByType;
    ButtomDialogView buttomDialogView;

    @Override
    protected void initData(View view) {
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);

        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xreyclerview.setLayoutManager(linearLayoutManager);
        mList = new ArrayList<>();
        conversionFileAdapter = new ConversionFileAdapter(getActivity(), mList);
        // The first adapter wraps the empty list, so the list starts blank until load() installs a
        // populated adapter.
        if (conversionFileAdapter.getItemCount() == 0) {
            xreyclerview.setAdapter(conversionFileAdapter);
        }
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // The list is loaded once before the receiver is registered. After that, each refresh
        // broadcast triggers another load().
        load();
        registerBroadCast();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_transformfile;
    }

    @Override
    protected void initListener() {

    }

    final void load() {
        mHandler.post(() -> {
            // order("id desc") sorts rows by descending id. The result replaces mList before any
            // view is touched.
            mList = DataSupport.order("id desc").find(Conversionfile.class);
            // View changes go through the activity's UI thread, whichever thread ran the query.
            getActivity().runOnUiThread(() -> {
                if (mType == 1) {
                    if (mList != null && mList.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        xreyclerview.setVisibility(View.VISIBLE);
                        conversionFileAdapter = new ConversionFileAdapter(getActivity(), mList);
                        conversionFileAdapter.setItemClickListener(new ConversionFileAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Rows whose getType() is 1 ignore clicks. Others open
                                // AllPDFActivity only for a lowercase ".pdf" path, so "X.PDF" and
                                // every other file go to TbsActivity.
                                if (mList.get(position).getType() != 1) {
                                    String filePath = mList.get(position).getPath();
                                    if (filePath.endsWith(".pdf")) {
                                        intent = new Intent(getActivity(), AllPDFActivity.class);
                                        intent.putExtra(App.FILE_PATH, filePath);
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(getActivity(), TbsActivity.class);
                                        intent.putExtra(App.FILE_PATH, filePath);
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onItemLongClick(int position) {
                                // The Conversionfile goes in the third argument and the FileBean
                                // slot is null. Any refreshData callback re-queries the database.
                                buttomDialogView = new ButtomDialogView(getActivity(), null, mList.get(position), true, true, true,null);
                                buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                                    @Override
                                    public void refreshData(String type,String name) {
                                        load();
                                    }
                                });
                                buttomDialogView.show();
                            }
                        });
                        xreyclerview.setAdapter(conversionFileAdapter);
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                        xreyclerview.setVisibility(View.GONE);
                    }
                } else {
                    // loadType() stops the spinner itself as well.
                    loadType();
                }
                // This runs after both branches, so the spinner turns off whether all rows or a
                // filtered list was shown.
                swipeRefreshView.setRefreshing(false);
            });
        });

    }

    @Override
    public void updateType(int type) {
        // Renders from the cached mList without querying; the mType 1 branch mirrors load()'s
        // all-rows branch. A filter change with an empty mList shows ll_nodata.
        mType = type;
        if (mType == 1) {
            if (mList != null && mList.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                conversionFileAdapter = new ConversionFileAdapter(getActivity(), mList);
                conversionFileAdapter.setItemClickListener(new ConversionFileAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (mList.get(position).getType() != 1) {
                            String filePath = mList.get(position).getPath();
                            if (filePath.endsWith(".pdf")) {
                                intent = new Intent(getActivity(), AllPDFActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), TbsActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        buttomDialogView = new ButtomDialogView(getActivity(), null, mList.get(position), true, true, true,null);
                        buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                            @Override
                            public void refreshData(String type,String name) {
                                load();
                            }
                        });
                        buttomDialogView.show();
                    }
                });
                xreyclerview.setAdapter(conversionFileAdapter);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                xreyclerview.setVisibility(View.GONE);
            }
            swipeRefreshView.setRefreshing(false);
        } else {
            // loadType() filters the same cached mList and also stops the spinner.
            loadType();
        }
    }

    @Override
    public int getMtype() {
        return mType;
    }

    /**
     * Example: with names "Report.DOCX" and "a.txt", mType 3 keeps only "Report.DOCX" and mType 6
     * keeps only "a.txt". mType 1 or 7 matches no case, so the list is left empty and ll_nodata is
     * shown.
     */
    private void loadType() {
        if (mList != null && mList.size() > 0) {
            mListByType = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                Conversionfile conversionFile = mList.get(i);
                // Filtering checks getName(), while the click handlers choose the viewer from
                // getPath().
                String lowerName = conversionFile.getName().toLowerCase();
                switch (mType) {
                    case 2:
                        // Suffixes are matched without the dot and in lower case.
                        if (lowerName.endsWith("pdf")) {
                            mListByType.add(conversionFile);
                        }
                        break;
                    case 3:
                        if (lowerName.endsWith("doc") || lowerName.endsWith("docx")) {
                            mListByType.add(conversionFile);
                        }
                        break;
                    case 4:
                        if (lowerName.endsWith("xls") || lowerName.endsWith("xlsx")) {
                            mListByType.add(conversionFile);
                        }
                        break;
                    case 5:
                        if (lowerName.endsWith("ppt") || lowerName.endsWith("pptx")) {
                            mListByType.add(conversionFile);
                        }
                        break;
                    case 6:
                        if (lowerName.endsWith("txt")) {
                            mListByType.add(conversionFile);
                        }
                        break;
                }
            }
            if (mListByType != null && mListByType.size() > 0) {
                ll_nodata.setVisibility(View.GONE);
                xreyclerview.setVisibility(View.VISIBLE);
                conversionFileAdapter = new ConversionFileAdapter(getActivity(), mListByType);
                conversionFileAdapter.setItemClickListener(new ConversionFileAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Positions index mListByType, the same list this adapter was built on,
                        // not mList.
                        if (mListByType.get(position).getType() != 1) {
                            String filePath = mListByType.get(position).getPath();
                            if (filePath.endsWith(".pdf")) {
                                intent = new Intent(getActivity(), AllPDFActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            } else {
                                intent = new Intent(getActivity(), TbsActivity.class);
                                intent.putExtra(App.FILE_PATH, filePath);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        buttomDialogView = new ButtomDialogView(getActivity(), null, mListByType.get(position), true, true, true,null);
                        buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                            @Override
                            public void refreshData(String type,String name) {
                                load();
                            }
                        });
                        buttomDialogView.show();
                    }
                });
                xreyclerview.setAdapter(conversionFileAdapter);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                xreyclerview.setVisibility(View.GONE);
            }
        } else {
            ll_nodata.setVisibility(View.VISIBLE);
            xreyclerview.setVisibility(View.GONE);
        }
        // Reached on every path, so the spinner turns off even when nothing matches.
        swipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending post stops a queued query and its UI update from running after
        // destroy. The receiver is unregistered afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterBroadCast();
    }

    /**
     * Stays null until registerBroadCast() runs, which unregisterBroadCast() checks before
     * unregistering.
     */
    MyBroadCast myBroadCast;

    /**
     * Holds the fragment through a weak reference, so the registered receiver does not keep the
     * fragment strongly reachable.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<FrgTransformFile> mWeakParent;

        public MyBroadCast(FrgTransformFile parent) {
            mWeakParent = new WeakReference<FrgTransformFile>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only App.REFRESH_ZHUANHUANFILE_DATA triggers a reload; registerBroadCast() adds no
            // other action.
            if (App.REFRESH_ZHUANHUANFILE_DATA.equals(intent.getAction())) {
                mWeakParent.get().load();
            }
        }
    }

    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(App.REFRESH_ZHUANHUANFILE_DATA);
        // The receiver is registered on the activity, so it must be unregistered through the same
        // activity, which unregisterBroadCast() does.
        getActivity().registerReceiver(myBroadCast, intentFilter);
    }

    private void unregisterBroadCast() {
        // The null check lets onDestroy() run safely when registerBroadCast() was never reached.
        if (null != myBroadCast) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }
}
