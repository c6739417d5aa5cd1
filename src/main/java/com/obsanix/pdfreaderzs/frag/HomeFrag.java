/*
 * Shows the fifteen FileBean records with the highest ids and offers buttons that open conversion
 * tools. initData prepares the list, calls load, registers a receiver for App.REFRESH_LATE_DATA
 * and, when App.isShowAd is set, loads a banner into rl_ad. onDestroy undoes the handler, banner
 * and receiver work. load is the one path that refills the list: it runs at start, on each
 * broadcast and after the long-press dialog reports a change, and every run replaces both mList
 * and the adapter. onClick maps button ids to activities and gets converter addresses for the
 * browser screen through getUrl.
 */
package com.obsanix.pdfreaderzs.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.Constants;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.BrowserActivity;
import com.obsanix.pdfreaderzs.activity.ChoicePdfAct;
import com.obsanix.pdfreaderzs.activity.ImgToPdfActivity;
import com.obsanix.pdfreaderzs.activity.TbsActivity;
import com.obsanix.pdfreaderzs.adapter.LastOpenFileAdapter;
import com.obsanix.pdfreaderzs.base.BaseFragment;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.view.ButtomDialogView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Home screen with a list of recently opened files, buttons that open the conversion tools, and an
 * optional banner. It reloads the list whenever the App.REFRESH_LATE_DATA broadcast arrives.
 */
public class HomeFrag extends BaseFragment implements UnifiedBannerADListener {
    /**
     * HomeFrag_ViewBinding fills this field along with ll_nodata, tv_title and rl_ad, and sets all
     * four to null on unbind.
     */
    RecyclerView xreyclerview;
    /**
     * Each load replaces this list. The item listeners read the field at click time, so a position
     * indexes the latest query result.
     */
    List<FileBean> mList;
    LastOpenFileAdapter lastOpenFileAdapter;
    LinearLayoutManager linearLayoutManager;

