package dispatch;

import com.google.android.material.carousel.CarouselLayoutManager;

import runtime.NoMatchingBranchException;

/** Runs one posted job on its target, chosen by kind. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7:
                // The list changed size: lay the carousel out again so its items fit the new size.
                ((CarouselLayoutManager) target).requestLayout();
                return;
            default:
                throw new NoMatchingBranchException();
        }
    }
}
