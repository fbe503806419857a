/*
 * Prepares the process before React Native starts. It registers the merged native library mapping
 * and initializes SoLoader. It then overrides React Native's feature flags with a provider chosen
 * by the ordinal of ArchitectureConfig.releaseLevel. Last, it marks the config initialized and
 * calls ArchitectureLoader.load. The React host is built lazily through ReactHostDelegate on first
 * access.
 */
package com.prilelin;

import runtime.NoMatchingBranchException;

import app.metronome.ReactHostDelegate;

import com.facebook.react.ReactApplication;

import android.app.Application;

import architecture.ArchitectureConfig;
import architecture.ArchitectureLoader;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import java.io.IOException;

import flags.CanaryFlagsProvider;
import flags.ExperimentalFlagsProvider;
import flags.StableFlagsProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MainApplication extends Application implements ReactApplication {

  public static final int defaultFlagValue = 0;

  public final Lazy reactHost = LazyKt.lazy(new ReactHostDelegate(0, this));

  @Override
  public final void onCreate() {
    super.onCreate();
    try {
      // Registra o mapeamento das bibliotecas nativas mescladas antes do init.
      synchronized (SoLoader.class) {
        SoLoader.externalSoMapping = OpenSourceMergedSoMapping.INSTANCE;
      }
      // An IOException from init is rethrown unchecked, so startup fails instead of going on
      // without the native libraries.
      SoLoader.init(this, defaultFlagValue);
    } catch (IOException err) {
      throw new RuntimeException(err);
    }
    // Escolhe o provedor de feature flags conforme o nível configurado.
    switch (ArchitectureConfig.releaseLevel.ordinal()) {
      case 0:
        ReactNativeFeatureFlagsCxxInterop.override(new StableFlagsProvider());
        break;
      case 1:
        ReactNativeFeatureFlagsCxxInterop.override(new CanaryFlagsProvider());
        break;
      case 2:
        ReactNativeFeatureFlagsCxxInterop.override(new ExperimentalFlagsProvider());
        break;
      default:
        // Any releaseLevel ordinal other than 0, 1 or 2 aborts startup here.
        throw new NoMatchingBranchException();
    }
    // This is set only after a flag provider has been installed, and before the loader runs.
    ArchitectureConfig.initialized = true;
    ArchitectureLoader.load();
  }
}