    LinearLayout ll_nodata;
    TextView tv_title;
    Intent intent, pdfIntent;
    ButtomDialogView buttomDialogView;
    /**
     * Uses the looper of the thread that constructs the fragment. load queues its query here, and
     * onDestroy drops whatever is still queued.
     */
    private Handler mHandler = new Handler();
    RelativeLayout rl_ad;
    UnifiedBannerView bannerView;

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_home;
    }

    @Override
    protected void initData(View mRootView) {
        tv_title.setText("首页");
        // The list starts visible with an empty adapter; once the query returns, load decides
        // between the list and the empty-state view.
        ll_nodata.setVisibility(View.GONE);
        xreyclerview.setVisibility(View.VISIBLE);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xreyclerview.setLayoutManager(linearLayoutManager);
        mList = new ArrayList<>();

        lastOpenFileAdapter = new LastOpenFileAdapter(getActivity(), mList);
        if (lastOpenFileAdapter.getItemCount() == 0) {
            xreyclerview.setAdapter(lastOpenFileAdapter);
        }
        // load runs once now, and again each time the receiver registered next gets
        // App.REFRESH_LATE_DATA.
        load();
        registerBroadCast();

        // rl_ad is shown before the banner loads; onADReceive and onADClosed change its visibility
        // later.
        if (App.isShowAd) {
            rl_ad.setVisibility(View.VISIBLE);
            getBanner().loadAD();
        }
    }

    @Override
    protected void initListener() {

    }
    /**
     * Returns the existing banner if there is one. Otherwise it creates a banner for
     * Constants.BannerPosID with this fragment as listener and adds it to rl_ad, so repeated calls
     * add only one banner.
     */
    private UnifiedBannerView getBanner() {
        if (bannerView != null) {
            return bannerView;
        }
        if (bannerView != null) {
            rl_ad.removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(getActivity(), Constants.BannerPosID, this);
        rl_ad.addView(bannerView, getUnifiedBannerLayoutParams());
        return bannerView;
    }
    /**
     * Sizes the banner to the full screen width, with a height of width divided by 6.4 and
     * rounded; a 1080-pixel-wide screen gives 1080 by 169 (168.75 rounded up).
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /**
     * pdftohebing, pdftochaifen and pdftoimg open ChoicePdfAct with pdf_type 1, 2 and 3, and
     * imgtopdf opens ImgToPdfActivity. The four remaining ids open BrowserActivity with a title,
     * the same fixed isllq and pingbi extras, and an address from getUrl. Any other id matches no
     * case and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pdftohebing:
                pdfIntent = new Intent(getActivity(), ChoicePdfAct.class);
                pdfIntent.putExtra("pdf_type", 1);
                startActivity(pdfIntent);
                break;
            case R.id.pdftochaifen:
                pdfIntent = new Intent(getActivity(), ChoicePdfAct.class);
                pdfIntent.putExtra("pdf_type", 2);
                startActivity(pdfIntent);
                break;
            case R.id.pdftoimg:
                pdfIntent = new Intent(getActivity(), ChoicePdfAct.class);
                pdfIntent.putExtra("pdf_type", 3);
                startActivity(pdfIntent);
                break;

            case R.id.imgtopdf:
                pdfIntent = new Intent(getActivity(), ImgToPdfActivity.class);
                startActivity(pdfIntent);
                break;

            case R.id.pdftowordsmall:
                // Small and large Word use the same screen and differ only in the isSmall flag
                // given to getUrl.
                pdfIntent = new Intent(getActivity(), BrowserActivity.class);
                pdfIntent.putExtra("name", "PDF转Word");
                pdfIntent.putExtra("isllq", "0");
                pdfIntent.putExtra("pingbi", "");
                pdfIntent.putExtra("url", getUrl(5, true));
                startActivity(pdfIntent);
                break;
            case R.id.pdftoword:
                pdfIntent = new Intent(getActivity(), BrowserActivity.class);
                pdfIntent.putExtra("name", "PDF转Word");
                pdfIntent.putExtra("isllq", "0");
                pdfIntent.putExtra("pingbi", "");
                pdfIntent.putExtra("url", getUrl(5, false));
                startActivity(pdfIntent);
                break;
            case R.id.pdftoexcel:
                pdfIntent = new Intent(getActivity(), BrowserActivity.class);
                pdfIntent.putExtra("name", "PDF转Excel");
                pdfIntent.putExtra("isllq", "0");
                pdfIntent.putExtra("pingbi", "");
                pdfIntent.putExtra("url", getUrl(6, false));
                startActivity(pdfIntent);
                break;
            case R.id.pdftoppt:
//                1.PDF合并2.PDF拆分3.PDF转图片4.图片转PDF5.PDF转Word6.PDF转Excel7.PDF转PPT
                pdfIntent = new Intent(getActivity(), BrowserActivity.class);
                pdfIntent.putExtra("name", "PDF转PPT");
                pdfIntent.putExtra("isllq", "0");
                pdfIntent.putExtra("pingbi", "");
                pdfIntent.putExtra("url", getUrl(7, false));
                startActivity(pdfIntent);
                break;
        }
    }

    /**
     * Parses the JSON array from App.getPDFZhuanHuanUrl and returns the url of the entry whose
     * name matches the tool for position: 5 means Word, 6 Excel, 7 PPT, and any other value is
     * treated as Word. A Word entry must also sit at a fixed index, 0 when isSmall and 1
     * otherwise; Excel and PPT take the first matching entry at any index and ignore isSmall. If
     * parsing fails or no entry matches, a built-in address for the position is returned.
     */
    public String getUrl(int position, boolean isSmall) {
        try {
            JSONArray jsonArray = new JSONArray(App.getPDFZhuanHuanUrl(getActivity()));
            String url = "";

            String toolName;
            if (position == 5) {
                toolName = "PDF转Word";
            } else if (position == 6) {
                toolName = "PDF转Excel";
            } else if (position == 7) {
                toolName = "PDF转PPT";
            } else {
                toolName = "PDF转Word";
            }
            // Example: with entries Word A, Word B and Excel C in that order, getUrl(5, true)
            // returns A, getUrl(5, false) returns B and getUrl(6, false) returns C. A Word entry
            // at index 2 is never picked.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                url = jsonObject.getString("url");
                if (toolName.equals("PDF转Word")) {
                    if (isSmall) {//小word
                        if (name.equals(toolName) && i == 0) {
                            return url;
                        }
                    } else {//大word
                        if (name.equals(toolName) && i == 1) {
                            return url;
                        }
                    }
                } else {
                    if (name.equals(toolName)) {
                        return url;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error ends the search and falls through to the built-in addresses below.
            e.printStackTrace();
        }
        // Word has separate small and large fallbacks. Any position other than 5, 6 or 7 gets the
        // large Word address, whatever isSmall says.
        if (position == 5) {
            if (isSmall) {
                return "https://www.addpdf.cn/pdf-to-word";
            } else {
                return "https://www.pdfpai.com/pdf-to-word";
            }
        } else if (position == 6) {
            return "https://www.pdfpai.com/pdf-to-excel";
        } else if (position == 7) {
            return "https://www.pdfpai.com/pdf-to-powerpoint";
        }
        return "https://www.pdfpai.com/pdf-to-word";
    }

    /**
     * Posts a query for up to 15 FileBean rows ordered by id descending to mHandler, then shows
     * the result on the UI thread. A non-empty result gets a fresh adapter with click handlers; a
     * null or empty result shows ll_nodata and hides the list.
     */
    final void load() {
        mHandler.post(new Runnable() {
            public void run() {
                mList = DataSupport.order("id desc").limit(15).find(FileBean.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mList != null && mList.size() > 0) {
                            ll_nodata.setVisibility(View.GONE);
                            xreyclerview.setVisibility(View.VISIBLE);
                            lastOpenFileAdapter = new LastOpenFileAdapter(getActivity(), mList);
                            lastOpenFileAdapter.setItemClickListener(new LastOpenFileAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    String filePath = mList.get(position).getPath();
                                    // Only the exact suffixes .pdf and .PDF go to AllPDFActivity.
                                    // Every other path, including mixed case such as .Pdf, opens
                                    // TbsActivity.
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
                                    buttomDialogView = new ButtomDialogView(getActivity(), mList.get(position), null, true, true, true, null);
                                    // The dialog's refresh callback ignores its type and path and
                                    // reloads the whole list.
                                    buttomDialogView.setUpdateFileInterface(new ButtomDialogView.UpdateFileInterface() {
                                        @Override
                                        public void refreshData(String type, String path) {
                                            load();
                                        }
                                    });
                                    buttomDialogView.show();
                                }
                            });
                            xreyclerview.setAdapter(lastOpenFileAdapter);
                        } else {
                            ll_nodata.setVisibility(View.VISIBLE);
                            xreyclerview.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued callbacks keeps a pending load from calling getActivity() after the
        // fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        unregisterBroadCast();
    }

    MyBroadCast myBroadCast;

    private void registerBroadCast() {
        myBroadCast = new MyBroadCast(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(App.REFRESH_LATE_DATA);
        getActivity().registerReceiver(myBroadCast, intentFilter);

    }

    private void unregisterBroadCast() {
        // This is null when initData never ran; in that case nothing was registered and nothing is
        // unregistered.
        if (myBroadCast != null) {
            getActivity().unregisterReceiver(myBroadCast);
        }
    }

    /**
     * Reloads the fragment, reached through a weak reference, when an intent with action
     * App.REFRESH_LATE_DATA arrives; intents with any other action are ignored.
     */
    private class MyBroadCast extends BroadcastReceiver {
        private final WeakReference<HomeFrag> mWeakParent;

        public MyBroadCast(HomeFrag parent) {
            super();
            mWeakParent = new WeakReference<>(parent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (App.REFRESH_LATE_DATA.equals(intent.getAction())) {
                mWeakParent.get().load();
            }
        }
    }

    @Override
    public void onADReceive() {
        // The null checks cover callbacks that arrive after HomeFrag_ViewBinding.unbind has set
        // rl_ad to null.
        if (rl_ad != null) {
            rl_ad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This callback and the ones below are required by UnifiedBannerADListener and do nothing
     * here, so a failed load (onNoAD) leaves rl_ad as initData set it.
     */
    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClosed() {
        if (rl_ad != null) {
            rl_ad.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }
}
