/*
 * Backs the server log list. Each ServerLogDetail becomes a TCP or UDP row with summary text and a
 * nested RecyclerView of its intervals. add, addInterval and update each ignore a null argument
 * and notify RecyclerView of the changed row so that it rebinds. Each bind builds a fresh
 * IntervalLinearLayoutManager and ServerIntervalAdapter over the log's interval list, so a rebind
 * after addInterval shows the new interval. Every nested list shares the adapter-owned mPool.
 * context is captured in onCreateViewHolder and read by the bind methods, so binding depends on a
 * holder having been created first.
 */
package com.seldator.wifiperfandroid.endpoint.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldator.wifiperfandroid.endpoint.R;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogDetail;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogInterval;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;
import com.seldator.wifiperfandroid.endpoint.layoutmanager.IntervalLinearLayoutManager;

import java.util.ArrayList;

public class ServerLogAdapter extends RecyclerView.Adapter<ServerLogAdapter.ViewHolder> {

    /**
     * The list is owned by the adapter after construction. add(list), resetAdapter and clearResult
     * replace the reference instead of emptying the old list.
     */
    private ArrayList<ServerLogDetail> logDetails;
    private Context context;

    public ServerLogAdapter(ArrayList<ServerLogDetail> logDetails) {
        this.logDetails = logDetails;
    }

