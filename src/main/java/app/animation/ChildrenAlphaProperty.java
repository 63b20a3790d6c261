/*
 * A Property that lets an animator drive the alpha of every child of a ViewGroup through one
 * value, which it stores on the group itself.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.dortevan.etdroid.R;

// Applies one alpha value to all children of a ViewGroup, remembering it in a view tag.
public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public Float get(ViewGroup object) {
        Float childrenAlpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
        // Returns 1f when no value has been stored yet, so a fresh group reads as fully opaque.
        return childrenAlpha != null ? childrenAlpha : 1f;
    }

    @Override
    public void set(ViewGroup object, Float value) {
        float alpha = value;
        object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        int childCount = object.getChildCount();
        // Only the children present at this call are changed. Children added later keep their own
        // alpha until the next set.
        for (int i = 0; i < childCount; i++) {
            object.getChildAt(i).setAlpha(alpha);
        }
    }
}
