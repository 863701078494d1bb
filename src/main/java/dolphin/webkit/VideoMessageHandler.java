/*
 * Receives video event messages on a PriorityHandler and turns each one into the matching native
 * callback on the proxy, always passing the proxy's mNativePointer; codes it does not list are
 * ignored.
 */
package dolphin.webkit;

import android.os.Message;

import dolphin.util.PriorityHandler;

import java.util.Map;

final class VideoMessageHandler
	extends PriorityHandler {

	private HTML5VideoViewProxy proxy;
	
	VideoMessageHandler(HTML5VideoViewProxy proxy) {
		this.proxy = proxy;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
        case 208:
            proxy.nativeOnPlay(proxy.mNativePointer);
            break;
		case 203:
		    proxy.nativeOnPaused(proxy.mNativePointer);
			break;
		case 204:
		    proxy.nativeOnStopFullscreen(proxy.mNativePointer);
			break;
		case 205:
		    proxy.nativeOnRestoreState(proxy.mNativePointer);
			break;
		case 300:
		    proxy.nativeOnTimeupdate(message.arg1, proxy.mNativePointer);
			break;
		case 206:
		    proxy.nativeOnDownload(proxy.mNativePointer);
			break;
		case 207:
		    proxy.nativeOnRequestPlay(proxy.mNativePointer);
			break;
		case 201:
		    // Clears savedPosition before native code hears of the end, so the stored resume
		    // position is zeroed by then.
		    proxy.savedPosition = 0;
		    proxy.nativeOnEnded(proxy.mNativePointer);
			break;
		case 200:
			// message.obj must be a Map holding Integer values under the keys dur, width and
			// height; a missing key yields null for that value.
			Map<?, ?> info = (Map<?, ?>) message.obj;
			Integer duration = (Integer) info.get("dur");
			Integer videoWidth = (Integer) info.get("width");
			Integer videoHeight = (Integer) info.get("height");
			proxy.nativeOnPrepared(duration,
					videoWidth, videoHeight,
					proxy.mNativePointer);
			break;
		case 202:
			// Here obj carries the raw poster bytes rather than a map.
			byte[] data = (byte[]) message.obj;
			proxy.nativeOnPosterFetched(data, proxy.mNativePointer);
			break;
		}
	}
	
}
