/*
 * Holds one server-side test log as plain text fields plus a list of ServerLogInterval entries for
 * its per-interval readings. Every measurement is kept as a String exactly as set, so nothing here
 * parses, converts or validates values; callers fill the object through the setters and read it
 * back through the getters.
 */
package com.seldator.wifiperfandroid.endpoint.entity;

import java.util.ArrayList;

public class ServerLogDetail {
	
	private long id;	
	private String bandWidth;
	private String transfer;
	private String testType;
	private String testDirection;
	private String interval;
	private String clientIP;
	private String createdDate;
	private String jitter;
	private String totalPacket;
	private String lostPacket;
	private String packetInfo;
	
	/**
	 * Starts as an empty list, so getIntervals returns a non-null list unless setIntervals is
	 * given null; getIntervals hands out this same list, so adding to the returned list changes
	 * this object.
	 */
	private ArrayList<ServerLogInterval>intervals = new ArrayList<ServerLogInterval>();	
	
		
	public String getPacketInfo() {
		return packetInfo;
	}
	public void setPacketInfo(String packetInfo) {
		this.packetInfo = packetInfo;
	}
	public String getTotalPacket() {
		return totalPacket;
	}
	public void setTotalPacket(String totalPacket) {
		this.totalPacket = totalPacket;
	}
	public String getLostPacket() {
		return lostPacket;
	}
	public void setLostPacket(String lostPacket) {
		this.lostPacket = lostPacket;
	}
	public ArrayList<ServerLogInterval> getIntervals() {
		return intervals;
	}
	/**
	 * Stores the reference rather than copying the entries, so later changes to the passed list
	 * show up through getIntervals.
	 */
	public void setIntervals(ArrayList<ServerLogInterval> intervals) {
		this.intervals = intervals;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getBandWidth() {
		return bandWidth;
	}
	public void setBandWidth(String bandWidth) {
		this.bandWidth = bandWidth;
	}
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}
	public String getTestType() {
		return testType;
	}
	public void setTestType(String testType) {
		this.testType = testType;
	}
	public String getTestDirection() {
		return testDirection;
	}
	public void setTestDirection(String testDirection) {
		this.testDirection = testDirection;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	public String getClientIP() {
		return clientIP;
	}
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getJitter() {
		return jitter;
	}
	public void setJitter(String jitter) {
		this.jitter = jitter;
	}

	/**
	 * Prints id and ten text fields, from bandWidth to lostPacket; packetInfo and the intervals
	 * list are left out, so two logs that differ only there print the same.
	 */
	@Override
	public String toString() {
		return "ServerLogDetail{" +
				"id=" + id +
				", bandWidth='" + bandWidth + '\'' +
				", transfer='" + transfer + '\'' +
				", testType='" + testType + '\'' +
				", testDirection='" + testDirection + '\'' +
				", interval='" + interval + '\'' +
				", clientIP='" + clientIP + '\'' +
				", createdDate='" + createdDate + '\'' +
				", jitter='" + jitter + '\'' +
				", totalPacket='" + totalPacket + '\'' +
				", lostPacket='" + lostPacket + '\'' +
				'}';
	}


}
