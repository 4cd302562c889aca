package app.events;

/**
 * Type of the screen that LoadFavouriteTask reports to (FavouriteVideoAct). Its callers use no
 * members of it.
 */
public interface BaseVideoActivity {
}
