// Stand-in for React Native's DevSupportManager: only the listener of the paused-in-debugger
// overlay is used here.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {

    interface PausedInDebuggerOverlayCommandListener {
        void onResume();
    }
}
