package app.subtitle;

import java.util.List;

/**
 * A {@link Subtitle} wrapper that shifts the timestamps of an existing {@link Subtitle} instance by
 * {@code offsetUs}.
 */
public final class ShiftedSubtitle extends y0.e_2 implements Subtitle {

  public Subtitle subtitle;

  public long offsetUs;

  /** Selects how {@link #w()} hands this buffer back to its owner. */
  public final int kind;

  public Object owner;

  /**
   * Kind 0 hands the buffer straight to its H0.b_2 owner. Any other kind clears the buffer first,
   * then adds it to the list held by the owner's pool.
   */
  @Override
  public void w() {
    switch (kind) {
      case 0:
        ((H0.b_2) this.owner).n(this);
        return;
      default:
        {
          l1.h_2 pool = (l1.h_2) ((A0.d) this.owner).B;
          // Cleared before pooling, so a reused buffer never points at an old subtitle.
          v();
          pool.b.add(this);
          return;
        }
    }
  }

  public ShiftedSubtitle() {
    super(4);
    kind = 1;
  }

  public ShiftedSubtitle(H0.b_2 owner) {
    super(4);
    kind = 0;
    this.owner = owner;
  }

  @Override
  public void v() {
    B = 0;
    C = 0L;
    D = false;
    subtitle = null;
  }

  /**
   * The wrapped subtitle holds unshifted times. Queries subtract offsetUs and results add it back:
   * with offset 1000, time 5000 is looked up as 4000.
   */
  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return subtitle.getNextEventTimeIndex(timeUs - offsetUs);
  }

  @Override
  public long getEventTime(int index) {
    return subtitle.getEventTime(index) + offsetUs;
  }

  @Override
  public List getCues(long timeUs) {
    return subtitle.getCues(timeUs - offsetUs);
  }

  @Override
  public int getEventTimeCount() {
    return subtitle.getEventTimeCount();
  }
}
