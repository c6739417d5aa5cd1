/*
 * Shows saved scan records as a paged pull-to-refresh list of HistoryWord rows read through
 * LitePal, newest first. The user can open a record, delete one by long press, or enter an edit
 * mode to select and delete many. initData builds the list and starts the first load. Every reload
 * or scroll load goes through loadHistory, which appends a page to the data list that the adapter
 * also holds, so each change to data is followed by notifyDataSetChanged. Selection lives in each
 * item's isSelect as "1" or "0", and deleteCount mirrors it for the delete button's label. A
 * REFRESH_HOME_DATA broadcast, registered in initData and unregistered in onDestroy, reloads the
 * list.
 */
package com.obsanix.pdfreaderzs.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.MainActivity;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.activity.ResultScanActivity;
import com.obsanix.pdfreaderzs.base.BaseFragment;
import com.obsanix.pdfreaderzs.bdocr.CameraActivity;
import com.obsanix.pdfreaderzs.data.HistoryWord;
import com.obsanix.pdfreaderzs.view.MyDialog;
import com.obsanix.pdfreaderzs.view.PullToRefreshBase;
import com.obsanix.pdfreaderzs.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * MainActivity.UpdataSacnHistory supplies saveHistory and editHistory, which are overridden below.
 * onClick serves the four views wired in FrgAllHistory_ViewBinding.
 */
public class FrgAllHistory extends BaseFragment implements View.OnClickListener, MainActivity.UpdataSacnHistory {

    /**
     * Key under which onItemClick puts the tapped HistoryWord into the Bundle sent to
     * ResultScanActivity.
     */
    public static final String HISTORY_WORD_BUNDLE = "historyword";

    /**
     * Built in code in initData rather than bound from the layout, then added to fill ll_content.
     */
    public PullToRefreshListView mPullListView;
    @BindView(R.id.ll_nodata)
    LinearLayout ll_nodata;
    private ListView mListView;

    private boolean mIsStart = true;
    /**
     * Number of the page last asked for, starting at 1. findAllHistory's offset is the number of
     * rows data holds rather than a page multiple, so rows deleted from the list are not skipped
     * over by the next page.
     */
    private int mCurIndex = 1;
    /**
     * Page size. A fetched page of exactly LIMIT rows tells loadHistory that more may follow; a
     * shorter page ends scroll loading.
     */
    private static final int LIMIT = 20;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Same instance that loadHistory hands to MyBaseAdapter, so edits here are what the list
     * shows. It stays null until initData, which ReFreshData checks for.
     */
    private List<HistoryWord> data;
    private MyBaseAdapter myBaseAdapter;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Last page fetched by loadHistory; it is written in the posted task and read back in the UI
     * runnable.
     */
    List<HistoryWord> list;

