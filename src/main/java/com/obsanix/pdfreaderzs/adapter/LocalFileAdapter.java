/*
 * Binds FileBean rows of local files into a RecyclerView: onCreateViewHolder inflates
 * item_localfile, and onBindViewHolder fills the icon from the bean's iconId, the name from the
 * path's last segment, the size through formatSize and the time string as stored. The type given
 * at construction never changes and decides whether the tick column is shown. Clicks and long
 * presses go by position to the listener set with setItemClickListener.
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

import java.util.List;
import java.util.Locale;

/**
 * Rows of local files: icon, file name, size and date. With type 1 (merge choice) each row shows
 * its isSelect tick.
 */
public class LocalFileAdapter extends RecyclerView.Adapter<LocalFileAdapter.ViewHolder> {

    private Context mContext;
    private List<FileBean> mList;
    /**
     * Only 1 is tested for: it shows the tick box, and every other value hides it.
     */
    private int type;
    private OnItemClickListener onItemClickListener;

    public LocalFileAdapter(Context context, List<FileBean> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_localfile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FileBean bean = mList.get(position);
        String path = bean.getPath();
        holder.iv_icon.setImageResource(bean.getIconId());
        holder.tv_name.setText(path.substring(path.lastIndexOf("/") + 1));
        holder.tv_size.setText(formatSize(bean.getSize()));
        holder.tv_time.setText(bean.getTime());
        // Both branches set the view on every bind because a recycled holder keeps whatever the
        // previous row set; the tick image likewise follows each row, isSelect == 1 giving the
        // selected box and any other value the empty one.
        if (type == 1) {
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_select.setImageResource(bean.getIsSelect() == 1 ? R.mipmap.check_box_selected : R.mipmap.check_box_normal);
        } else {
            // GONE rather than INVISIBLE, so the row leaves no empty space where the box would be.
            holder.iv_select.setVisibility(View.GONE);
        }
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
                // Consumes the long press so that no click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Bytes as "512 B", "56 KB", "1.2 MB" or "1.5 GB".
     */
    private static String formatSize(long size) {
        // Thresholds are in binary units: under 1024 bytes shows plain bytes, then whole kilobytes
        // by integer division, so 57855 gives 56 KB.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return size / 1024 + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            // Float division keeps one decimal: 1258291 bytes is 1.2 MB; Locale.US forces a dot as
            // the decimal separator whatever the device language.
            return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1f GB", size / (1024f * 1024f * 1024f));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_size;
        TextView tv_time;
        ImageView iv_select;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
