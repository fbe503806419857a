package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class OrientationHelper {
  public CarouselLayoutManager manager;

  public int mode;

  public final int id;

  public OrientationHelper(int id) {
    this.id = id;
  }

  public OrientationHelper(CarouselLayoutManager manager, int mode) {
    // id is the inverse of mode: mode 1 gives id 0, and any other mode gives 1.
    this(mode == 1 ? 0 : 1);
    this.mode = mode;
    this.manager = manager;
  }

  /**
   * Non-zero only when mode is not 0 and isLayoutRtl() is true, and then it is the manager's width.
   */
  public final int getExtent() {
    switch (mode) {
      case 0: {
        return 0;
      }

      default: {
        if (manager.isLayoutRtl()) {
          return manager.width;
        }
        return 0;
      }
    }
  }
}
