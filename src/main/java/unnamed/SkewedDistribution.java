/*
 * Two-piece CDF and density split at location, with shape bending each side. The lower branch
 * rises from 0 at x=0 to location at x=location, and the upper branch continues from there to 1 at
 * x=1.
 */
package unnamed;

public final class SkewedDistribution extends Distribution {

  public double shape;
  public double location;


  @Override
  public final double cdf(double x) {
    double location = this.location;
    double shape = this.shape;
    return x < location
            ? (location * x) / (x + shape * (location - x))
            : 1.0 + ((location - 1.0) * (1.0 - x)) / (1.0 - x - shape * (location - x));
  }

  @Override
  public final double pdf(double x) {
    double location = this.location;
    double shape = this.shape;
    // Each branch is the derivative of its CDF branch; the lower one gives shape·location² over
    // the squared denominator.
    if (x < location) {
      double denominator = (location - x) * shape + x;
      return shape * location * location / (denominator * denominator);
    }
    double offset = location - 1.0;
    double denominator = (location - x) * -shape - x + 1.0;
    return offset * shape * offset / (denominator * denominator);
  }
}
