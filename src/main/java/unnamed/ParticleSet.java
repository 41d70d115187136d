/*
 * Keeps the particles as parallel structures: points on the links, with their weights at matching
 * indices. The constructor lays the points out evenly by distance. applyLikelihoods and normalize
 * update the weights after a measurement, and prepare or reinitialize redraw the points by
 * systematic resampling, after which all weights are equal again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The particles of the filter: points on the floor map's links, each with a weight.
 */
public final class ParticleSet {

   public final List<GraphPoint> points;
   public final double[] weights;

   /** n particles spread evenly over the total length of the links, with equal weights. */
   public ParticleSet(int n, Collection<LinkNodePair> links) {
      points = new ArrayList<>(n);
      weights = new double[n];
      double total = 0;
      for (LinkNodePair link : links) {
         total += link.getDistance();
      }
      for (int i = 0; i < n; i++) {
         // Each particle sits in the middle of its 1/n slice of the total length. With total 10
         // and n 4, at is 1.25, 3.75, 6.25 and 8.75.
         double at = total * (i + 0.5) / n;
         // Walks the links in collection order and subtracts each link's length until the position
         // falls inside one. With lengths 3 and 7, at 3.75 lands on the second link at 0.75.
         for (LinkNodePair link : links) {
            if (at <= link.getDistance()) {
               points.add(new GraphPoint(link.getLinkId(), at));
               break;
            }
            at -= link.getDistance();
         }
      }
      Arrays.fill(weights, 1.0 / n);
   }

   public int size() {
      return points.size();
   }

   public GraphPoint get(int i) {
      return points.get(i);
   }

   public void set(int i, GraphPoint point) {
      points.set(i, point);
   }

   public void setWeight(int i, double weight) {
      weights[i] = weight;
   }

   /** Resamples the particles by weight; the drawn particles get equal weights. */
   public void prepare() {
      // The current points and weights are copied first, because draw overwrites both while it is
      // still reading the candidates.
      draw(new ArrayList<>(points), weights.clone());
   }

   /** Multiplies each weight by the likelihood of its particle. */
   public void applyLikelihoods(double[] likelihoods) {
      MathUtils.multiplyInPlace(weights, likelihoods);
   }

   /** Scales the weights to sum 1; all-zero weights become equal. */
   public void normalize() {
      // When all weights are zero, normalising would divide by zero, so the weights are reset to
      // uniform instead.
      if (MathUtils.sum(weights) > 0) {
         MathUtils.normalizeToSum(weights);
      } else {
         Arrays.fill(weights, 1.0 / weights.length);
      }
   }

   /** Replaces the particles by points drawn from the candidates by their likelihoods. */
   public void reinitialize(List<GraphPoint> candidates, double[] likelihoods) {
      draw(candidates, likelihoods);
   }

   /**
    * Systematic resampling: size() copies of candidates, each drawn with a chance in proportion to
    * its weight. Weights summing to zero draw evenly.
    */
   private void draw(List<GraphPoint> candidates, double[] candidateWeights) {
      int n = size();
      double sum = MathUtils.sum(candidateWeights);
      // With a zero sum, each candidate counts as weight 1, so step becomes candidates.size() / n.
      double step = (sum > 0 ? sum : candidates.size()) / n;
      // One random offset scaled by step, followed by n pointers spaced step apart. For weights
      // 0.5, 0.3 and 0.2 with n 4, step is 0.25; an offset of 0.1 gives pointers 0.1, 0.35, 0.6
      // and 0.85, which pick candidates 0, 0, 1 and 2.
      double at = RandomUtils.nextDouble() * step;
      double cumulative = 0;
      int j = -1;
      for (int i = 0; i < n; i++) {
         // j stops at the last candidate, so rounding in the running sum cannot index past the
         // list.
         while (cumulative <= at && j < candidates.size() - 1) {
            j++;
            cumulative += sum > 0 ? candidateWeights[j] : 1;
         }
         // A new GraphPoint is built from the candidate, so repeated draws of the same candidate
         // become distinct objects.
         points.set(i, new GraphPoint(candidates.get(j)));
         at += step;
      }
      Arrays.fill(weights, 1.0 / n);
   }

   @Override
   public String toString() {
      StringBuilder s = new StringBuilder("ParticleSet:\n");
      for (int i = 0; i < size(); i++) {
         s.append(points.get(i)).append(" weight=").append(weights[i]).append('\n');
      }
      return s.toString();
   }
}
