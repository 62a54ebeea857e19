/*
 * Runs an HTML page in a WebView and exposes the value its script reports as a Future. The
 * constructor posts a task to the main looper that builds the WebView, registers a Callback object
 * for the page script, and loads the page; the caller then waits with validate() for the script to
 * signal it started and with get() for the outcome. Callback.resolve and reject each settle the
 * outcome once through set or setException, and settling posts the WebView's destruction back to
 * the main looper.
 */
package com.telranix.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class JavaScriptFuture implements Future<String> {
  private volatile String result = null;
  private volatile Throwable error = null;
  private final DILogger diLogger = DILogger.getInstance();
  /**
   * Opened by the page's start() call or by any error, so validate() does not wait out its timeout
   * after a failure.
   */
  private final CountDownLatch validLatch = new CountDownLatch(1);
  /**
   * Counts down once when a result or error arrives; its zero count is what makes later outcomes
   * be ignored and isDone() report true.
   */
  private final CountDownLatch resultLatch = new CountDownLatch(1);
  /** Set and destroyed on the main looper. */
  private WebView webView;

  @Override
  public String get() throws InterruptedException, ExecutionException {
    diLogger.logDebug("Waiting for result signal");
    resultLatch.await();
    diLogger.logDebug("Received signal");

    if (error != null) {
      throw new ExecutionException(error);
    }
    return result;
  }

  @Override
  public String get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    diLogger.logDebug("Waiting for result signal");
    if (!resultLatch.await(timeout, unit)) {
      throw new TimeoutException();
    }
    diLogger.logDebug("Received signal");

    if (error != null) {
      throw new ExecutionException(error);
    }
    return result;
  }

  public JavaScriptFuture(final Context fContext, final String fHtmlPage) {
    final Handler handler = new Handler(Looper.getMainLooper());

    handler.post(new AddJavaScriptInterfaceTask(fHtmlPage, fContext));
    diLogger.logDebug("Posted request to main looper");
  }

  private void set(final String value) {
    // Only the first outcome counts; a resolve or reject arriving after it is dropped.
    if (resultLatch.getCount() != 0) {
      try {
        diLogger.logDebug("Setting script result");
      } catch (final Throwable ignore) {
      }

      result = value;
      resultLatch.countDown();
      release();
    }
  }

  /** Destroys the WebView on the main looper once the outcome is in. */
  private void release() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (webView != null) {
        webView.destroy();
      }
    });
  }

  final void setException(final Throwable throwable) {
    if (resultLatch.getCount() != 0) {
      // Opens the validation latch as well, so a caller blocked in validate() returns true and
      // then learns of the error from get().
      validLatch.countDown();

      try {
        diLogger.logError("Script error: " + throwable.getMessage());
      } catch (final Throwable ignore) {
      }

      error = throwable;
      resultLatch.countDown();
      release();
    }
  }

  @Override
  public boolean cancel(final boolean mayInterruptIfRunning) {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return resultLatch.getCount() == 0;
  }

  public boolean validate(final long timeout) throws InterruptedException {
    return validLatch.await(timeout, TimeUnit.MILLISECONDS);
  }

  /**
   * Object exposed to page script; its annotated methods may run on a thread other than the
   * waiting caller's, which is why outcomes travel through volatile fields and latches.
   */
  public class Callback { // CHECKSTYLE IGNORE THIS LINE: ClassData
    private Callback() {
    }

    @JavascriptInterface
    public void reject(final String message) {
      try {
        diLogger.logDebug("Received error callback");
      } catch (final Throwable ignore) {
      }

      setException(new TelraNixException(message).fillInStackTrace());
    }

    @JavascriptInterface
    public void resolve(final String payload) {
      try {
        diLogger.logDebug("Received payload callback");
      } catch (final Throwable ignore) {
      }

      set(payload);
    }

    @JavascriptInterface
    public void start() {
      try {
        diLogger.logDebug("Sending WebView validation signal");
      } catch (final Throwable ignore) {
      }

      validLatch.countDown();
    }
  }

  private class AddJavaScriptInterfaceTask implements Runnable {
    private final Context fContext;
    private final String fHtmlPage;

    AddJavaScriptInterfaceTask(final String htmlPage, final Context context) {
      fHtmlPage = htmlPage;
      fContext = context;
    }

    @Override
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    public void run() {
      // Any exception during setup settles the future with that error instead of leaving get()
      // blocked.
      try {
        webView = new WebView(fContext);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        diLogger.logDebug("Created WebView");

        final Callback callback = new Callback();

        // On devices whose Build.DEVICE starts with "generic", a prompt-based channel is added
        // alongside the interface, so script can also reach the callback through prompt()
        // messages.
        if (Build.DEVICE.startsWith("generic")) {
          webView.setWebChromeClient(new JsPromptClient(JavaScriptFuture.this, callback));
        }
        // Page script reaches the callback as the global object TelraNix.
        webView.addJavascriptInterface(callback, "TelraNix");

        webView.loadDataWithBaseURL(null, fHtmlPage, "text/html", "UTF-8", null);
        diLogger.logDebug("Started JSC");
      } catch (final Throwable throwable) {
        setException(throwable);
      }
    }
  }
}
