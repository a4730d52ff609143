/*
 * Shows one NetStat page of sockets in a RecyclerView, with an empty-state text. The owner pushes
 * data through showSockets, and that data may arrive before or after the view exists. update()
 * does nothing without a view, and onCreateView calls it again, so data given earlier still
 * appears. Each row shows the app name with its uid, the local address, the remote address except
 * on page 0, and the socket state.
 */
package com.brimeno.network.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimeno.network.R;
import com.brimeno.network.model.AndroidSocket;

import java.util.ArrayList;

/**
 * One NetStat page: a list of sockets (page 0 listening, 1 established, 2 all).
 */
public class NetStatFragment extends Fragment {
    /**
     * Null means no data has arrived yet. The adapter then reports zero rows and the empty text
     * stays hidden.
     */
    private ArrayList<AndroidSocket> sockets;
    /**
     * Selects the row format. Only page 0 is treated differently.
     */
    private int page;
    private RecyclerView list;
    private TextView empty;

    /** Shows this page's sockets (null until the first poll). */
    public void showSockets(ArrayList<AndroidSocket> sockets, int page) {
        this.sockets = sockets;
        this.page = page;
        update();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_netstat_page, container, false);
        list = view.findViewById(R.id.netstat_list);
        empty = view.findViewById(R.id.netstat_empty);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new Adapter());
        update();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that update() stops touching the destroyed view. showSockets can still store
        // data for the next onCreateView.
        list = null;
    }

    private void update() {
        if (list == null) return;
        list.getAdapter().notifyDataSetChanged();
        // The empty text appears only for a real empty result. Null (still waiting) keeps it
        // hidden, just like a non-empty list.
        empty.setVisibility(sockets != null && sockets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_socket, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AndroidSocket s = sockets.get(position);
            holder.app.setText(s.getAppName() + " (" + s.getUid() + ")");
            String local = s.getLocalAddress() + ":" + s.getLocalPort();
            // A listening socket has no peer.
            holder.address.setText(page == 0 ? local : local + " → " + s.getRemoteAddress() + ":" + s.getRemotePort());
            holder.state.setText(s.getState().name());
        }

        @Override
        public int getItemCount() {
            return sockets == null ? 0 : sockets.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView app, address, state;

        Holder(View view) {
            super(view);
            app = view.findViewById(R.id.socket_app);
            address = view.findViewById(R.id.socket_address);
            state = view.findViewById(R.id.socket_state);
        }
    }
}
