// Stand-in for the RectAnimationFactory of the "material showcase view" library (not served); own minimal code.
package showcase;

/** Same fades as the circle variant; chosen when a showcase asks for rect animation. */
public class RectAnimationFactory implements AnimationFactory {}
