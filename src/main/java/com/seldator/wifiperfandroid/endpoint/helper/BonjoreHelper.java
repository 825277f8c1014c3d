/*
 * Advertises this device on the local network over multicast DNS using JmDNS, under the service
 * type held in type. startBonjore and stopBonjore each run on an AsyncTask. Starting checks Wi-Fi,
 * then launches a thread that waits 3.5 seconds before bonjorSetup acquires a multicast lock,
 * creates JmDNS and registers the service. jmdns, lock and serviceInfo are shared across these
 * threads. releaseLock sets the flag that makes a still-waiting startup thread skip setup.
 */
package com.seldator.wifiperfandroid.endpoint.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class BonjoreHelper {
	
	private static final String TAG = "BonjoreHelper";
	
	private JmDNS jmdns = null;
	
	private String ownIPAddress;
	
	private ServiceInfo serviceInfo;
	private WifiManager.MulticastLock lock;
	private Context context;
	private String type ="_WiFiPerfServer._tcp.local.";
	/**
	 * Set by releaseLock; a startup thread still sleeping then skips its setup.
	 */
	private volatile boolean isBonjorunRegFinish = false;
	
	public BonjoreHelper(Context context) {
		this.context = context;
	}
	
	public void bonjorUnRegister(){
		
		if (jmdns != null) {
            
            if (serviceListener != null) {
                jmdns.unregisterService(serviceInfo);
                jmdns.removeServiceListener(type, serviceListener);
            }
            jmdns.unregisterAllServices();
            try {
                jmdns.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            jmdns = null;
        }
		// Each setup acquires a new lock, so the one it replaces is released here.
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
	}
	
	public void bonjorRegister(){
	
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		if(wifiManager.isWifiEnabled())
        {
			   int ipAddress = wifiInfo.getIpAddress(); 
			   String host = Formatter.formatIpAddress(ipAddress);
			   if(host != null && !host.equals("0.0.0.0")){
					BonjorStartUpThread thread = new BonjorStartUpThread();
					thread.start();		
				   
			   }				   
        }
	
	}
	
   private class BonjorStartUpThread extends Thread {    	
    	@Override
    	public void run() {
    		super.run();    		 
    		try {
				// If the thread is interrupted the wait ends early, and setup still runs unless
				// releaseLock has already set the flag.
				Thread.sleep(3500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
    		if (!isBonjorunRegFinish)
    			bonjorSetup();
    	}
    }
   
   /**
    * All three callbacks are empty. The field is set once at construction and never reassigned, so
    * the null checks before removal pass whenever jmdns exists.
    */
   private ServiceListener serviceListener = new ServiceListener() {
		
		@Override
		public void serviceResolved(ServiceEvent ev) {
		
		}
		
		@Override
		public void serviceRemoved(ServiceEvent ev) {
		
		}
		
		@Override
		public void serviceAdded(ServiceEvent ev) {
			
		}
	};

   private void bonjorSetup() {


	    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    int ipAddress = wifiInfo.getIpAddress();
	    ownIPAddress = Formatter.formatIpAddress(ipAddress);
		
	    try {
	    	
		    lock = wifiManager.createMulticastLock("mylockthereturn");
	        // With reference counting on, each acquire needs its own release; a new lock object is
	        // created on every setup, so the field only ever points at the latest one.
	        lock.setReferenceCounted(true);
	        lock.acquire();
			if (jmdns == null) {
			    jmdns = JmDNS.create();
			}

	    	jmdns.addServiceListener(type, serviceListener);
			String name = WiFiPerfUtil.getDeviceName()+","+WiFiPerfConstant.SERVER_PORT_DEFAULT+","+ownIPAddress;
			name = name.replace('.', '_');
	     	
			serviceInfo = ServiceInfo.create(type,name,1024, "plain test service from android");
	     	jmdns.registerService(serviceInfo);		
	     	Log.v(TAG, "Bonjor Setup Finish ");	    			    	
		} catch (IOException e) {
			Log.e(TAG, "IOException "+e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e(TAG, "Exception!! "+e);
			stopBonjore();
			startBonjore();
		}catch (Exception e) {
			Log.e(TAG, "Exception!! "+e);
		} 	    			    		
	}
   
   public void startBonjore() {
       new StartBonjorTask().execute();
   }
   
   public void stopBonjore(){
   	
       new StopBonjorTask().execute();     
   }  
   
   public void releaseLock(){
	   isBonjorunRegFinish = true;
	   if (jmdns != null) {
          
          if (serviceListener != null) {              	  
              jmdns.removeServiceListener(type, serviceListener);
          }
          jmdns.unregisterAllServices();
          
          try {
              jmdns.close();
          } catch (Exception e) {
              e.printStackTrace();
          }
          jmdns = null;
      }	   
	   	   	   
	   if (lock != null) {
	       try {
	           lock.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
	   }	
   }
   
   
   class StartBonjorTask extends AsyncTask<Void, Void, Void>{
    	
    	@Override
    	protected Void doInBackground(Void... params) {
    		bonjorRegister();
    		return null;
    	}
    	
    	@Override
		protected void onPostExecute(final Void result) {			
			super.onPostExecute(result);
		}    	
    }
    
   class StopBonjorTask extends AsyncTask<Void, Void, Void>{
    	
    	@Override
    	protected Void doInBackground(Void... params) {
    		bonjorUnRegister();
    		return null;
    	}
    	
    	@Override
		protected void onPostExecute(final Void result) {			
			super.onPostExecute(result);
		}    	
    }	
}
