package fr.beldelin.wear.watch.framework;

/**
 * Gives the paths of the screen's shape to the interactive areas. The painter only hands it on to
 * its widgets.
 */
public interface PathGiver {
}
