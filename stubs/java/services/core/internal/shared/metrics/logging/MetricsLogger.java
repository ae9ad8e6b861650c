// Stand-in for the metrics logger held by com.google.mlkit.common.internal.a.b_2; no registry
// here serves it, and nothing calls it.
package services.core.internal.shared.metrics.logging;

public class MetricsLogger {

    final String component;

    MetricsLogger(String component) {
        this.component = component;
    }
}
