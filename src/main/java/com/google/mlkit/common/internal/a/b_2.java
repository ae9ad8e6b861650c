package com.google.mlkit.common.internal.a;

import com.google.android.gms.internal.mlkit_common.zzsh;
import com.google.android.gms.internal.mlkit_common.zzss;
import com.google.mlkit.common.sdkinternal.MlKitContext;

/**
 * Holds the ML Kit context with a metrics logger scoped to the "common" component.
 */
public final class b_2 {

  private final zzsh b;
  private final MlKitContext a;

  public b_2(MlKitContext mlKitContext) {
    this.b = zzss.zzb("common");
    this.a = mlKitContext;
  }

}
