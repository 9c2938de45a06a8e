package com.belterio.witscale.achartengine;

import android.content.Context;
import android.content.Intent;

/**
 * Defines an interface that a {@link GraphicalView} demo should implement.
 */
public interface IDemoChart {
  /** The name of the type of chart. */
  String NAME = "name";
  /** The description of the type of chart. */
  String DESC = "desc";

  /**
   * Gets the chart's name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Gets the chart description.
   * 
   * @return the description
   */
  String getDesc();

  /**
   * @return the intent that will be used to launch the chart
   * @param context
   */
  Intent execute(Context context);
}
