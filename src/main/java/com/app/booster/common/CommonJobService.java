/*
 * Runs scheduled jobs whose transient extras carry an Intent: onStartJob takes that Intent out
 * and, when its action equals AppConfig.CACHE_DIR, starts a new background task that hands it to
 * PackageChangeReceiver and then finishes the job.
 */
package com.app.booster.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.app.booster.receiver.PackageChangeReceiver;

import app.util.AppConfig;
import app.util.StringDecoder;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CommonJobService extends JobService {
	/**
	 * These hold the latest job's values, but each task keeps its own captured copies, so a newer
	 * job overwriting these fields does not affect an earlier run.
	 */
	private JobParameters jobParameters;
	private Intent intent;
	// Hands a job's intent to PackageChangeReceiver off the main thread, then finishes that job. An AsyncTask runs
	// only once, so each job gets its own, holding its own parameters and intent.
	private AsyncTask<Void, Void, Void> newTask(final JobParameters jobParameters, final Intent intent) {
		return new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... voids) {
				PackageChangeReceiver.dispatchIntent(CommonJobService.this, intent);
				return null;
			}

			@Override
			public void onPostExecute(Void aVoid) {
				// This runs on the main thread after the dispatch, and passing true asks the
				// scheduler to reschedule this job.
				CommonJobService.this.jobFinished(jobParameters, true);
				super.onPostExecute(aVoid);
			}
		};
	}


	@RequiresApi(api = Build.VERSION_CODES.O)
	@Override
	public boolean onStartJob(JobParameters params) {
		this.jobParameters = params;
		// Returning false reports that no work is left, so the job ends at once.
		if (params == null || params.getTransientExtras() == null)
			return false;
		this.intent = params.getTransientExtras().getParcelable(StringDecoder.decode(""));
		if (this.intent == null)
			return false;
		String action = this.intent.getAction();
		if (AppConfig.CACHE_DIR.equals(action)){
			newTask(params, this.intent).execute();
		}
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
