/*
 * Shows a titled screen with two tabs, each page one of two document-list fragments held in a
 * ViewPager, plus a type-filter label that opens a drop-down dialog. The page-change listener
 * keeps the visible tab index in currTabIndex. The dialog's choices use that index to send a
 * numeric type code from 1 to 6 to the fragment on the current tab and to set the label. Switching
 * tabs refreshes the label from that tab's own getMtype, so each tab keeps its own filter. Both
 * the dialog and the listener rely on the fragment fields that initData fills.
 */
package com.obsanix.pdfreaderzs.frag;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseFragment;

public class FragPdfFile extends BaseFragment {

    /**
     * Filter-type contract: updateType receives a code from the dialog (1 to 6), and getMtype
     * returns a code that setTypeText turns back into a label.
     */
    public interface UpdateFiltType {
        int getMtype();

        void updateType(int type);
    }



    /**
     * Tab titles; the array's length also sets the adapter's page count, so it must stay the same
     * length as the fragments array.
     */
    private String[] tabsTitle = {"我的文档", "本地文档"};

    /**
     * Index of the visible page; it starts at 0 to match setCurrentItem in initData and is changed
     * only in onPageSelected.
     */
    private int currTabIndex=0;

    @BindView(R.id.tab)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Pages handed out by ViewPagerAdapter.getItem; the same instances are kept in the two fields
     * below, so filter calls reach the fragments actually on screen.
     */
    private Fragment[] fragments;
    FrgTransformFile frgTransformFile;
    FrgLocalFile frgLocalFile;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_type)
    TextView tv_type;

    @Override
    protected void initData(View view) {
        tv_title.setText("文档");
        fragments = new Fragment[2];
         frgTransformFile = new FrgTransformFile();
         frgLocalFile = new FrgLocalFile();
        fragments[0] = frgTransformFile;
        fragments[1] = frgLocalFile;
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);
        // A limit of 2 keeps both pages alive while hidden, so either fragment can be asked for
        // its type or updated at any time.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setCurrentItem(currTabIndex);
        tabLayout.setupWithViewPager(viewpager);
    }
    /**
     * Built on the first tap of tv_type and reused afterwards; the text views below belong to it.
     */
    Dialog dialog;
   TextView tv_all,tv_pdf,tv_word,tv_excel,tv_ppt,tv_txt;
    @OnClick({R.id.tv_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // The listeners read currTabIndex when clicked, not when created, so a dialog
                // built once still routes each choice to whichever tab is shown.
                if (dialog == null) {
                    dialog = new Dialog(getActivity(), R.style.TYPE_Dialog);
                    dialog.setContentView(R.layout.type_dialog);
                    tv_all = dialog.findViewById(R.id.tv_all);
                    tv_pdf = dialog.findViewById(R.id.tv_pdf);
                    tv_word = dialog.findViewById(R.id.tv_doc);
                    tv_excel = dialog.findViewById(R.id.tv_excel);
                    tv_ppt = dialog.findViewById(R.id.tv_ppt);
                    tv_txt = dialog.findViewById(R.id.tv_txt);
                    Window window = dialog.getWindow();
                    // With TOP|RIGHT gravity, x and y are offsets from the top-right corner: y
                    // moves the dialog down by tv_type's height, and x is a fifth of its width,
                    // e.g. a 100 px wide label gives 20 px in from the right edge.
                    window.setGravity(Gravity.TOP | Gravity.RIGHT);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.x = tv_type.getWidth() / 5;
                    lp.y = tv_type.getHeight();
                    window.setAttributes(lp);
                    // Each option sends its code to the current tab's fragment: all 1, PDF 2, Word
                    // 3, Excel 4, PPT 5, TXT 6; the label set here matches the one setTypeText
                    // gives for the same code.
                    tv_all.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(1);
                        } else {
                            frgLocalFile.updateType(1);
                        }
                        tv_type.setText("所有文档");
                        dialog.dismiss();
                    });
                    tv_pdf.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(2);
                        } else {
                            frgLocalFile.updateType(2);
                        }
                        tv_type.setText("仅PDF");
                        dialog.dismiss();
                    });
                    tv_word.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(3);
                        } else {
                            frgLocalFile.updateType(3);
                        }
                        tv_type.setText("仅WORD");
                        dialog.dismiss();
                    });
                    tv_excel.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(4);
                        } else {
                            frgLocalFile.updateType(4);
                        }
                        tv_type.setText("仅EXCEL");
                        dialog.dismiss();
                    });
                    tv_ppt.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(5);
                        } else {
                            frgLocalFile.updateType(5);
                        }
                        tv_type.setText("仅PPT");
                        dialog.dismiss();
                    });
                    tv_txt.setOnClickListener(v -> {
                        if (currTabIndex == 0) {
                            frgTransformFile.updateType(6);
                        } else {
                            frgLocalFile.updateType(6);
                        }
                        tv_type.setText("仅TXT");
                        dialog.dismiss();
                    });
                }
                dialog.show();
                break;
        }
    }

    @Override
    protected void initListener() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored first so that later dialog choices target the page just selected.
                currTabIndex = position;
                // Re-reads the selected fragment's own code, so with code 2 on tab 0 and code 1 on
                // tab 1 the label changes on every swipe.
                if (position == 0) {
                    int type = frgTransformFile.getMtype();
                    setTypeText(type);
                } else {
                    int type = frgLocalFile.getMtype();
                    setTypeText(type);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a code back to the label the dialog set for it; a code outside 1 to 6 leaves the
     * current text unchanged.
     */
    private void setTypeText(int type) {
        switch (type) {
            case 1:
                tv_type.setText("所有文档");
                break;
            case 2:
                tv_type.setText("仅PDF");
                break;
            case 3:
                tv_type.setText("仅WORD");
                break;
            case 4:
                tv_type.setText("仅EXCEL");
                break;
            case 5:
                tv_type.setText("仅PPT");
                break;
            case 6:
                tv_type.setText("仅TXT");
                break;

        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frgpdf;
    }

    /**
     * Serves the prebuilt fragments rather than creating new ones in getItem; because getCount
     * uses the title array, each position indexes both arrays as long as they have equal length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return tabsTitle.length;
        }
    }
}
