/*
 * Runs a network speed test as a bound service in three phases (latency, then download, then
 * upload) and reports each phase to the rest of the app through broadcast intents instead of
 * direct callbacks. A client binds, gets the service through LocalBinder and calls
 * startLatencyTest and startDownload itself. The upload phase is chained automatically 900 ms
 * after a download finishes without error. The downloadFinished and uploadFinished flags gate the
 * progress and result broadcasts, so once a phase finishes, fails or is cancelled through
 * cancelTests, late callbacks from its test object are ignored.
 */
package com.app.booster.ui.wifi.speedtest;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import util.DownloadTest;
import util.LatencyCallback;
import util.LatencyTester;
import util.SpeedFormatter;
import app.util.StringLookup;
import util.TestClientFactory;
import util.TransferCallback;
import util.UploadTest;

public class SpeedTestService extends Service {
	/**
	 * Each listener object is created once per service and reused by every test run, so its guards
	 * depend on the service-level flags being reset in startLatencyTest.
	 */
	private LatencyCallback latencyListener = new SpeedTestCallback();
	private TransferCallback downloadListener = new DownloadCallback();
	private TransferCallback uploadListener = new UploadCallback();
	public LocalBinder binder = new LocalBinder();
	public DownloadTest downloadTest;
	public UploadTest uploadTest;
	/**
	 * Action names used for the outgoing intents, resolved through StringLookup once when the
	 * class loads.
	 */
	public static final String latencyResultAction = StringLookup.get("");
	public static final String downloadResultAction = StringLookup.get("");
	public static final String  uploadResultAction = StringLookup.get("");
	public static final String  downloadStartAction = StringLookup.get("");
	public static final String  uploadStartAction = StringLookup.get("");
	public static final String  finishAction =  StringLookup.get("");
	public static final String  progressAction =  StringLookup.get("");
	public static final String  errorAction =  StringLookup.get("");
	public static final String  latencyAction =  StringLookup.get("");
	public static final String  resetAction = StringLookup.get("");
	/**
	 * latencyReported lets only the first of onLatencyResult or onLatencyFinished act in a run;
	 * startLatencyTest clears it again.
	 */
	private boolean latencyReported = false;
	private boolean latencyPending = false;
	/**
	 * Public so callers can read whether each phase has ended; cancelTests sets both to true to
	 * silence the callbacks that remain.
	 */
	public boolean downloadFinished = false;
	public boolean uploadFinished = false;


 	/**
 	 * Receives latency outcomes from LatencyTester; a result is broadcast only if no earlier
 	 * result or finish call arrived in the same run.
 	 */
 	public class SpeedTestCallback implements LatencyCallback {		
		@Override
		public void onLatencyFinished() {
			// Example: if this arrives first, latencyReported becomes true and a later
			// onLatencyResult is dropped, so no latency broadcast goes out for that run.
			if(!latencyReported){
				latencyReported=true;
				if(latencyPending){
					latencyPending=false;
					broadcastTestDone();
				}				
			}
		}

		@Override
		public void onLatencyResult(LatencyResult result) { 
			if(!latencyReported){
				latencyReported=true;
				broadcastLatencyResult(result);
			}
		}
	 }
	 
	 /**
	  * Builds a fresh UploadTest with a new client on each call, sends the upload start broadcast
	  * and only then calls start().
	  */
	 private void startUpload(){
		    uploadTest = new UploadTest(TestClientFactory.create());
			uploadTest.setListener(uploadListener);
			Intent intent = new Intent(uploadStartAction);
			sendBroadcast(intent);		
			uploadTest.start();
	 }
	 
	 /**
	  * Turns download progress and completion into broadcasts; SpeedFormatter's toMap splits a
	  * byte count into display strings for speed and unit, which are read back by two lookup keys.
	  */
	 public class DownloadCallback implements TransferCallback {

		@Override
		public void onProgress(float percent, long transferredBytes) {
			if(!downloadFinished){				
				Map<String, String> map = SpeedFormatter.getInstance().getFormatter().toMap(transferredBytes);
				String speed = map.get(StringLookup.get(""));
				String unit = map.get(StringLookup.get(""));
				Intent intent = new Intent();
				intent.putExtra(StringLookup.get(""), speed);
				intent.putExtra(StringLookup.get(""), unit);
				// Progress is sent as an int percentage: 0.42 becomes 42, and the cast truncates,
				// so 0.999 gives 99.
				intent.putExtra(StringLookup.get(""), (int) (percent * 100));
				intent.setAction(StringLookup.get(""));
				sendBroadcast(intent);			
			}		 
		}

