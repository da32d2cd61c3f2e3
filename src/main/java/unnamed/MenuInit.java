/*
 * An empty final class whose constructor accepts a MenuScreen and keeps nothing.
 */
package unnamed;

final class MenuInit
{
    MenuInit(final MenuScreen menuScreen) {
    }
}
