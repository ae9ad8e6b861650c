package com.google.mlkit.common.internal.a;

import services.core.internal.shared.metrics.logging.MetricsLogger;
import services.core.internal.shared.metrics.logging.MetricsLoggers;
import services.kit.common.shared.config.CommonOptions;

/**
 * Holds the common options with a metrics logger scoped to the "common" component.
 */
public final class b_2 {

  private final MetricsLogger b;
  private final CommonOptions a;

  public b_2(CommonOptions commonOptions) {
    this.b = MetricsLoggers.forComponent("common");
    this.a = commonOptions;
  }

}