		@Override
		public void onFinished(long downloadBytes, List<Long> stats) {
			// The guard makes the result broadcast and the upload chaining happen at most once,
			// even if finish is reported twice or arrives after cancelTests.
			if(!downloadFinished){
				downloadFinished=true;
				Map<String, String> map = SpeedFormatter.getInstance().getFormatter().toMap(downloadBytes);
				String speed = map.get(StringLookup.get(""));
				String unit = map.get(StringLookup.get(""));
				Intent intent = new Intent(StringLookup.get(""));
				intent.putExtra(StringLookup.get(""), speed);
				intent.putExtra(StringLookup.get(""), unit);
				intent.putExtra(StringLookup.get(""), downloadBytes);
				sendBroadcast(intent);
				// the upload test starts shortly after the download test has finished
				new Handler().postDelayed(new Runnable(){
				     public void run() {    
				          startUpload();   
				     }
				}, 900); 				
			}		 
		}

		@Override
		public void onError(Exception e) {
			// Marking the phase finished stops later progress broadcasts, but the error broadcast
			// is sent on every call, and no upload is started after a download error.
			if(!downloadFinished)downloadFinished=true;
			Intent in = new Intent(StringLookup.get(""));
			sendBroadcast(in);
		}
	 }
	 
	 /**
	  * Mirrors DownloadCallback for the upload phase, except that finishing chains no further
	  * test.
	  */
	 public class UploadCallback implements TransferCallback {

			@Override
			public void onProgress(float percent, long transferredBytes) {				
				if(!uploadFinished){
					Map<String, String> map = SpeedFormatter.getInstance().getFormatter().toMap(transferredBytes);
					String speed = map.get(StringLookup.get(""));
					String unit = map.get(StringLookup.get(""));
					Intent intent = new Intent();
					intent.putExtra(StringLookup.get(""), speed);
					intent.putExtra(StringLookup.get(""), unit);
					intent.putExtra(StringLookup.get(""), (int) (percent * 100));
					intent.setAction(StringLookup.get(""));
					sendBroadcast(intent);					
				}
			}

			@Override
			public void onFinished(long uploadBytes, List<Long> stats) {
				if(!uploadFinished){
					uploadFinished=true;
					Map<String, String> map = SpeedFormatter.getInstance().getFormatter().toMap(uploadBytes);
					String speed = map.get(StringLookup.get(""));
					String unit = map.get(StringLookup.get(""));
					Intent intent = new Intent(StringLookup.get(""));
					intent.putExtra(StringLookup.get(""), speed);
					intent.putExtra(StringLookup.get(""), unit);
					intent.putExtra(StringLookup.get(""), uploadBytes);
					sendBroadcast(intent);					
				}				
			}
			
			@Override
			public void onError(Exception e) {
				// An upload error ends the run; the flag suppresses any later progress or result
				// from the same test.
				if(!uploadFinished)uploadFinished=true;
				Intent in = new Intent(StringLookup.get(""));
				sendBroadcast(in);
			}
		}
	 
	 
	 /**
	  * Packs latency, address and label into extras under keys from StringLookup; result must be
	  * non-null because its getters are called directly.
	  */
	 public void broadcastLatencyResult(LatencyResult result) {
		Intent intent = new Intent();
		intent.putExtra(StringLookup.get(""), result.getLatency());
		intent.putExtra(StringLookup.get(""), result.getAddress());
		intent.putExtra(StringLookup.get(""), result.getLabel());
		intent.setAction(latencyResultAction);
		sendBroadcast(intent);
	 }

	 /**
	  * Carries only an action from StringLookup and no extras.
	  */
	 public void broadcastTestDone() {
		Intent intent = new Intent();
		intent.setAction(StringLookup.get(""));
		sendBroadcast(intent);	
	 }

	/**
	 * Lets a client in the same process reach the service instance directly after binding, so it
	 * can call the start and cancel methods.
	 */
	public class LocalBinder extends Binder {
		public SpeedTestService getSpeedTestService() {
			return SpeedTestService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Each call builds a new DownloadTest with a new client and replaces the field, so cancelTests
	 * reaches only the latest one.
	 */
	public void startDownload() {
	  downloadTest = new DownloadTest(TestClientFactory.create());
      downloadTest.setListener(downloadListener);
	  Intent in = new Intent(downloadStartAction);
	  sendBroadcast(in);
	  downloadTest.start();	
	}

	/**
	 * Clears all three guards so callbacks from the new run are accepted, sends a broadcast, then
	 * tests latency against the servers listed in R.array.ping_cn_array.
	 */
	public void startLatencyTest() {
		downloadFinished =false;
		uploadFinished =false;		
		latencyReported=false;
		Intent in = new Intent(StringLookup.get(""));
    	sendBroadcast(in);
		String[] serverList = this.getResources().getStringArray(R.array.ping_cn_array);
		LatencyTester latencyTester = new LatencyTester(Arrays.asList(serverList), latencyListener);
		latencyTester.run();
	}

	/**
	 * Sets both flags first so any callback that races with cancellation is ignored, then cancels
	 * whichever tests exist; the null checks cover calls made before a phase ever started.
	 */
	public void cancelTests() {
		downloadFinished =true;
		uploadFinished =true;
		if (downloadTest != null) {
			downloadTest.cancel();
		}
		if (uploadTest != null) {
			uploadTest.cancel();
		}
	}
	
}
