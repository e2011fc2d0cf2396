/*
 * Runs one of several small UI tasks picked by a type byte, each casting the stored target to the
 * class its branch needs. Type 7 sizes the key rows of a CalculatorLockView to fit its current
 * width and, in landscape, its height. Types 13 and 14 re-apply a crop fragment's own current
 * scale. Type 25 runs a wrapped Runnable when one is present.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.zenrodor.R;
import app.zenrodor.edit.activity.EditVideoActivity;
import app.zenrodor.edit.fragment.CropVideoFragment;
import app.zenrodor.edit.image.fragment.CropImageFragment;
import app.zenrodor.password.CalculatorLockView;

public final class DispatchRunnable implements Runnable {
    public final byte type;
    public final Object target;

    /**
     * The caller must pair each type with a target of the class its branch casts to, or run throws
     * ClassCastException.
     */
    public DispatchRunnable(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Types 7, 13, 14 and 25 have their own branches. Any other value does nothing.
        switch (this.type) {
            case 7: {
                CalculatorLockView calculatorLockView = (CalculatorLockView) this.target;
                int defaultState = CalculatorLockView.DEFAULT_STATE;
                int width = calculatorLockView.getWidth();
                int height = calculatorLockView.getHeight();
                // Before layout the view has zero size, so nothing is resized.
                if (width > 0 && height > 0) {
                    int rowCount = calculatorLockView.getChildCount();
                    for (int rowIndex = 0; rowIndex < calculatorLockView.getChildCount(); rowIndex++) {
                        View childAt = calculatorLockView.getChildAt(rowIndex);
                        if (childAt instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) childAt;
                            int keyCount = linearLayout.getChildCount();
                            // Rows without keys are skipped, which also avoids dividing by zero
                            // below.
                            if (keyCount != 0) {
                                int dimensionPixelSize = calculatorLockView.getResources().getDimensionPixelSize(R.dimen.default_padding_small);
                                // Keys are capped at 80dp, converted to pixels through the display
                                // density.
                                int maxKeySize = Math.round(calculatorLockView.getResources().getDisplayMetrics().density * 80.0f);
                                int gapCount = keyCount + 1;
                                // Example: width 1000, padding 16, 4 keys, density 2: gaps 5,
                                // (1000 - 80) / 4 = 230, cap 160, so keySize is 160.
                                int keySize = Math.min(maxKeySize, (width - (dimensionPixelSize * gapCount)) / keyCount);
                                // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE,
                                // where each row's key size is also limited by its share of the
                                // height.
                                boolean landscape = calculatorLockView.getResources().getConfiguration().orientation == 2;
                                if (landscape) {
                                    keySize = Math.min(keySize, (height / rowCount) - dimensionPixelSize);
                                }
                                if (keySize > 0) {
                                    // Spreads leftover width evenly: (1000 - 640) / 5 = 72, which
                                    // replaces the padding because it is at least the minimum.
                                    int fittedSpacing = (width - (keySize * keyCount)) / gapCount;
                                    if (fittedSpacing >= dimensionPixelSize) {
                                        dimensionPixelSize = fittedSpacing;
                                    }
                                    if (landscape) {
                                        // In landscape the spacing is shrunk so a key plus its
                                        // spacing fits in the row's share of the height.
                                        int verticalSpace = (height / rowCount) - keySize;
                                        if (verticalSpace > 0 && dimensionPixelSize > verticalSpace) {
                                            dimensionPixelSize = verticalSpace;
                                        }
                                    }
                                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                                    layoutParams.height = keySize + dimensionPixelSize;
                                    linearLayout.setLayoutParams(layoutParams);
                                    for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
                                        View keyView = linearLayout.getChildAt(keyIndex);
                                        LinearLayout.LayoutParams keyParams = (LinearLayout.LayoutParams) keyView.getLayoutParams();
                                        keyParams.width = keySize;
                                        keyParams.height = keySize;
                                        // Edge keys get the full spacing on their outer side and
                                        // inner sides get halves, so with 72 every gap is 72; with
                                        // an odd 73 the halves are 36 and 37.
                                        keyParams.leftMargin = keyIndex == 0 ? dimensionPixelSize : dimensionPixelSize / 2;
                                        keyParams.rightMargin = keyIndex == keyCount + (-1) ? dimensionPixelSize : dimensionPixelSize - (dimensionPixelSize / 2);
                                        keyParams.topMargin = 0;
                                        keyParams.bottomMargin = 0;
                                        keyView.setLayoutParams(keyParams);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Re-applies the fragment's current cropScale to refresh its exploration state.
            case 13: {
                CropImageFragment cropImageFragment = (CropImageFragment) this.target;
                cropImageFragment.updateExplorationState(cropImageFragment.cropScale);
                break;
            }
            // Re-applies the fragment's current scale to refresh its transform exploration.
            case 14: {
                CropVideoFragment cropVideoFragment = (CropVideoFragment) this.target;
                cropVideoFragment.updateTransformExploration(cropVideoFragment.scale);
                break;
            }
            case 25: {
                Runnable runnable = (Runnable) this.target;
                int defaultType = EditVideoActivity.DEFAULT_TYPE;
                // A null target is allowed here and simply skipped.
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }
            default:
                break;
        }
    }
}
