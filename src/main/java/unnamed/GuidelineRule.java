/*
 * Positions a guideline's start node from its parent's nodes. apply wires links in both
 * directions, and update sets the value once start.c is true and start.j is false. Orientation 1
 * uses the parent's and its own d pair; any other orientation uses the e pair.
 */
package unnamed;

public final class GuidelineRule extends WidgetRule {

  // Resolves the guideline position as a percentage of the first target's value
  @Override
  public final void update(qg0 dependency) {
    if (this.start.c && !this.start.j) {
      wg0 target = (wg0) this.start.l.get(0);
      GuidelineWidget guideline = (GuidelineWidget) this.widget;
      // Rounds to the nearest integer by adding 0.5 before truncating: a parent value of 999 at
      // 0.3 gives 299.7 + 0.5 = 300.2, stored as 300.
      this.start.d((int) (target.g * guideline.relativePercent + 0.5F));
    }
  }

  public GuidelineRule(p20 widget) {
    super(widget);
  }

  @Override
  public final void apply() {
    GuidelineWidget guideline = (GuidelineWidget) this.widget;
    int relativeBegin = guideline.relativeBegin;
    int relativeEnd = guideline.relativeEnd;
    int orientation = guideline.orientation;
    if (orientation == 1) {
      if (relativeBegin != -1) {
        this.start.l.add(guideline.V.d.start);
        guideline.V.d.start.k.add(this.start);
        this.start.f = relativeBegin;
      } else if (relativeEnd != -1) {
        this.start.l.add(guideline.V.d.end);
        guideline.V.d.end.k.add(this.start);
        // An end offset is stored negated, so a relativeEnd of 40 becomes -40 against the parent's
        // end node.
        this.start.f = -relativeEnd;
      } else {
        this.start.b = true;
        this.start.l.add(guideline.V.d.end);
        guideline.V.d.end.k.add(this.start);
      }
      linkTo(guideline.d.start);
      linkTo(guideline.d.end);
      return;
    }
    if (relativeBegin != -1) {
      this.start.l.add(guideline.V.e.start);
      guideline.V.e.start.k.add(this.start);
      this.start.f = relativeBegin;
    } else if (relativeEnd != -1) {
      this.start.l.add(guideline.V.e.end);
      guideline.V.e.end.k.add(this.start);
      this.start.f = -relativeEnd;
    } else {
      this.start.b = true;
      this.start.l.add(guideline.V.e.end);
      guideline.V.e.end.k.add(this.start);
    }
    linkTo(guideline.e.start);
    linkTo(guideline.e.end);
  }

  /**
   * Records the link in the opposite lists from the parent links in apply: node joins start.k and
   * start joins node.l.
   */
  public final void linkTo(wg0 node) {
    this.start.k.add(node);
    node.l.add(this.start);
  }
}
