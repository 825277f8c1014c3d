/*
 * Holds a summary of one test log as text, with separate send and receive figures, average jitter
 * and packet counts. Every field except id is a String stored as set, with no parsing or
 * arithmetic, so a value such as ratio holds whatever text the caller put there. toString prints
 * all fourteen fields in a bracketed form.
 */
package com.seldator.wifiperfandroid.endpoint.entity;

public class ServerLogsDetail {
	
	/**
	 * A long that defaults to 0, so a freshly created object reports id 0 until setId is called.
	 */
	private long id;
	private String recieveBandwidth;
	private String recieveBytes;
	private String testType;
	private String testDirection;
	/**
	 * Here intervals is a single String, not a list as in ServerLogDetail, so per-interval entries
	 * are not reachable from this class.
	 */
	private String intervals;
	private String clientIP;
	private String createdDate;
	private String sendBytes;
	private String sendBandwidth; 
	private String avgJitter;
	/**
	 * Nothing links ratio to total and lost: setting those two does not update it, so callers must
	 * set all three together to keep them consistent.
	 */
	private String ratio;
	private String total;
	private String lost;
	

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getRecieveBandwidth() {
		return recieveBandwidth;
	}
	public void setRecieveBandwidth(String recieveBandwidth) {
		this.recieveBandwidth = recieveBandwidth;
	}
	public String getRecieveBytes() {
		return recieveBytes;
	}
	public void setRecieveBytes(String recieveBytes) {
		this.recieveBytes = recieveBytes;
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
	public String getIntervals() {
		return intervals;
	}
	public void setIntervals(String intervals) {
		this.intervals = intervals;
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
	public String getSendBytes() {
		return sendBytes;
	}
	public void setSendBytes(String sendBytes) {
		this.sendBytes = sendBytes;
	}
	public String getSendBandwidth() {
		return sendBandwidth;
	}
	public void setSendBandwidth(String sendBandwidth) {
		this.sendBandwidth = sendBandwidth;
	}
	public String getAvgJitter() {
		return avgJitter;
	}
	public void setAvgJitter(String avgJitter) {
		this.avgJitter = avgJitter;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getLost() {
		return lost;
	}
	public void setLost(String lost) {
		this.lost = lost;
	}
	@Override
	public String toString() {
		return "ServerLogsDetail [id=" + id + ", recieveBandwidth="
				+ recieveBandwidth + ", recieveBytes=" + recieveBytes
				+ ", testType=" + testType + ", testDirection=" + testDirection
				+ ", intervals=" + intervals + ", clientIP=" + clientIP
				+ ", createdDate=" + createdDate + ", sendBytes=" + sendBytes
				+ ", sendBandwidth=" + sendBandwidth + ", avgJitter="
				+ avgJitter + ", ratio=" + ratio + ", total=" + total
				+ ", lost=" + lost + "]";
	}	
	 
}
