package com.google.android.gms.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.model.Host;
import com.brimeno.network.view.LanScanActivity;

import java.util.List;

/** Rows of the LAN scan: name (or IP) over IP, MAC and vendor. Shows the screen's host list itself. */
public class u6e5u6d7u6df extends RecyclerView.Adapter<u6e5u6d7u6df.Holder> {
  private List<Host> hosts;

  public u6e5u6d7u6df(LanScanActivity activity) {
    hosts = activity.hosts;
  }

  public void ˎ(List<Host> hosts) {
    this.hosts = hosts;
    notifyDataSetChanged();
  }

  public void ﾠ___8() {
    notifyDataSetChanged();
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_host, parent, false));
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    Host host = hosts.get(position);
    holder.title.setText(host.isHostnameVisible() ? host.getHostname() : host.getIp());
    holder.details.setText(host.getIp() + "\n" + host.getMac() + "\n" + host.getVendor());
  }

  @Override
  public int getItemCount() {
    return hosts.size();
  }

  static class Holder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView details;

    Holder(View view) {
      super(view);
      title = view.findViewById(R.id.item_host_title);
      details = view.findViewById(R.id.item_host_details);
    }
  }
}
