/*
 * Fades two action menus while an animator runs: each frame's float value goes to
 * MathUtils.computeAlphas, which fills a two-slot array, and the two slots are applied as the
 * alpha of the primary and secondary menu.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.ActionMenuView;

public final class MenuFadeListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Scratch array reused on every frame; slot 0 holds the primary menu's alpha and slot 1 the
     * secondary menu's.
     */
    public final float[] alphas;
    public final ActionMenuView primaryMenu;
    public final ActionMenuView secondaryMenu;

    public MenuFadeListener(ActionMenuView actionMenuView, ActionMenuView actionMenuView2) {
        this.primaryMenu = actionMenuView;
        this.secondaryMenu = actionMenuView2;
        this.alphas = new float[2];
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; any other type fails this cast.
        float fFloatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float[] fArr = this.alphas;
        MathUtils.computeAlphas(fArr, fFloatValue);
        ActionMenuView actionMenuView = this.primaryMenu;
        // Either menu may be null; its slot is still computed but is not applied.
        if (actionMenuView != null) {
            actionMenuView.setAlpha(fArr[0]);
        }
        ActionMenuView actionMenuView2 = this.secondaryMenu;
        if (actionMenuView2 != null) {
            actionMenuView2.setAlpha(fArr[1]);
        }
    }
}
