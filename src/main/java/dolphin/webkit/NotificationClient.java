/*
 * Posts status-bar notifications and supplies a localized permission-confirmation message for
 * native callers. Each instance keeps an int peer handle given at construction, and release sets
 * that handle to zero. Notifications are built with the shared resources context, not the context
 * passed to the constructor.
 */
package dolphin.webkit;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import dolphin.webkit.annotation.CalledByJNI;

@CalledByJNI
public class NotificationClient {
	private int m_nativePeer;
	private Context m_context = null;
	
	@CalledByJNI
	private NotificationClient(Context context, int peer){
		m_nativePeer = peer;
		m_context = context;
	}
	
	@CalledByJNI
	private void showNotification(int id, String url,
									String title, String content){
		NotificationManager manager= (NotificationManager) 
			WebKitResources.getResourcesContext().
			getSystemService(Context.NOTIFICATION_SERVICE);  
	    Notification notification = new Notification(WebKitResources.getResourcesContext(),
	    											 R.drawable.ic_notification, 
	    											 content, 
	    											 System.currentTimeMillis(),
	    											 title,
	    											 content,
	    											 new Intent());
		// Assigning replaces all other flags; auto-cancel dismisses the notification once the user
		// taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posting with an id already in use replaces that earlier notification rather than adding
		// a second one.
		manager.notify(id, notification);
	}
	
	@CalledByJNI
	private String getPermissionConformMsg(){
		return WebKitResources.getString(R.string.notificationPermissionConfirm);
	}
	
	@CalledByJNI
	private void release(){
		m_nativePeer = 0;
	}
	
}
