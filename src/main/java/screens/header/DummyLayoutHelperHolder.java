package screens.header;

import com.swmansion.rnscreens.utils.ScreenDummyLayoutHelper;

public final class DummyLayoutHelperHolder {
    /**
     * Reads ScreenDummyLayoutHelper.weakInstance on every call and caches nothing.
     */
    public final ScreenDummyLayoutHelper getInstance() {
        return ScreenDummyLayoutHelper.weakInstance.get();
    }
}
