// Stand-in for ViewDataBinding of androidx.databinding:databinding-runtime, which is not served here.
// A binding holds the root view of its layout; the variables set on it are applied by executeBindings(),
// at once by executePendingBindings() or on the main looper's next turn after requestRebind().
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private boolean mPendingRebind;

    protected ViewDataBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        mRoot = root;
    }

    @NonNull
    public View getRoot() {
        return mRoot;
    }

    /** Applies the variables to the views. */
    protected abstract void executeBindings();

    /** Applies the variables now. */
    public void executePendingBindings() {
        mPendingRebind = false;
        executeBindings();
    }

    /** A variable changed: apply it on the main looper's next turn, unless executePendingBindings() comes first. */
    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            MAIN.post(() -> {
                if (mPendingRebind) {
                    executePendingBindings();
                }
            });
        }
    }
}
