/*
 * Shows image files from one directory in a grid and lets the user pick up to a set number of
 * them. Selection is kept as a set of full paths (directory, slash, file name), so it survives
 * view recycling and is read back through getSelect. setData replaces the names and directory and
 * clears the selection. A tap toggles a cell's check icon and dark overlay, and once the limit
 * from setSelectMax is reached new picks get a toast instead.
 */
package com.ww.luzhoutong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ww.luzhoutong.R;
import com.ww.luzhoutong.listener.DisplaySimpleListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import myutils.DisplaySimpleImage;

public class GridAdapter extends BaseAdapter {
    private List<String> data = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater inflater;
    private DisplaySimpleListener listener;
    private Set<String> selected = new HashSet<>();
    private String dirPath;
    private int mSelectCount;

    public GridAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        listener = new DisplaySimpleListener();
    }

    /**
     * A null list is ignored, leaving the previous names, directory and selection in place.
     */
    public void setData(List<String> list, String dir) {
        if (null != list) {
            data = list;
            notifyDataSetChanged();
            dirPath = dir;
            selected.clear();
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_grid_view, null);
            holder = new Holder();
            holder.content = (ImageView) convertView
                    .findViewById(R.id.item_grid_image);
            holder.select = (ImageView) convertView
                    .findViewById(R.id.item_grid_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final String path = dirPath + "/" + data.get(position);
        // The mark is taken from the set rather than from the recycled view, so a reused cell
        // shows its own state.
        if (selected.contains(path)) {
            holder.select.setImageResource(R.drawable.ic_batch_choice);
            // #77000000 is a semi-transparent black filter that marks a selected image.
            holder.content.setColorFilter(Color.parseColor("#77000000"));
        } else {
            holder.select.setImageResource(R.drawable.ic_batch_none);
            holder.content.setColorFilter(null);
        }
        DisplaySimpleImage.getInstance().loadImage(path, holder.content);

        final Holder finalHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returning true means the path was already selected, so the tap clears it.
                // Otherwise it is added only while fewer than mSelectCount paths are picked.
                // mSelectCount is 0 until setSelectMax runs, so before then every new pick shows
                // the toast.
                if (!selected.remove(path)) {
                    if (selected.size() >= mSelectCount) {
                        Toast.makeText(mContext, "最多只能选9张", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        selected.add(path);
                        finalHolder.select.setImageResource(R.drawable.ic_batch_choice);
                        finalHolder.content.setColorFilter(Color.parseColor("#77000000"));
                    }
                } else {
                    finalHolder.select.setImageResource(R.drawable.ic_batch_none);
                    finalHolder.content.setColorFilter(null);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the adapter's own set, so changes made by the caller alter the selection.
     */
    public Set<String> getSelect() {
        return selected;
    }

    private class Holder {
        ImageView content, select;
    }

    public void setSelectMax(int maxSelecedCount) {
        mSelectCount = maxSelecedCount;
    }
}
