/*
 * Empty interface that the loaders cast to LiveVideoLoadingAct before calling it.
 */
package app.player;

public interface LoadingView {
}
