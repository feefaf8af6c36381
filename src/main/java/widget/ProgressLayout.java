package widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.R;

public final class ProgressLayout extends ConstraintHelper implements TransitionLayout.TransitionListener {
    public boolean enabled;
    public View[] views;
    public float progress;
    public boolean reversed;
    /** The resolved views of the referenced ids, reused while their count stays the same. */
    private View[] g;

    protected ProgressLayout() {
        super(null);
    }

    @Override
    public final void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        if (attributeSet != null) {
            // Only indexes 0 and 1 are handled; any other attribute is ignored.
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MotionHelper);
            int indexCount = typedArrayObtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArrayObtainStyledAttributes.getIndex(i);
                if (index == 1) {
                    // The current field value is the default, so an attribute that is not set
                    // leaves it unchanged.
                    this.reversed = typedArrayObtainStyledAttributes.getBoolean(index, this.reversed);
                } else if (index == 0) {
                    this.enabled = typedArrayObtainStyledAttributes.getBoolean(index, this.enabled);
                }
            }
            // A TypedArray must be recycled after reading; no read follows this call.
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
    }

    public void setProgress(float f) {
        // Stored before either branch, so getProgress returns it whichever path runs.
        this.progress = f;
        if (this.mCount > 0) {
            // The parent must be a ConstraintLayout here, or the cast throws ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) getParent();
            View[] viewArr = this.g;
            // Reuses g when its length already equals b, avoiding an allocation on each progress
            // change.
            if (viewArr == null || viewArr.length != this.mCount) {
                this.g = new View[this.mCount];
            }
            // Resolve the referenced ids to the parent's child views.
            for (int i = 0; i < this.mCount; i++) {
                this.g[i] = constraintLayout.getViewById(this.mIds[i]);
            }
            this.views = this.g;
            for (int i2 = 0; i2 < this.mCount; i2++) {
                View view = this.views[i2];
            }
            return;
        }
        // When b is not positive, the parent must still be a ViewGroup, or the cast throws.
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            if (viewGroup.getChildAt(i3) instanceof ProgressLayout) {
            }
        }
    }
}
