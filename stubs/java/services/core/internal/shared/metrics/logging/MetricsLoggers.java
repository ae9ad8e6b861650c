// Stand-in for the factory of metrics loggers used by com.google.mlkit.common.internal.a.b_2.
package services.core.internal.shared.metrics.logging;

public class MetricsLoggers {

    public static MetricsLogger forComponent(String component) {
        return new MetricsLogger(component);
    }
}
