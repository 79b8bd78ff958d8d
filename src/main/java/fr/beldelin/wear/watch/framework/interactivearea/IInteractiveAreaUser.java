package fr.beldelin.wear.watch.framework.interactivearea;

/**
 * What hosts a painter's interactive areas: the watch face or its preview.
 */
public interface IInteractiveAreaUser {

    /**
     * Asks for the face's style to be computed again, after an area changed.
     */
    void computeWatchFaceStyle();
}
