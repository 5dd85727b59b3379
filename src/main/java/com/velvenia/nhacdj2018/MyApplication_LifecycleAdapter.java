/*
 * Passes lifecycle events to MyApplication: ON_CREATE runs bindAudioService, ON_DESTROY runs
 * unBindAudioService, and other events do nothing. When a MethodCallsLogger is present, each call
 * happens only if the logger approves that method name for call type 1.
 */
package com.velvenia.nhacdj2018;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication application;

  MyApplication_LifecycleAdapter(MyApplication application){
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The onAny pass is skipped, so only the event-specific pass reaches the application.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("bindAudioService", 1)) {
      application.bindAudioService();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("unBindAudioService", 1)) {
      application.unBindAudioService();
      }
    }
  }
}
