// Stand-in for the common options held by com.google.mlkit.common.internal.a.b_2; no registry
// here serves it, and b_2 uses none of its members.
package services.kit.common.shared.config;

public class CommonOptions {
}
