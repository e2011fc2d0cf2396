/*
 * Rows are built by createRowDifference, createRowSum or addSingleError, then reshaped.
 * getPivotCandidate picks a variable and setLeadingVariable solves the row for it. addConstraint
 * substitutes another row's definition, and removeVariable folds fixed variables into the
 * constant. The weights live in a RowTerms owned by this row. When addConstraint or removeVariable
 * leaves it with no terms, they mark the row solved and set dirty on the ConstraintSystem passed
 * in.
 */
package unnamed;

import java.util.ArrayList;

// One row of the linear system: leadingVariable = constant + sum of weighted variables.
public class LinearConstraint {
    public float constant = 0f;
    public Variable leadingVariable = null;
    public final RowTerms row;
    public final ArrayList variables;
    /**
     * Set once rewriting leaves the row with no terms.
     */
    public boolean solved;

    public LinearConstraint(EglState eglState) {
        this.variables = new ArrayList();
        this.solved = false;
        this.row = new RowTerms(this, eglState);
    }

    public final void addSingleError(ConstraintSystem level, int value) {
        Variable variable = level.createErrorVariable(value);
        // The first error variable gets weight +1, and a second, separately requested one gets -1;
        // both are created from the same value.
        this.row.put(variable, 1.0f);
        this.row.put(level.createErrorVariable(value), -1.0f);
    }

