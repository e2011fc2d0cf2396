/*
 * EmailSender calls onStart before sending, then exactly one of onSuccess or onFailure.
 */
package app.zenrodor.task;

public interface EmailCallback {
		void onStart();
		void onSuccess();
		void onFailure();
	}