    /**
     * loadHistory posts its fetch here, and onDestroy removes whatever is still pending.
     */
    private Handler mHandler = new Handler();
    MyBroadCast myBroadCast;

    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.btn_delete)
    Button btn_delete;
    @BindView(R.id.iv_selectImg)
    ImageView iv_selectImg;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_edit)
    TextView tv_edit;

    /**
     * Read by getView on each redraw to show or hide the row checkboxes.
     */
    private boolean isEdit = false;
    // 全选 全不选标识符
    private boolean isAllSelect = false;
    /**
     * Number of items marked "1", shown in btn_delete's label; btn_delete refuses to act while it
     * is zero.
     */
    private int deleteCount = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.frg_allhistroy;
    }

    @Override
    protected void initListener() {

    }

    /**
     * The pull list must be added and configured before doPullRefreshing is called. data must
     * exist before then as well, because the refresh listener set in initListView clears and fills
     * it.
     */
    @Override
    protected void initData(View view) {
        tv_title.setText("扫描");
        mPullListView = new PullToRefreshListView(getActivity());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_content.addView(mPullListView, layoutParams);

        initListView();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));  //配置Imageloader
        data = new ArrayList<>();
        mCurIndex = 1;
        data.clear();
        mPullListView.doPullRefreshing(true, 100);
        registerBroadCast();
    }

    /**
     * Compares two time strings as whole numbers once dashes, whitespace and colons are stripped.
     * For example, "12-3 4:5" becomes 12345, which is >= 12344, so the result is true. Any other
     * character makes Long.valueOf throw NumberFormatException.
     */
    public boolean between(String s1, String s2) {
        return Long.valueOf(s1.replaceAll("[-\\s:]", "")) >= Long.valueOf(s2.replaceAll("[-\\s:]", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reloads from the first page without going through the pull list's refresh gesture. It does
     * nothing before initData has created data.
     */
    public void ReFreshData() {
        if (data == null) {
            return;
        }
        mCurIndex = 1;
        data.clear();
        loadHistory();
    }

    @Override
    public boolean saveHistory() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                // Select-all needs an adapter, which exists only after a load returned rows.
                if (myBaseAdapter != null) {
                    //  全选
                    if (!isAllSelect) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).isSelect = "1";
                        }
                        btn_all.setText("全不选");
                        // getCount is data.size(), because the adapter holds the same list.
                        deleteCount = myBaseAdapter.getCount();
                        btn_delete.setText("删除(" + deleteCount + ")");
                    }
                    //全不选
                    else {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).isSelect = "0";
                        }
                        btn_all.setText("全选");
                        deleteCount = 0;
                        btn_delete.setText("删除(0)");
                    }
                    // Flipped after either branch so the next press does the opposite.
                    isAllSelect = !isAllSelect;
                    myBaseAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_delete:
                if (deleteCount == 0 || myBaseAdapter == null || myBaseAdapter.getCount() <= 0) {
                    Toast.makeText(getActivity(), "未选中任何数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Confirmation dialog built from the same layout as the single-row delete in
                // showDeleteDialog.
                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);

                Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
                Button btnOk = dialogView.findViewById(R.id.btn_ok);

                final MyDialog dialog = new MyDialog(getActivity(), R.style.myDialog, dialogView);
                dialog.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Gathers only the items whose database delete succeeded. Items whose
                        // delete failed stay in the list but are unmarked below.
                        List<HistoryWord> list = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            HistoryWord item = data.get(i);
                            if (item.isSelect.equals("1")) {
                                if (deleteHistory(item)) {
                                    list.add(item);
                                }
                            }
                            // Every item is unmarked, deleted or not, so the next edit starts with
                            // nothing selected.
                            item.isSelect = "0";
                        }
                        // Removed after the loop so indexes do not shift while data is being
                        // walked.
                        data.removeAll(list);
                        deleteCount = 0;
                        btn_delete.setText("删除");
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // Leaves edit mode before the redraw below, so the rows come back without
                        // checkboxes.
                        cancelEditor();
                        if (myBaseAdapter != null) {
                            myBaseAdapter.notifyDataSetChanged();
                            if (myBaseAdapter.getCount() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            case R.id.iv_selectImg:
                // 打开相机拍照
                String outputFilePath = App.getDownloadDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                if (MainActivity.hasGotToken) {
                    Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                    cameraIntent.putExtra("outputFilePath", outputFilePath);
                    cameraIntent.putExtra("contentType", "general");
                    startActivity(cameraIntent);
                } else {
                    Toast.makeText(getActivity(), "数据初始化错误,请稍后重试。", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_edit:
                // 开始或取消编辑历史记录
                if (tv_edit.getText().toString().equals(getString(R.string.menu_edit_text))) {
                    tv_edit.setText(R.string.cancel);
                    editHistory();
                } else {
                    tv_edit.setText(R.string.menu_edit_text);
                    cancelEditor();
                }
                break;
        }

    }

    /**
     * Pull-up loading is off and loading on scroll is on. Pulling down resets to page 1 and clears
     * data before loading; loading more bumps mCurIndex and appends the next page.
     */
    private void initListView() {
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();

        mListView.setDivider(getResources().getDrawable(R.mipmap.listview_line));

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = true;
                mCurIndex = 1;
                data.clear();
                loadHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mIsStart = false;
                mCurIndex += 1;
                loadHistory();
            }
        });
        setLastUpdateTime();
    }

    /**
     * Redraws, ends both pull states, sets whether more pages can load, and stamps the
     * last-updated label.
     */
    private void stopRefresh(boolean hasMore) {
        if (null != myBaseAdapter) {
            myBaseAdapter.notifyDataSetChanged();
        }
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        mPullListView.setHasMoreData(hasMore);
        setLastUpdateTime();
    }

    private void setLastUpdateTime() {
        mPullListView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
    }

    /**
     * Formats as "MM-dd HH:mm" with mDateFormat; a time of 0 gives "".
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * 加载历史
     */
    private void loadHistory() {
        // The fetch runs inside a post to mHandler, and the result is applied inside
        // runOnUiThread, passing through the list field. A non-empty data list shows the ListView,
        // and the adapter is created and bound as click and long-click listener on the first load
        // that yields rows. An empty data list shows ll_nodata instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // The offset comes from data.size(), so callers must clear data before asking for
                // page 1.
                list = findAllHistory();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (list != null && list.size() > 0) {
                        data.addAll(list);
                    }

                    // Decided on data rather than list, since earlier pages may remain while the
                    // new page is empty.
                    if (data != null && data.size() > 0) {
                        ll_nodata.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        if (myBaseAdapter == null) {
                            myBaseAdapter = new MyBaseAdapter(getActivity(), data);
                            mListView.setAdapter(myBaseAdapter);
                            mListView.setOnItemLongClickListener(myBaseAdapter);
                            mListView.setOnItemClickListener(myBaseAdapter);
                            mPullListView.setHasMoreData(true);
                        } else {
                            myBaseAdapter.notifyDataSetChanged();
                        }
                        // A page of 20 rows leaves scroll loading on; a page of 7 rows, or an
                        // empty one, turns it off.
                        if (list != null && list.size() == LIMIT) {
                            stopRefresh(true);
                        } else {
                            stopRefresh(false);
                        }
                    } else {
                        ll_nodata.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        stopRefresh(false);
                    }
                }
            });

            }
        });
    }

    /**
     * Also serves as the ListView's click and long-click listener. Its data field is the
     * fragment's list passed in by loadHistory, so removals here also change the fragment's paging
     * offset.
     */
    private class MyBaseAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

        List<HistoryWord> data;
        Context mContext;
        RequestOptions requestOptions;

        public MyBaseAdapter(Context context, List<HistoryWord> data) {
            this.data = data;
            this.mContext = context;
            requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.icon_no_image);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is the HistoryWord's own id.
            return data.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (null == view || view.getTag() == null) {
// 如果convertView为空，就新建一个
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_allhistory, null);
                viewHolder.iv_cropimage = view.findViewById(R.id.iv_cropimage);
                viewHolder.tv_name = view.findViewById(R.id.tv_name);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.fl_checkbox = view.findViewById(R.id.fl_checkbox);
                viewHolder.ll_checkbox = view.findViewById(R.id.ll_checkbox);
                viewHolder.cb_delete = view.findViewById(R.id.cb_delete);
                view.setTag(viewHolder);
            } else {
// 已经创建了存储Item中控件的viewHolder 直接获取缓存中的数据
                viewHolder = (ViewHolder) view.getTag();
            }

            HistoryWord item = data.get(position);

            // Glide shows icon_no_image from requestOptions until the crop image loads.
            Glide.with(mContext).load(item.getCropperImage()).apply(requestOptions).into(viewHolder.iv_cropimage);


            if (item.getName() != null && !item.getName().equals("")) {
                viewHolder.tv_name.setText(item.getName());
            } else {
                viewHolder.tv_name.setText(item.getWord());
            }
            viewHolder.tv_time.setText(item.getTime());


            //设置checkbox的显示
            if (isEdit) {
                viewHolder.fl_checkbox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.fl_checkbox.setVisibility(View.GONE);
            }
            if (item.isSelect.equals("1")) {
                viewHolder.cb_delete.setChecked(true);
            } else {
                viewHolder.cb_delete.setChecked(false);
            }

            // A new listener is attached on each bind, because a recycled row can now stand for a
            // different position.
            viewHolder.ll_checkbox.setOnClickListener(new MyCheckOnClickListener(viewHolder.cb_delete, position));

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent resultIntent = new Intent(mContext, ResultScanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(HISTORY_WORD_BUNDLE, data.get(position));
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            showDeleteDialog(position);
            return true;
        }

        /**
         * mContext must be an Activity, because the dialog layout is inflated through the
         * Activity's inflater. The position is captured when the long press happens.
         */
        private void showDeleteDialog(final int position) {

            final View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_listviewitem_delete, null);

            Button btnCancel = view.findViewById(R.id.btn_cancel);
            Button btnOk = view.findViewById(R.id.btn_ok);

            final MyDialog dialog = new MyDialog(mContext, R.style.myDialog, view);
            dialog.show();

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The list may have shrunk while the dialog was open, so an out-of-range
                    // position is ignored.
                    if (data == null || data.size() <= position)
                        return;
                    HistoryWord item = data.get(position);

                    if (deleteHistory(item)) {
                        App.ToastShow(mContext, "删除成功");

                        // The row leaves the list only when the database delete succeeded.
                        data.remove(position);
                        myBaseAdapter.notifyDataSetChanged();
                    } else {
                        App.ToastShow(mContext, "删除失败");
                    }
                }
            });

        }

        /**
         * Row views looked up once in getView and kept in the row's tag.
         */
        class ViewHolder {
            public ImageView iv_cropimage;
            public TextView tv_name;
            public TextView tv_time;

            public FrameLayout fl_checkbox;
            public LinearLayout ll_checkbox;
            public CheckBox cb_delete;
        }


        /**
         * Tapping the row's checkbox area flips the box, writes the new state into isSelect, and
         * keeps deleteCount and btn_delete's label in step. Unchecking at a count of zero leaves
         * the count at zero and shows the label without a number.
         */
        class MyCheckOnClickListener implements View.OnClickListener {

            CheckBox cb_delete;
            int position;

            public MyCheckOnClickListener(CheckBox cb_delete, int position) {
                this.cb_delete = cb_delete;
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                //cb切换选择状态
                cb_delete.setChecked(!cb_delete.isChecked());
                if (cb_delete.isChecked()) {
                    //标记为选中
                    data.get(position).isSelect = "1";
                    ++deleteCount;
                    btn_delete.setText("删除(" + deleteCount + ")");
                } else {
                    //取消选中
                    data.get(position).isSelect = "0";
                    if (deleteCount == 0) {
                        btn_delete.setText("删除");
                    } else {
                        --deleteCount;
                        btn_delete.setText("删除(" + deleteCount + ")");

                    }
                }
            }
        }
    }

    /**
     * Newest first (id desc), LIMIT rows after skipping the rows already shown; with 20 shown the
     * next page gives "limit 20,20". "1=1" gives the order and limit clause a condition to follow.
     */
    private List<HistoryWord> findAllHistory() {
        // limit 偏移量,每页条数
        return DataSupport.where("1=1 order by id desc limit " + data.size() + "," + LIMIT).find(HistoryWord.class);
    }


    /**
     * True when at least one row with this id was removed.
     */
    private boolean deleteHistory(HistoryWord item) {
        // delete数据库中该条数据
        return DataSupport.deleteAll(HistoryWord.class, "id = " + item.getId()) > 0;
    }

    /**
     * Leaves edit mode, clears all flags and resets the edit and select-all labels; it does not
     * refresh the list itself. Always returns false.
     */
    public boolean cancelEditor() {
        // Clearing isAllSelect means the next select-all press selects rather than clears.
        isEdit = false;
        deleteCount = 0;
        isAllSelect = false;
        btn_all.setText("全选");
        tv_edit.setText(R.string.menu_edit_text);
        if (myBaseAdapter != null) {
            //恢复选中状态
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = "0";
            }
        }
        ll_delete.setVisibility(View.GONE);

        return false;
    }

    @Override
    public boolean editHistory() {
        isEdit = true;
        deleteCount = 0;
        btn_delete.setText("删除(" + deleteCount + ")");
        ll_delete.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Shows the list, then loads directly when data is empty, or otherwise pull-refreshes after a
     * 500 ms delay.
     */
    private void refresh() {
        ll_nodata.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (data.size() == 0) {
            loadHistory();
        } else {
            if (mPullListView != null) {
                mPullListView.doPullRefreshing(true, 500);
            }
        }
    }


    /**
     * Unregisters the receiver and drops any fetch still posted to mHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadCast();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registered on the host activity and paired with unregisterBroadCast in onDestroy.
     */
    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(App.REFRESH_HOME_DATA);
        getActivity().registerReceiver(myBroadCast, filter);
    }

    private void unregisterBroadCast() {
        if (myBroadCast != null) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }

    /**
     * Holds the fragment through a WeakReference and calls refresh when a REFRESH_HOME_DATA intent
     * arrives.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<FrgAllHistory> mWeakParent;

        public MyBroadCast(FrgAllHistory frg) {
            mWeakParent = new WeakReference<FrgAllHistory>(frg);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (App.REFRESH_HOME_DATA.equals(intent.getAction())) {
                mWeakParent.get().refresh();
            }
        }
    }
}
