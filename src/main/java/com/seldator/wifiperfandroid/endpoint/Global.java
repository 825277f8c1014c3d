/*
 * Application class that, when the process starts, asks WiFiPerfInstaller for three named
 * executables, which the main activity later runs from its files directory, and holds the slot
 * where that activity publishes itself.
 */
package com.seldator.wifiperfandroid.endpoint;

import android.app.Application;

import com.seldator.wifiperfandroid.endpoint.activities.MainActivity;
import com.seldator.wifiperfandroid.endpoint.installer.WiFiPerfInstaller;

public class Global extends Application {

	public MainActivity mainActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		WiFiPerfInstaller.installExecutable(getApplicationContext(), "iperf3_server");
		WiFiPerfInstaller.installExecutable(getApplicationContext(), "killall");
		WiFiPerfInstaller.installExecutable(getApplicationContext(), "iperf3_server_old_v");

	}
}
