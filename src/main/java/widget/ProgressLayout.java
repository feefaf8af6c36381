package widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.R;

public final class ProgressLayout extends ConstraintHelper implements TransitionLayout.TransitionListener {
    public boolean useOnShow;
    public View[] views;
    public float progress;
    public boolean useOnHide;
    /** The resolved views of the referenced ids, reused while their count stays the same. */
    private View[] resolvedViews;

    protected ProgressLayout() {
        super(null);
    }

    @Override
    public final void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        if (attributeSet != null) {
            // Only onShow and onHide are handled; any other attribute is ignored.
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.MotionHelper);
            int indexCount = attributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = attributes.getIndex(i);
                if (index == R.styleable.MotionHelper_onHide) {
                    // The current field value is the default, so an attribute that is not set
                    // leaves it unchanged.
                    this.useOnHide = attributes.getBoolean(index, this.useOnHide);
                } else if (index == R.styleable.MotionHelper_onShow) {
                    this.useOnShow = attributes.getBoolean(index, this.useOnShow);
                }
            }
            // A TypedArray must be recycled after reading; no read follows this call.
            attributes.recycle();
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
            // Reuses resolvedViews when its length already equals mCount, avoiding an allocation on
            // each progress change.
            if (this.resolvedViews == null || this.resolvedViews.length != this.mCount) {
                this.resolvedViews = new View[this.mCount];
            }
            // Resolve the referenced ids to the parent's child views.
            for (int i = 0; i < this.mCount; i++) {
                this.resolvedViews[i] = constraintLayout.getViewById(this.mIds[i]);
            }
            this.views = this.resolvedViews;
            for (int i = 0; i < this.mCount; i++) {
                View view = this.views[i];
            }
            return;
        }
        // When mCount is not positive, the parent must still be a ViewGroup, or the cast throws.
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (viewGroup.getChildAt(i) instanceof ProgressLayout) {
            }
        }
    }
}
