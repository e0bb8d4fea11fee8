/*
 * Feeds a list of GridItemUpi entries to an AdapterView, reading the caller's list on every call,
 * so the view shows changes to that list once it is told the data changed.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** One row per UPI app, with its name; a tap on a row goes to the listener with the row and its position. */
public class DataAdapterUpi extends BaseAdapter {
    private final Context context;
    private final ArrayList<GridItemUpi> items;
    private final RecyclerViewClickListener listener;

    public DataAdapterUpi(Context context, ArrayList<GridItemUpi> items, RecyclerViewClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and are not tied to an
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and row_upi is inflated only when there is none; attachToRoot
        // is false because the AdapterView adds the row itself.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_upi, parent, false);
        TextView tvName = row.findViewById(R.id.tvName);
        tvName.setText(items.get(position).getName());
        // The listener is set again on every bind, so a recycled row reports the position it shows
        // now, not the one it was first made for.
        row.setOnClickListener(view -> listener.onClick(view, position));
        return row;
    }
}
