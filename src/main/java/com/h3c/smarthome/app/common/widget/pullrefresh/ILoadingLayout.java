/*
 * Contract for custom loading layouts: callers set and read a State, report pull progress through
 * onPull, and read getContentSize.
 */
package com.h3c.smarthome.app.common.widget.pullrefresh;

/**
 * 自定义的LoadingLayout需要实现此接口
 */
public interface ILoadingLayout {
  enum State {
    NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
    LOADING, NO_MORE_DATA, 
  }

  State getState();

  void onPull(float scaleOfLayout);

  void setState(State state);

  int getContentSize();
}
