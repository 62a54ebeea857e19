/*
 * Routes JavaScript prompt() calls to the future's Callback: the prompt text is JSON naming a
 * method and its string arguments, which are invoked reflectively, and any failure settles the
 * owning future with that error.
 */
package com.telranix.android;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

class JsPromptClient extends WebChromeClient {
	final JavaScriptFuture owner;
	final JavaScriptFuture.Callback callback;

	@Override
	public boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue,
			final JsPromptResult result) {
		try {
			final JSONObject json = new JSONObject(message);
			final String method = json.getString("method");
			final JSONArray args = json.getJSONArray("arguments");
			final String[] stringArgs = new String[args.length()];
			final Class<?>[] parameterTypes = new Class<?>[args.length()];

			for (int index = 0; index < args.length(); ++index) {
				stringArgs[index] = args.getString(index);
				// Each parameter type is String, so the lookup only matches Callback methods
				// taking that many String arguments, such as resolve(String), or start() for an
				// empty list.
				parameterTypes[index] = stringArgs[index].getClass();
			}

			callback.getClass().getMethod(method, parameterTypes).invoke(callback, (Object[]) stringArgs);
			result.confirm();
		} catch (final Throwable throwable) {
			owner.setException(throwable);
			result.cancel();
		}

		// Returning true marks the prompt as handled so no dialog appears.
		return true;
	}

	public JsPromptClient(final JavaScriptFuture owner, final JavaScriptFuture.Callback callback) {
		this.owner = owner;
		this.callback = callback;
	}
}
