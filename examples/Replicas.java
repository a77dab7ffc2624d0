/*
 * Builds two replicas of each counter type and passes every delta that a change returns straight
 * into the other replica's join. The order of changes and joins differs per counter: for GCounter,
 * PNCounter and LexCounter each side changes once and hands over its delta; for CCounter, a sends
 * two deltas in a row before b answers.
 */
import org.syrorio.crdt.counter.CCounter;
import org.syrorio.crdt.counter.GCounter;
import org.syrorio.crdt.counter.LexCounter;
import org.syrorio.crdt.counter.PNCounter;

/**
 * Two replicas, "a" and "b", of each counter: each changes its own replica and hands its deltas
 * to the other through join, then both read the same value.
 */
public class Replicas {
  public static void main(String[] args) {
    GCounter ga = new GCounter("a", "hits");
    GCounter gb = new GCounter("b", "hits");
    // inc returns a delta, which is consumed by the other replica's join and not kept.
    gb.join(ga.inc(3L));
    ga.join(gb.inc());
    System.out.println("GCounter: a=" + ga.read() + " b=" + gb.read());

    PNCounter pa = new PNCounter("a", "stock");
    PNCounter pb = new PNCounter("b", "stock");
    pb.join(pa.inc(5L));
    pa.join(pb.dec(2L));
    System.out.println("PNCounter: a=" + pa.read() + " b=" + pb.read());

    // Besides the two names, each replica gets the same zero value, addition and subtraction over
    // Long.
    LexCounter<Long> la = new LexCounter<>("a", "score", 0L, Long::sum, (x, y) -> x - y);
    LexCounter<Long> lb = new LexCounter<>("b", "score", 0L, Long::sum, (x, y) -> x - y);
    lb.join(la.inc(7L));
    la.join(lb.dec(4L));
    System.out.println("LexCounter: a=" + la.read() + " b=" + lb.read());

    CCounter<Long> ca = new CCounter<>("a", "seats", 0L, Long::sum, (x, y) -> x - y);
    CCounter<Long> cb = new CCounter<>("b", "seats", 0L, Long::sum, (x, y) -> x - y);
    cb.join(ca.inc(10L));
    // cb receives a's two deltas in the order they were made, before ca receives anything from cb.
    cb.join(ca.dec(3L));
    ca.join(cb.inc(2L));
    System.out.println("CCounter: a=" + ca.read() + " b=" + cb.read());
  }
}
