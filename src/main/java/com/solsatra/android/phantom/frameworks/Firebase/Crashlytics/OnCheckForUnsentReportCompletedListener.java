package com.solsatra.android.phantom.frameworks.Firebase.Crashlytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Passes the result of checkForUnsentReports back to native code under the id the request was made
 * with.
 */
public class OnCheckForUnsentReportCompletedListener implements OnCompleteListener<Boolean> {
	private String taskGuidString = "";
	
	public OnCheckForUnsentReportCompletedListener(String taskGuidString) {
		this.taskGuidString = taskGuidString;
	}
	
	@Override
	public void onComplete(Task<Boolean> task) {
		// True means reports from earlier runs are waiting to be sent or deleted; a failed check
		// answers false.
		boolean status = task.isSuccessful() && task.getResult();
		CrashlyticsUtils.onCheckForUnsentReportCompleted(taskGuidString, status);
	}
}
