/*
 * Renders one log's interval rows inside a nested list, choosing a TCP or UDP row layout for each
 * item. getItemViewType sends an interval whose test type equals "tcp", ignoring case, to 0, and
 * every other type, null included, to 1. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts to the matching holder. Both row kinds show bandwidth, transfer and
 * interval text; UDP rows also show jitter and packet info. The interval list is kept by
 * reference, not copied.
 */
package com.seldator.wifiperfandroid.endpoint.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldator.wifiperfandroid.endpoint.R;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogInterval;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;

import java.util.ArrayList;

public class ServerIntervalAdapter extends RecyclerView.Adapter<ServerIntervalAdapter.ViewHolder> {

    private ArrayList<ServerLogInterval> intervals;

    public ServerIntervalAdapter(ArrayList<ServerLogInterval> intervals) {
        this.intervals = intervals;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ServerIntervalAdapter.ViewHolder vh;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_interval_item_tcp, parent, false);
            vh = new TCPViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.server_interval_item_udp, parent, false);
            vh = new UDPViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ServerIntervalAdapter.ViewHolder viewHolder, int position) {
        ServerLogInterval detail = intervals.get(position);

        // The holder's view type is the value getItemViewType gave when it was created, so the
        // cast always matches the holder class built in onCreateViewHolder.
        if (viewHolder.getItemViewType() == 0)
            bindTCPViewHolder((TCPViewHolder) viewHolder, detail);
        else
            bindUDPViewHolder((UDPViewHolder) viewHolder, detail);
    }

    private void bindTCPViewHolder(TCPViewHolder viewHolder, ServerLogInterval interval) {
        // Bandwidth and transfer are turned into unit strings by WiFiPerfUtil; the interval text
        // is shown unchanged.
        viewHolder.txtBandwidth.setText(WiFiPerfUtil.convertDataRateKMbps(interval.getBandWidth()));
        viewHolder.txtTransfer.setText(WiFiPerfUtil.convertDataRateKbMb(interval.getTransfer()));
        viewHolder.txtInterval.setText(interval.getInterval());
    }

    private void bindUDPViewHolder(UDPViewHolder viewHolder, ServerLogInterval interval) {
        viewHolder.txtBandwidth.setText(WiFiPerfUtil.convertDataRateKMbps(interval.getBandWidth()));
        viewHolder.txtTransfer.setText(WiFiPerfUtil.convertDataRateKbMb(interval.getTransfer()));
        viewHolder.txtInterval.setText(interval.getInterval());
        // Jitter and packet info are set only on UDP rows, because the TCP layout has no such
        // views.
        viewHolder.txtJitter.setText(interval.getJitter());
        viewHolder.txtLostTotalPacket.setText(interval.getPacketInfo());
    }

    @Override
    public int getItemCount() {
        return intervals.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, "TCP" or "tcp" gives 0 (TCP layout), while "udp" or a null type gives 1
        // (UDP layout).
        return "tcp".equalsIgnoreCase(intervals.get(position).getTestType()) ? 0 : 1;
    }

    public class TCPViewHolder extends ServerIntervalAdapter.ViewHolder {

        public TextView txtInterval, txtTransfer, txtBandwidth;

        public TCPViewHolder(View convertView) {
            super(convertView);
            txtInterval = convertView.findViewById(R.id.txtInterval);
            txtTransfer = convertView.findViewById(R.id.txtTransfer);
            txtBandwidth = convertView.findViewById(R.id.txtBandwidth);
        }
    }

    public class UDPViewHolder extends ServerIntervalAdapter.ViewHolder {

        public TextView txtInterval, txtTransfer, txtBandwidth, txtJitter, txtLostTotalPacket;

        public UDPViewHolder(View convertView) {
            super(convertView);
            txtInterval = convertView.findViewById(R.id.txtInterval);
            txtTransfer = convertView.findViewById(R.id.txtTransfer);
            txtBandwidth = convertView.findViewById(R.id.txtBandwidth);
            txtJitter = convertView.findViewById(R.id.txtJitter);
            txtLostTotalPacket = convertView.findViewById(R.id.txtLostTotalPacket);
        }
    }

    /**
     * This is the common base for both holders, so RecyclerView's typed API can return either one.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
