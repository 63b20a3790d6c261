// Stand-in for the CircleAnimationFactory of the "material showcase view" library (not served); own minimal code.
package showcase;

/** Default fade animations, used for the circle shape. */
public class CircleAnimationFactory implements AnimationFactory {}
