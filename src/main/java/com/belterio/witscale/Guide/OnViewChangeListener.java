/*
 * Callback taking a single int that identifies the view changed to.
 */
package com.belterio.witscale.Guide;

public interface OnViewChangeListener {
  public void OnViewChange(int view) ;
}
