// Stand-in for the image pipeline's collection helper: a list of one item.
package com.facebook.imagepipeline.nativecode;

import java.util.Collections;
import java.util.List;

public final class b_2 {
    public static <T> List<T> j(T item) {
        return Collections.singletonList(item);
    }
}
