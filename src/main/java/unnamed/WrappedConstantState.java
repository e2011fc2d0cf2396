/*
 * Drawable.ConstantState whose behaviour is chosen by a type byte. Type 0 forwards to another
 * ConstantState and wraps each new drawable in a WrappedDrawable. Type 1 holds a StateDrawable and
 * hands back that same instance, and type 2 builds a ConstantStateDrawable bound to this state.
 * Where a type has no case, the Drawable.ConstantState defaults apply: newDrawable(Resources,
 * Theme) calls newDrawable(Resources), which calls newDrawable().
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class WrappedConstantState extends Drawable.ConstantState {
    public final Object delegate;
    /**
     * Type 0 requires delegate to be a Drawable.ConstantState and type 1 a StateDrawable;
     * otherwise the casts fail.
     */
    public final byte type;

    public WrappedConstantState(Object delegate, byte b) {
        this.type = b;
        this.delegate = delegate;
    }

    @Override
    public final boolean canApplyTheme() {
        switch (this.type) {
            case 0:
                return ((Drawable.ConstantState) this.delegate).canApplyTheme();
            default:
                // The framework default reports that no theme can be applied.
                return super.canApplyTheme();
        }
    }

    @Override
    public final int getChangingConfigurations() {
        switch (this.type) {
            case 0:
                return ((Drawable.ConstantState) this.delegate).getChangingConfigurations();
            default:
                // Types 1 and 2 report no configuration changes that would require a fresh
                // drawable.
                return 0;
        }
    }

    @Override
    public final Drawable newDrawable() {
        byte type = this.type;
        Object delegate = this.delegate;
        switch (type) {
            case 0:
                WrappedDrawable wrapped = new WrappedDrawable(null);
                wrapped.drawable = ((Drawable.ConstantState) delegate).newDrawable();
                // Invalidation requests from the new inner drawable go to wrapped.callback.
                wrapped.drawable.setCallback(wrapped.callback);
                return wrapped;
            case 1:
                // Type 1 returns the stored drawable itself, so every caller shares one instance
                // and its state.
                return (StateDrawable) delegate;
            default:
                return new ConstantStateDrawable(this);
        }
    }

    @Override
    public final Drawable newDrawable(Resources resources) {
        switch (this.type) {
            case 0:
                WrappedDrawable wrapped = new WrappedDrawable(null);
                wrapped.drawable = ((Drawable.ConstantState) this.delegate).newDrawable(resources);
                wrapped.drawable.setCallback(wrapped.callback);
                return wrapped;
            case 2:
                return new ConstantStateDrawable(this);
            default:
                // For type 1 the default calls newDrawable(), which again returns the shared
                // StateDrawable.
                return super.newDrawable(resources);
        }
    }

    @Override
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        switch (this.type) {
            case 0:
                WrappedDrawable wrapped = new WrappedDrawable(null);
                wrapped.drawable = ((Drawable.ConstantState) this.delegate).newDrawable(resources, theme);
                wrapped.drawable.setCallback(wrapped.callback);
                return wrapped;
            default:
                // Types 1 and 2 go through newDrawable(Resources). For type 1 this ends in the
                // shared StateDrawable, and for type 2 in a new ConstantStateDrawable.
                return super.newDrawable(resources, theme);
        }
    }

    /**
     * Shortcut constructor that makes a type 1 state around a StateDrawable.
     */
    public WrappedConstantState(StateDrawable drawable) {
        this.type = (byte) 1;
        this.delegate = drawable;
    }
}
