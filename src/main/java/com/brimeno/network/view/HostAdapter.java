/*
 * Binds the LAN scan screen's hosts into item_host rows. The title shows the hostname when the
 * host says it is visible, and otherwise the IP. The details show IP, MAC and vendor on three
 * lines. The adapter starts on the activity's own hosts list, so the activity can change that list
 * and then call refresh(). setHosts swaps in a different list.
 */
package com.brimeno.network.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.model.Host;

import java.util.List;

/** Rows of the LAN scan: name (or IP) over IP, MAC and vendor. Shows the screen's host list itself. */
public class HostAdapter extends RecyclerView.Adapter<HostAdapter.Holder> {
  /**
   * Shared with LanScanActivity.hosts until setHosts replaces it. Binding and getItemCount read it
   * directly, so it must never be null.
   */
  private List<Host> hosts;

  public HostAdapter(LanScanActivity activity) {
    hosts = activity.hosts;
  }

  public void setHosts(List<Host> hosts) {
    this.hosts = hosts;
    // A full rebind, because the whole list changed and no finer change is known.
    notifyDataSetChanged();
  }

  public void refresh() {
    // For edits made in place to the shared list, which the adapter cannot detect by itself.
    notifyDataSetChanged();
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_host, parent, false));
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    Host host = hosts.get(position);
    // A host whose hostname is hidden shows its IP twice: once as the title and again as the first
    // details line.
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
