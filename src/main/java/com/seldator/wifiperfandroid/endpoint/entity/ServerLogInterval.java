/*
 * Holds the readings for one interval of a server-side test, with serverLogId naming the log it
 * belongs to. Values are stored as given in Strings, and only the two ids are numeric; nothing
 * here checks serverLogId against any ServerLogDetail.
 */
package com.seldator.wifiperfandroid.endpoint.entity;

public class ServerLogInterval {
	
	private long id;
	/**
	 * Defaults to 0 until setServerLogId is called, and id also defaults to 0, so an entry that
	 * was never linked cannot be told apart from one linked to a log whose id is 0.
	 */
	private long serverLogId;
	
	/**
	 * This class has no clientIP field, while ServerLogDetail carries one.
	 */
	private String bandWidth;
	private String transfer;
	private String testType;
	private String testDirection;
	private String interval;
	private String createdDate;
	private String jitter;
	private String totalPacket;
	private String lostPacket;
	/**
	 * Can be set and read, but toString does not print it.
	 */
	private String packetInfo;	
	
		
	public String getPacketInfo() {
		return packetInfo;
	}
	public void setPacketInfo(String packetInfo) {
		this.packetInfo = packetInfo;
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
	public long getServerLogId() {
		return serverLogId;
	}
	public void setServerLogId(long serverLogId) {
		this.serverLogId = serverLogId;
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
	/**
	 * Prints both ids and nine text fields, from bandWidth to lostPacket; packetInfo is omitted.
	 */
	@Override
	public String toString() {
		return "ServerLogInterval{" +
				"id=" + id +
				", serverLogId=" + serverLogId +
				", bandWidth='" + bandWidth + '\'' +
				", transfer='" + transfer + '\'' +
				", testType='" + testType + '\'' +
				", testDirection='" + testDirection + '\'' +
				", interval='" + interval + '\'' +
				", createdDate='" + createdDate + '\'' +
				", jitter='" + jitter + '\'' +
				", totalPacket='" + totalPacket + '\'' +
				", lostPacket='" + lostPacket + '\'' +
				'}';
	}


}
