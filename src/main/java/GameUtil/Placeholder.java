package GameUtil;

/**
 * Created once by GameEngine's constructor; holds nothing.
 */
final class Placeholder {
}
