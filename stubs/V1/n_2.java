// Stand-in for React Native's ReactPackage: hands the host a library's modules and view managers.
package V1;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface n_2 {
    List createNativeModules(ReactApplicationContext reactContext);

    List createViewManagers(ReactApplicationContext reactContext);
}
