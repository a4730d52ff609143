/*
 * Binds a list of TrafficDetailData records into item_traffic_detail rows. Each row shows the
 * record's date, then a Wi-Fi line and a mobile line, then a line with the overall total. The
 * Wi-Fi and mobile lines are built from the same format string, each filled with that network's
 * label, total, download and upload. The list is kept as given, so the owner must notify this
 * adapter after changing it.
 */
package com.brimeno.network.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.model.TrafficDetailData;

import java.util.List;

/**
 * Rows of the usage history: label, Wi-Fi and mobile totals with their download/upload, overall total.
 */
public class TrafficDetailAdapter extends RecyclerView.Adapter<TrafficDetailAdapter.Holder> {
    /**
     * Both inflation and string formatting use this context instead of the parent's.
     */
    private final Context context;
    private final List<TrafficDetailData> rows;

    public TrafficDetailAdapter(Context context, List<TrafficDetailData> rows) {
        this.context = context;
        this.rows = rows;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_traffic_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TrafficDetailData row = rows.get(position);
        holder.date.setText(row.getDate());
        // Both network lines use one format with four arguments, in the order label, total, rx
        // (download), tx (upload). Only the label string and the getters differ between the two
        // lines.
        holder.wifi.setText(context.getString(R.string.traffic_row_format, context.getString(R.string.traffic_row_wifi),
                row.getWifiTotal(), row.getWifiRx(), row.getWifiTx()));
        holder.mobile.setText(context.getString(R.string.traffic_row_format, context.getString(R.string.traffic_row_mobile),
                row.getMobileTotal(), row.getMobileRx(), row.getMobileTx()));
        // The overall total has its own format string, which takes a single argument.
        holder.total.setText(context.getString(R.string.traffic_row_total, row.getAllTotal()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView date, wifi, mobile, total;

        Holder(View view) {
            super(view);
            date = view.findViewById(R.id.traffic_date);
            wifi = view.findViewById(R.id.traffic_wifi);
            mobile = view.findViewById(R.id.traffic_mobile);
            total = view.findViewById(R.id.traffic_total);
        }
    }
}
