// Stand-in for React Native's ReactApplication: marks the Application class that owns the React
// host (MainApplication keeps it in its reactHost field).
package com.facebook.react;

public interface ReactApplication {
}