    public final void createRowDifference(Variable var1, Variable var2, Variable var3, int margin) {
        boolean valMargin = false;
        // A negative margin is stored as its absolute value with all three signs flipped. Margin
        // -5 gives constant 5 and weights +1, -1, +1, while margin 5 gives constant 5 and -1, +1,
        // -1. Margin 0 leaves the constant unchanged.
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                valMargin = true;
            }
            this.constant = (float) margin;
        }
        if (valMargin) {
            this.row.put(var1, 1.0f);
            this.row.put(var2, -1.0f);
            this.row.put(var3, 1.0f);
        } else {
            this.row.put(var1, -1.0f);
            this.row.put(var2, 1.0f);
            this.row.put(var3, -1.0f);
        }
    }

    public final void createRowSum(Variable var1, Variable var2, Variable var3, int margin) {
        boolean valMargin = false;
        // Same sign rule as createRowDifference, but var3 takes var2's sign. Margin 4 gives
        // constant 4 and weights -1, +1, +1, while margin -4 gives constant 4 and +1, -1, -1.
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                valMargin = true;
            }
            this.constant = (float) margin;
        }
        if (!valMargin) {
            this.row.put(var1, -1.0f);
            this.row.put(var2, 1.0f);
            this.row.put(var3, 1.0f);
        } else {
            this.row.put(var1, 1.0f);
            this.row.put(var2, -1.0f);
            this.row.put(var3, -1.0f);
        }
    }

    public Variable pickPivot(boolean[] dontSelect) {
        return this.getPivotCandidate(dontSelect, null);
    }

    public boolean isEmpty() {
        return this.leadingVariable == null && this.constant == 0.0f && this.row.size() == 0;
    }

    /**
     * Returns the type 3 or 4 variable with the most negative weight. It skips non-negative
     * weights, the excluded variable and ids flagged true in boolArray, which must be longer than
     * every id checked. Ties keep the earliest entry, and no match returns null; weights -0.5, -2,
     * -2 pick the first -2.
     */
    public final Variable getPivotCandidate(boolean[] boolArray, Variable excluded) {
        int i = 0;
        Variable candidate = null;
        float bestValue = 0.0f;
        int pivot = this.row.size();

        while (true) {
            while (true) {
                if (i >= pivot) {
                    return candidate;
                }
                nextEntry:
                {
                    checkEntry:
                    {
                        RowTerms terms = this.row;
                        float weight = terms.valueAt(i);
                        if (!(weight < 0.0f)) {
                            break checkEntry;
                        }

                        Variable candidateVar = terms.variableAt(i);
                        if (boolArray == null || !boolArray[candidateVar.id]) {
                            if (candidateVar != excluded) {
                                int type = candidateVar.type;
                                if (type != 3 && type != 4) {
                                    break nextEntry;
                                }

                                if (weight < bestValue) {
                                    bestValue = weight;
                                    candidate = candidateVar;
                                }
                            }
                        }
                    }
                }
                ++i;
            }
        }
    }

    @Override
    public String toString() {
        String lead;
        // The leading side prints as 0 when unset, terms print by variable id, and a weight of 1
        // is left implicit. Constant 2 with weights -1 on id 3 and 0.5 on id 5 gives "0 = 2.0 - 3
        // + 0.5 5".
        if (leadingVariable == null) { lead = "0"; } else { lead = String.valueOf(leadingVariable); }
        String result = lead.concat(" = ");
        boolean addedVariable = false;

        if (constant != 0.0f) {
            result = new StringBuilder(result).append(constant).toString();
            addedVariable = true;
        }

        for (int i = 0; i < row.size(); i++) {
            Variable candidate = row.variableAt(i);
            if (candidate == null) {
                continue;
            }

            float weight = row.valueAt(i);
            if (weight == 0.0f) {
                continue;
            }

            String name = String.valueOf(candidate.id);

            if (!addedVariable) {
                if (weight < 0.0f) {
                    result = result.concat("- ");
                    weight *= -1.0f;
                }
            } else {
                if (weight > 0.0f) {
                    result = result.concat(" + ");
                } else {
                    result = result.concat(" - ");
                    weight *= -1.0f;
                }
            }

            if (weight == 1.0f) {
                result = result.concat(name);
            } else {
                result = new StringBuilder(result).append(weight).append(" ").append(name).toString();
            }

            addedVariable = true;
        }

        if (!addedVariable) {
            return result.concat("0.0");
        }
        return result;
    }

    public final void removeVariable(ConstraintSystem level, Variable variableZ, boolean validate) {
        // Only fixed variables are folded: weight 2 and value 3 add 6 to the constant before the
        // term is removed.
        if (variableZ.fixed) {
            RowTerms row = this.row;
            float factor = row.get(variableZ);
            this.constant += variableZ.value * factor;

            row.remove(variableZ, validate);
            if (validate) {
                variableZ.detachRow(this);
            }

            if (row.size() == 0) {
                solved = true;
                level.dirty = true;
            }
        }
    }

    public final void setLeadingVariable(Variable variableZ) {
        Variable previous = this.leadingVariable;
        float multiplier;
        RowTerms terms;
        // Any previous leading variable first rejoins the row with weight -1 and has its
        // definitionId reset to -1.
        if (previous == null) {
            terms = this.row;
            multiplier = terms.remove(variableZ, true) * -1.0F;
        } else {
            terms = this.row;
            terms.put(previous, -1.0F);
            leadingVariable.definitionId = -1;
            leadingVariable = null;
            multiplier = terms.remove(variableZ, true) * -1.0F;
        }

        leadingVariable = variableZ;
        // Dividing by minus the removed weight solves the row for the new variable, so y = 4 + 2z
        // - x becomes z = -2 + 0.5x + 0.5y. A removed weight of -1 needs no scaling.
        if (multiplier != 1.0F) {
            constant /= multiplier;

            // Walk the linked entries and scale every weight.
            int current = terms.head;
            int count = 0;
            // count bounds the walk to the number of entries, even if the links never reach -1.
            while (current != -1 && count < terms.count) {
                terms.values[current] /= multiplier;
                ++count;
                current = terms.next[current];
            }
        }
    }

    public void addConstraint(ConstraintSystem level, LinearConstraint other, boolean updateListeners) {
        RowTerms target = row;

        // Substitutes other's definition for its leading variable in this row. With 3x here and x
        // = 2 + y in other, this row gains 3y and 6 on the constant.
        float factor = target.get(other.leadingVariable);
        target.remove(other.leadingVariable, updateListeners);

        RowTerms source = other.row;
        int size = source.size();

        for (int i = 0; i < size; ++i) {
            Variable variable = source.variableAt(i);
            float weight = source.get(variable);
            float scaledWeight = factor * weight;
            target.add(variable, scaledWeight, updateListeners);
        }

        constant += factor * other.constant;

        if (updateListeners) {
            other.leadingVariable.detachRow(this);
        }

        // Unlike removeVariable, this marks an emptied row solved only when the row has a leading
        // variable.
        if (leadingVariable != null && target.size() == 0) {
            solved = true;
            level.dirty = true;
        }
    }
}
