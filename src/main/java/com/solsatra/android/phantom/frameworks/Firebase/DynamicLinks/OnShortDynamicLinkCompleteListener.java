/*
 * Completion listener for buildShortDynamicLink. It forwards the stored task id to the native
 * DynamicLinksUtils.buildShortDynamicLinkCompleted, together with the ShortDynamicLink on success
 * or null on failure. The task id lets native code pair each answer with its request.
 */
package com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class OnShortDynamicLinkCompleteListener implements OnCompleteListener<ShortDynamicLink> {
	private String taskGuidString = "";
	
	public OnShortDynamicLinkCompleteListener(String taskGuidString) {
		this.taskGuidString = taskGuidString;
	}
	
	@Override
	public void onComplete(Task<ShortDynamicLink> task) {
		if (task.isSuccessful()) {
			// Short link created
			ShortDynamicLink shortLink = task.getResult();
			DynamicLinksUtils.buildShortDynamicLinkCompleted(taskGuidString, shortLink);
		} else {
			// Error
			DynamicLinksUtils.buildShortDynamicLinkCompleted(taskGuidString, null);
		}
	}
}
