/*
 * Passes the result of an app instance id request to native code, tagged with the id string the
 * request was created with.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OnGetAppInstanceIdCompleteListener implements OnCompleteListener<String>
{

	private String taskGuidString;

	public OnGetAppInstanceIdCompleteListener(String guid)
	{
		taskGuidString = guid;
	}

	@Override
	public void onComplete(Task<String> task)
	{
		// A failed task still calls back, with an empty string, so native code gets an answer
		// either way.
		if (task.isSuccessful())
			AnalyticsUtils.OnGetAppInstanceIDCompleted(taskGuidString, task.getResult());
		else
			AnalyticsUtils.OnGetAppInstanceIDCompleted(taskGuidString, "");
	}
}
