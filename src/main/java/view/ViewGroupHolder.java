/*
 * Base for holders that keep a view group root and fetch its descendant views by ID.
 */
package view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class ViewGroupHolder<T extends ViewGroup> {
    public final T root;

    protected ViewGroupHolder(T root) {
        this.root = root;
    }

    /**
     * Throws NullPointerException when no view under root has this ID.
     */
    @NonNull
    protected <TV extends View> TV findView(@IdRes int id) {
        // 没有找到的情况属于程序异常
        return Objects.requireNonNull((TV) root.findViewById(id), "View is null");
    }
}
