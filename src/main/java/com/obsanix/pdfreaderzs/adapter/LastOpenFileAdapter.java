/*
 * Binds FileBean rows of recently opened files into a RecyclerView: onCreateViewHolder inflates
 * item_lastopen, ViewHolder caches its three views, and onBindViewHolder fills them from the bean
 * at that position. The icon comes from the path, not the bean's stored iconId. A missing name
 * falls back to the path's last segment, and the stored seconds go through formatSeconds. Taps and
 * long presses are forwarded by position to the one listener set with setItemClickListener, if
 * any.
 */
package com.obsanix.pdfreaderzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.util.FileWordUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of recently opened files: icon by extension, name and the time it was opened.
 */
public class LastOpenFileAdapter extends RecyclerView.Adapter<LastOpenFileAdapter.ViewHolder> {

    private Context mContext;
    private List<FileBean> mList;
    /**
     * Null until setItemClickListener is called; both touch handlers check it at touch time, so
     * rows bound before a listener is set still respond once it is.
     */
    private OnItemClickListener onItemClickListener;

    public LastOpenFileAdapter(Context context, List<FileBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm"; anything that is not a number is returned as it is.
     */
    static String formatSeconds(String seconds) {
        try {
            // Seconds become milliseconds for Date: " 90 " trims to 90 and becomes 90000. A null
            // argument throws inside trim and, like a parse failure, is caught and returned
            // unchanged, so null gives null.
            long time = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return seconds;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lastopen, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FileBean bean = mList.get(position);
        String path = bean.getPath();
        holder.iv_icon.setImageResource(FileWordUtil.getFileIconByPath(path));
        String name = bean.getName();
        if (name == null || name.equals("")) {
            // For "/sdcard/doc/a.pdf" this gives "a.pdf"; a path without a slash gives lastIndexOf
            // -1, so the whole path is used.
            name = path.substring(path.lastIndexOf("/") + 1);
        }
        holder.tv_name.setText(name);
        holder.tv_time.setText(formatSeconds(bean.getTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