    /**
     * notifyItemInserted shifts the existing rows down, so inserting at 0 keeps the newest log on
     * top without a full redraw.
     */
    public void add(int position, ServerLogDetail item) {
        if (item != null) {
            logDetails.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void addInterval(int position, ServerLogInterval interval) {
        if (interval != null) {
            // The interval goes into that log's own interval list at the same index, so with
            // position 0 the newest interval comes first. notifyItemChanged then rebinds the row,
            // which rebuilds its nested adapter.
            logDetails.get(position).getIntervals().add(position, interval);
            notifyItemChanged(position);
        }
    }

    /**
     * Eight summary fields are copied from item onto the log at index 0, and position is used only
     * for the change notification; the activity passes 0. Test type, direction, client IP and
     * intervals are untouched, so the row keeps its layout and its interval history.
     */
    public void update(int position, ServerLogDetail item) {
        if (item != null) {
            logDetails.get(0).setInterval(item.getInterval());
            logDetails.get(0).setTotalPacket(item.getTotalPacket());
            logDetails.get(0).setTransfer(item.getTransfer());
            logDetails.get(0).setLostPacket(item.getLostPacket());
            logDetails.get(0).setJitter(item.getJitter());
            logDetails.get(0).setBandWidth(item.getBandWidth());
            logDetails.get(0).setCreatedDate(item.getCreatedDate());
            logDetails.get(0).setPacketInfo(item.getPacketInfo());

            notifyItemChanged(position);
        }
    }

    /**
     * Only the reference is swapped and nothing is notified, so the caller must trigger a redraw
     * for the change to show.
     */
    public void add(ArrayList<ServerLogDetail> items) {
        logDetails = items;
    }

    public void remove(ServerLogDetail item) {
        // indexOf matches by equals, so the item must already be in the list.
        int position = logDetails.indexOf(item);
        logDetails.remove(position);
        notifyItemRemoved(position);
    }

    public void resetAdapter() {
        // A new empty list is installed and every row is redrawn. The previous list object itself
        // is left unchanged.
        logDetails = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clearResult() {
        logDetails = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ServerLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ServerLogAdapter.ViewHolder vh;
        // Kept for the bind methods, which need a Context to build each nested layout manager.
        context = parent.getContext();
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_log_item_tcp, parent, false);
            vh = new TCPViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_log_item_udp, parent, false);
            vh = new UDPViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // This uses the same rule as the interval adapter: a "tcp" type in any case is 0, and
        // everything else, null included, is 1.
        return "tcp".equalsIgnoreCase(logDetails.get(position).getTestType()) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(ServerLogAdapter.ViewHolder viewHolder, int position) {
        ServerLogDetail detail = logDetails.get(position);

        if (viewHolder.getItemViewType() == 0)
            bindTCPViewHolder((TCPViewHolder) viewHolder, detail);
        else
            bindUDPViewHolder((UDPViewHolder) viewHolder, detail);
    }

    private void bindTCPViewHolder(TCPViewHolder viewHolder, ServerLogDetail detail) {

        viewHolder.txtBandwidth.setText(WiFiPerfUtil.convertDataRateKMbps(detail.getBandWidth()));
        viewHolder.txtTransfer.setText(WiFiPerfUtil.convertDataRateKbMb(detail.getTransfer()));
        viewHolder.txtInterval.setText(detail.getInterval());
        viewHolder.txtTestTime.setText(detail.getCreatedDate());
        viewHolder.txtTestMode.setText("Test Mode is " + detail.getTestType());
        viewHolder.txtTestDirection.setText("Server is " + detail.getTestDirection());

        // getTestDirection must not be null here. Any direction other than "sender", in any case,
        // is shown as traffic from the client to this device.
        if (detail.getTestDirection().equalsIgnoreCase("sender")) {
            viewHolder.txtStationInfo.setText("From This Device to " + detail.getClientIP());
        }else{
            viewHolder.txtStationInfo.setText("From " + detail.getClientIP() + " to This Device");
        }

        // A new layout manager is made on every bind because one instance cannot be attached to
        // two RecyclerViews, and a recycled holder may be rebound to another log.
        RecyclerView.LayoutManager layoutManager = new IntervalLinearLayoutManager(context);
        viewHolder.intervalRecyclerView.setLayoutManager(layoutManager);
        // mPool is set where it is declared, so this branch runs on every bind and all nested
        // lists draw interval views from one pool.
        if (mPool != null) {
            viewHolder.intervalRecyclerView.setRecycledViewPool(mPool);
        }
        // A new interval adapter is made on each bind so the nested list reads the log's current
        // intervals, including any added since the last bind.
        ServerIntervalAdapter serverIntervalAdapter = new ServerIntervalAdapter(detail.getIntervals());
        viewHolder.intervalRecyclerView.setAdapter(serverIntervalAdapter);
        // Each nested list caches up to 100 off-screen interval views before handing them to the
        // shared pool.
        viewHolder.intervalRecyclerView.setItemViewCacheSize(100);
    }

    private void bindUDPViewHolder(UDPViewHolder viewHolder, ServerLogDetail detail) {

        viewHolder.txtBandwidth.setText(WiFiPerfUtil.convertDataRateKMbps(detail.getBandWidth()));
        viewHolder.txtTransfer.setText(WiFiPerfUtil.convertDataRateKbMb(detail.getTransfer()));
        viewHolder.txtInterval.setText(detail.getInterval());
        viewHolder.txtTestTime.setText(detail.getCreatedDate());
        viewHolder.txtTestMode.setText("Test Mode is " + detail.getTestType());
        viewHolder.txtTestDirection.setText("Server is " + detail.getTestDirection());
        if (detail.getTestDirection().equalsIgnoreCase("sender")) {
            viewHolder.txtStationInfo.setText("From This Device to " + detail.getClientIP());
        }else{
            viewHolder.txtStationInfo.setText("From " + detail.getClientIP() + " to This Device");
        }
        // Packet info and jitter exist only in the UDP layout; the rest of this method mirrors the
        // TCP bind.
        viewHolder.txtLostTotalPacket.setText(detail.getPacketInfo());
        viewHolder.txtJitter.setText(detail.getJitter());

        RecyclerView.LayoutManager layoutManager = new IntervalLinearLayoutManager(context);
        viewHolder.intervalRecyclerView.setLayoutManager(layoutManager);
        if (mPool != null) {
            viewHolder.intervalRecyclerView.setRecycledViewPool(mPool);
        }
        ServerIntervalAdapter serverIntervalAdapter = new ServerIntervalAdapter(detail.getIntervals());
        viewHolder.intervalRecyclerView.setAdapter(serverIntervalAdapter);
        viewHolder.intervalRecyclerView.setItemViewCacheSize(100);
    }

    @Override
    public int getItemCount() {
        return logDetails.size();
    }

    /**
     * Holds the views of the TCP row layout, found once when the holder is created.
     */
    public class TCPViewHolder extends ServerLogAdapter.ViewHolder {

        public TextView txtStationInfo, txtTestDirection, txtTestMode, txtTestTime, txtInterval, txtTransfer, txtBandwidth;
        public RecyclerView intervalRecyclerView;

        public TCPViewHolder(View convertView) {
            super(convertView);
            txtStationInfo = convertView.findViewById(R.id.txtStationInfo);
            txtTestDirection = convertView.findViewById(R.id.txtTestDirection);
            txtTestMode = convertView.findViewById(R.id.txtTestMode);
            txtTestTime = convertView.findViewById(R.id.txtTestTime);
            txtInterval = convertView.findViewById(R.id.txtInterval);
            txtTransfer = convertView.findViewById(R.id.txtTransfer);
            txtBandwidth = convertView.findViewById(R.id.txtBandwidth);
            intervalRecyclerView = convertView.findViewById(R.id.intervalRecyclerView);
        }
    }

    /**
     * Holds the same views as the TCP holder, plus the jitter and lost/total packet fields of the
     * UDP layout.
     */
    public class UDPViewHolder extends ServerLogAdapter.ViewHolder {

        public TextView txtStationInfo, txtTestDirection, txtTestMode, txtTestTime, txtInterval, txtTransfer, txtBandwidth, txtJitter, txtLostTotalPacket;
        public RecyclerView intervalRecyclerView;

        public UDPViewHolder(View convertView) {
            super(convertView);
            txtStationInfo = convertView.findViewById(R.id.txtStationInfo);
            txtTestDirection = convertView.findViewById(R.id.txtTestDirection);
            txtTestMode = convertView.findViewById(R.id.txtTestMode);
            txtTestTime = convertView.findViewById(R.id.txtTestTime);
            txtInterval = convertView.findViewById(R.id.txtInterval);
            txtTransfer = convertView.findViewById(R.id.txtTransfer);
            txtBandwidth = convertView.findViewById(R.id.txtBandwidth);
            txtJitter = convertView.findViewById(R.id.txtJitter);
            txtLostTotalPacket = convertView.findViewById(R.id.txtLostTotalPacket);
            intervalRecyclerView = convertView.findViewById(R.id.intervalRecyclerView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }

    /**
     * Shared by the nested interval lists of every row. Pools store views by view type, and the
     * interval adapter uses 0 for TCP and 1 for UDP, so a row of one kind is only reused as the
     * same kind. The overrides just delegate, and toString labels the pool with its hash in hex.
     */
    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool() {

        @Override
        public RecyclerView.ViewHolder getRecycledView(int viewType) {
            return super.getRecycledView(viewType);
        }

        @Override
        public void putRecycledView(RecyclerView.ViewHolder scrap) {
            super.putRecycledView(scrap);
        }

        @Override
        public String toString() {
            return "ViewPool in adapter@" + Integer.toHexString(hashCode());
        }
    };
}
