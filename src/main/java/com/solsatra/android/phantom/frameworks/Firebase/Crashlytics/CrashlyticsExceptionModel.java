/*
 * Builds a Java Throwable with its stack trace from parallel arrays of frame fields and a message
 * and cause pair, producing the form that CrashlyticsUtils.recordException accepts.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Crashlytics;

public class CrashlyticsExceptionModel {
	public static StackTraceElement[] toStackTraceElements(String[] declaringClassNames, String[] methodNames, String[] fileNames, int[] lineNumbers) {
		// The result length follows declaringClassNames, so the other three arrays must be at
		// least as long or the indexing throws ArrayIndexOutOfBoundsException.
		StackTraceElement[] stackTraceElements = new StackTraceElement[declaringClassNames.length];
		
		for(int i=0, size=declaringClassNames.length; i<size; ++i) {
			StackTraceElement stackTraceElement = new StackTraceElement(
				declaringClassNames[i],
				methodNames[i],
				fileNames[i],
				lineNumbers[i]
			);
			
			stackTraceElements[i] = stackTraceElement;
		}
		
		return stackTraceElements;
	}
	
	public static Throwable toThrowable(String message, String cause, StackTraceElement[] stackTraceElements) {
		// Message and cause are joined as text, so "Overflow" and "bad index" give "Overflow : bad
		// index", and no cause Throwable is attached.
		Throwable throwable = new Throwable(message + " : " + cause);
		throwable.setStackTrace(stackTraceElements);
		
		return throwable;
	}
}
