/*
 * Gives empty defaults for EventHandler's open, close, comment and error callbacks, leaving only
 * onMessage to implement.
 */
package webServices.SSE;

import com.launchdarkly.eventsource.EventHandler;

public interface DefaultEventHandler extends EventHandler {

	default void onOpen() throws Exception {
	};

	default void onClosed() throws Exception {
	};

	default void onComment(String comment) throws Exception {
	};

	default void onError(Throwable t) {
	};

}
