/*
 * Holds one DeviceList row as strings named after that table's columns, with id for _id. No field
 * is checked or converted.
 */
package com.belterio.witscale.Sqlite;

public class Device {
	private String id;
	private String devicename;
	private String switchdevice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getSwitchdevice() {
		return switchdevice;
	}

	public void setSwitchdevice(String switchdevice) {
		this.switchdevice = switchdevice;
	}
}
