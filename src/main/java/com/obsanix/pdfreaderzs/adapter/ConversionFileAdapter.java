/*
 * Binds Conversionfile records to RecyclerView rows, reusing LastOpenFileAdapter's ViewHolder, its
 * formatSeconds time text and the item_lastopen row layout. Taps and long presses pass the row
 * position to an optional OnItemClickListener.
 */
package com.obsanix.pdfreaderzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.obsanix.pdfreaderzs.util.FileWordUtil;

import java.util.List;

/**
 * Rows of files the app produced: icon by extension, name and the time it was made.
 */
public class ConversionFileAdapter extends RecyclerView.Adapter<LastOpenFileAdapter.ViewHolder> {

    private Context mContext;
    private List<Conversionfile> mList;
    private OnItemClickListener onItemClickListener;

    public ConversionFileAdapter(Context context, List<Conversionfile> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LastOpenFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lastopen, parent, false);
        return new LastOpenFileAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LastOpenFileAdapter.ViewHolder holder, final int position) {
        Conversionfile file = mList.get(position);
        // The icon comes from the stored path, while the label is the stored name rather than one
        // cut from the path.
        holder.iv_icon.setImageResource(FileWordUtil.getFileIconByPath(file.getPath()));
        holder.tv_name.setText(file.getName());
        holder.tv_time.setText(LastOpenFileAdapter.formatSeconds(file.getTime()));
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
                // Returning true consumes the long press so no click follows it, even when no
                // listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, and onBindViewHolder is then never called.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
